/*
 * Screen for managing an exhibition's booths. It lists the booths from the ExhibitionVo passed in
 * the intent and lets the user drag them into a new order, delete single booths, or open a booth's
 * detail page. Dragging only reorders the local list; the done button then sends the whole new
 * order in one request. The original booth numbers stay in positionList in their starting order,
 * so the booth now at index i is paired with the number that was at index i. Delete and reorder
 * both go through connetNet and come back in DealData, where success broadcasts
 * "editBoothsuccess".
 */
package com.belviro.android.tradecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.CanDragListView;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.EditBoothVoAdapter;
import com.belviro.android.tradecircle.entity.DragBoothCommitEntuty;
import com.belviro.android.tradecircle.entity.ExhibitionBoothVo;
import com.belviro.android.tradecircle.entity.ExhibitionVo;
import com.belviro.android.tradecircle.entity.TradeBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.http.RequestParams;

public class EditBoothActivity extends BaseActivity implements CanDragListView.OnChanageListener, EditBoothVoAdapter.DeleteBooth, AdapterView.OnItemClickListener {

    private LinearLayout ly_back;
    private TextView top_tv;
    private CanDragListView listview;
    private List<ExhibitionBoothVo> list;
    private TextView top_iv_right3;
    private EditBoothVoAdapter editBoothVoAdapter;

