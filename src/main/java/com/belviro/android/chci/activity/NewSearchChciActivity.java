/*
 * A search screen that posts a paged query for the typed text and shows the results in a
 * pull-to-refresh list. The search button and the pull-down gesture both go through onRefresh,
 * which resets to page 1 and requests with REFRESH. Pull-up goes through onLoadMore, which
 * advances pageNo and requests with GETDATE. Replies reach insertData through onReceiveMsg;
 * insertData either replaces or extends list. onFinished then stops the list animations, clears
 * refreshState and toggles the empty-result view. refreshState acts as a shared guard, so a new
 * request starts only once the previous one has finished.
 */
package com.belviro.android.chci.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Description: 号察办搜索界面
 */
public class NewSearchChciActivity extends BaseActivity implements XListView.IXListViewListener {

    private EditText edSearch;
    private ImageView ivClearText;
    private TextView tvSearch;
    private XListView listView;
    private LinearLayout lyBack;

    private ChciAdapter chciAdapter;
    private RelativeLayout rlNoSearch;

    /**
     * Status used for load-more requests. It has the same value as START, so insertData only tells
     * REFRESH apart from everything else.
     */
    private static final int GETDATE = 0;
    /**
     * Value refreshState holds while a request is pending; onFinished puts it back to 0.
     */
    private static final int LOADING = 1;

    private int refreshState = 0;// 0:空闲 1:加载中

    private int pageSize = 15;// 每次加载15条数据
    private int pageNo = 1;// 当前请求页
    private String searchStr = "";//搜索字符串
    private static final int START = 0;// 第一次请求
    private static final int REFRESH = 1;// 刷新请求
    /**
     * Backing data for chciAdapter. A refresh replaces it with the server's list, and a load-more
     * appends to it.
     */
    private List<ChciListEntity.ChciEntity> list = new ArrayList<ChciListEntity.ChciEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chci_search);

        edSearch = (EditText) findViewById(R.id.ed_search);
        ivClearText = (ImageView) findViewById(R.id.iv_clear_text);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        listView = (XListView) findViewById(R.id.lv_chci);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        rlNoSearch = (RelativeLayout) findViewById(R.id.rl_no_search);

        listView.setXListViewListener(this);
        //搜索按钮
        tvSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text is ignored, and so is a click while a request is pending. searchStr
                // is captured only here, so later pages reuse the query from the last search click
                // even if the box has changed since.
                if (!edSearch.getText().toString().isEmpty() && refreshState != LOADING) {
                    searchStr = edSearch.getText().toString();
                    onRefresh();
                }
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text.
                if (TextUtils.isEmpty(s)) {
                    ivClearText.setVisibility(View.GONE);
                } else {
                    ivClearText.setVisibility(View.VISIBLE);
                }
            }
        });
        //删除文本
        ivClearText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing only empties the box; searchStr and the shown results stay as they
                // were.
                edSearch.setText("");
            }
        });

        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 请求数据的方法
     *
     * @param status 请求状态
     */
    public void getDateFromServer(int status) {
        String url = MyApplication.CHCI_HOST + "/jsonListSpace.vhtm";

        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("pageNo", "" + pageNo);
        requestParams.addBodyParameter("pageSize", "" + pageSize);
        // spaceName carries the captured search text; pageNo and pageSize go as strings.
        requestParams.addBodyParameter("spaceName", searchStr);
        requestParams.addBodyParameter("kqLayer", "bbbbbbbb");

        PostEntity postEntity = new PostEntity(this, status, ChciListEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // A refresh always starts again from the first page.
        pageNo = 1;
        getDateFromServer(REFRESH);
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is pending, so pull-down and the search button cannot overlap.
        if (refreshState == LOADING)
            return;

        refreshState = LOADING;
        refreshData();

    }

    @Override
    public void onLoadMore() {
        if (refreshState == LOADING)
            return;
        refreshState = LOADING;
        // The page number is advanced before the request, so the request asks for the next page.
        pageNo++;//加载更多，+1页
        // 上拉加载更多,GETDATE
        getDateFromServer(GETDATE);

    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        insertData(t, status);
    }

    @Override
    public void onFinished() {
        // Runs when a request ends, whatever its outcome, and re-enables both gestures.
        listView.stopLoadMore();
        listView.stopRefresh();
        refreshState = 0;//恢复控件可操作状态
        // The empty view appears only when the current list exists and has no items.
        if (list != null && list.size() == 0) {
            rlNoSearch.setVisibility(View.VISIBLE);
        } else if (list != null && list.size() > 0) {
            rlNoSearch.setVisibility(View.GONE);
        }
    }


    /**
     * 将list加入listView中
     *
     * @param t
     * @param status
     */
    private void insertData(Object t, int status) {

        ChciListEntity chciListEntity = (ChciListEntity) t;
        final int total = chciListEntity.getResultSet().getTotal();//获取sum
        // Load-more stays enabled while items remain beyond the pages fetched so far. Example:
        // total 40 and pageSize 15 gives 40-30=10>0 after page 2, but 40-45<0 after page 3, which
        // disables it.
        if ((total - (pageSize * pageNo)) > 0) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
        if (status == REFRESH) {
            // A refresh adopts the server's list object and installs a new adapter on it.
            list = chciListEntity.getResultSet().getListSpace();
            chciAdapter = new ChciAdapter(this, list);
            listView.setAdapter(chciAdapter);
        } else {
            List<ChciListEntity.ChciEntity> tList = chciListEntity.getResultSet().getListSpace();
            // A page with no list adds nothing.
            if (tList != null) {
                list.addAll(tList);
            }
            if (chciAdapter != null) {
                chciAdapter.notifyDataSetChanged();
            } else {
                chciAdapter = new ChciAdapter(this, tList);
                listView.setAdapter(chciAdapter);
            }
        }
    }

}