    /**
     * Original booth numbers in the list's initial order; drags never change it, so it maps each
     * index back to a slot number.
     */
    private List<Integer> positionList;
    private ExhibitionVo exhibitionVo;
    private static final int STATUS_DELETE_BOOTH = 0;
    private static final int STATUS_DRAGE_BOOTH = 1;
    private String deleteBoothUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/deleteBooth.do";
    private String dragBoothUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/boothSort.do";
    /**
     * Row to remove once the delete reply arrives; the row stays in the list until the server
     * confirms.
     */
    private int deletePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_booth);
        // initView must run first: it creates positionList, which getDataFromIntent fills.
        initView();
        getDataFromIntent();
        initListners();
    }


    private void getDataFromIntent() {
        exhibitionVo = (ExhibitionVo) getIntent().getSerializableExtra("exhibitionVo");
        if (exhibitionVo != null) {
            list = exhibitionVo.getBoothVos();
            // With no booths no adapter is set, so the list shows nothing.
            if (list != null && !list.isEmpty()) {
                editBoothVoAdapter = new EditBoothVoAdapter(EditBoothActivity.this, list);
                editBoothVoAdapter.setDeleteBooth(EditBoothActivity.this);
                listview.setAdapter(editBoothVoAdapter);
                for (ExhibitionBoothVo exhibitionBoothVo : list) {
                    positionList.add(exhibitionBoothVo.getNumber());
                }
            }
        }
    }

    private void initView() {
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        top_tv = (TextView) findViewById(R.id.top_tv);
        top_tv.setText("管理展位");
        listview = (CanDragListView) findViewById(R.id.listview);
        top_iv_right3 = (TextView) findViewById(R.id.top_iv_right3);
        top_iv_right3.setText("完成");
        top_iv_right3.setVisibility(View.VISIBLE);
        positionList = new ArrayList<>();
    }

    private void initListners() {
        ly_back.setOnClickListener(this);
        listview.setOnChangeListener(this);
        top_iv_right3.setOnClickListener(this);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.top_iv_right3:
                Gson gson = new Gson();
                List<DragBoothCommitEntuty> tempList = new ArrayList<>();
                // Example: numbers [1, 2, 3] and booth A dragged from index 0 to 2 give the list
                // [B, C, A], so the pairs sent are (B, 1), (C, 2), (A, 3).
                for (int i = 0; list != null && i < list.size(); i++) {
                    ExhibitionBoothVo exhibitionBoothVo = list.get(i);
                    DragBoothCommitEntuty dragBoothCommitEntuty = new DragBoothCommitEntuty(exhibitionBoothVo.getId(), positionList.get(i));
                    tempList.add(dragBoothCommitEntuty);
                }
                RequestParams requestParams = new RequestParams(dragBoothUrl);
                requestParams.addBodyParameter("exId", exhibitionVo.getId() + "");
                // The pairs go as a single JSON array in the booths field, with the exhibition id
                // alongside.
                requestParams.addBodyParameter("booths", gson.toJson(tempList));
                connetNet(requestParams, STATUS_DRAGE_BOOTH, TradeBase.class);
                break;
        }
    }

    @Override
    public void onChange(int start, int to) {
        // Moves the dragged item with adjacent swaps, shifting every item in between by one place.
        // Example: start 1, to 3 on [A, B, C, D] gives [A, C, B, D] and then [A, C, D, B]; equal
        // positions change nothing.
        if (start < to) {
            for (int i = start; i < to; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else if (start > to) {
            for (int i = start; i > to; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        editBoothVoAdapter.notifyDataSetChanged();

    }

    @Override
    public void delete(ExhibitionBoothVo exhibitionBoothVo, int position) {
        deletePosition = position;
        RequestParams requestParams = new RequestParams(deleteBoothUrl);
        requestParams.addBodyParameter("boothId", exhibitionBoothVo.getId() + "");
        connetNet(requestParams, STATUS_DELETE_BOOTH, TradeBase.class);

    }

    private void connetNet(RequestParams requestParams, int status, Class classObj) {
        // Delete and reorder requests both get an 8 second connect timeout and up to 5 retries.
        requestParams.setConnectTimeout(8000);
        requestParams.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(EditBoothActivity.this, status, classObj, requestParams);
        HttpUtils.getInstance().newPostEntity(postEntity);
        // Stored so that onFinished can close the dialog once the request ends.
        loadingDilog = LoadingDialogUtils.createLoadingDialog(EditBoothActivity.this, "请稍等...");
    }

    @Override
    public void onFinished() {
        super.onFinished();
        LoadingDialogUtils.closeDialog(loadingDilog);
    }

    @Override
    protected void DealData(Object result, int requestCode) {
        super.DealData(result, requestCode);
        switch (requestCode) {
            case STATUS_DELETE_BOOTH:
                TradeBase tradeBase = (TradeBase) result;
                // Here state 1 is failure and any other state counts as success.
                if (1 == tradeBase.getState()) {
                    ToastTools.show(EditBoothActivity.this, tradeBase.getStateInfo());
                } else {
                    ToastTools.show(EditBoothActivity.this, "删除成功");
                    // The row is removed only after the server accepts the delete.
                    list.remove(deletePosition);
                    editBoothVoAdapter.notifyDataSetChanged();
                    // Listeners for "editBoothsuccess" are told after each delete, while the
                    // screen stays open for more edits.
                    Intent intent = new Intent("editBoothsuccess");
                    sendBroadcast(intent);
                }
                break;
            case STATUS_DRAGE_BOOTH:
                TradeBase tradeBase1 = (TradeBase) result;
                if (1 == tradeBase1.getState()) {
                    ToastTools.show(EditBoothActivity.this, tradeBase1.getStateInfo());
                } else {
                    ToastTools.show(EditBoothActivity.this, "修改成功");
                    Intent intent = new Intent("editBoothsuccess");
                    sendBroadcast(intent);
                    // A saved order ends the screen, unlike a delete.
                    finish();

                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the booth from the adapter so the tapped row matches the current dragged order;
        // its id travels as a string extra.
        ExhibitionBoothVo exhibitionBoothVo = (ExhibitionBoothVo) parent.getAdapter().getItem(position);
        Intent intent = new Intent(EditBoothActivity.this, SingleExhibiDetailActivity.class);
        intent.putExtra("boothId", exhibitionBoothVo.getId() + "");
        startActivity(intent);
    }
}
