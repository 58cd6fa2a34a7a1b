/*
 * Manages the exhibits of one booth: it lists them, deletes one after a confirmation popup, marks
 * one as the booth cover, and opens EditExhibitsActivity to add or edit one. Every server call
 * goes through connetNet tagged with a status constant. DealData switches on that tag to update
 * the shared list, the adapter, the n/5 counter and the add button. The adapter calls back into
 * the EditExhabationInterface methods, which store the chosen entity in a field before the
 * request, so each response acts on that stored entity. When the user leaves, setResult reports
 * whether the booth is now empty and which exhibit to show as cover.
 */
package com.belviro.android.tradecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.AddExhabateAdapter;
import com.belviro.android.tradecircle.entity.AddExhabationEntity;
import com.belviro.android.tradecircle.entity.AddExhabationResInfo;
import com.belviro.android.tradecircle.entity.ExhabateEntity;
import com.belviro.android.tradecircle.entity.TradeBase;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 我的展位-添加展品
 */
public class AddExhabationActivity extends BaseActivity implements AddExhabateAdapter.EditExhabationInterface {
    /**
     * The first three are status tags passed to connetNet and matched in DealData. ADD_EXHIBITION
     * and EDIT_EXHABATE are request codes matched in onActivityResult instead.
     */
    private static final int STATUS_GET_EXHABATION = 0;
    private static final int STATUS_DELETE_EXHABATE = 1;
    private static final int STATUS_SET_COVER = 2;
    private static final int ADD_EXHIBITION = 3;
    private static final int EDIT_EXHABATE = 5;

    private LinearLayout ly_back;
    private ListView listview;
    private RelativeLayout rl_add_exhabate;
    private TextView exhabate_count;
    private PopupWindow deleteAddressPopupWindow;
    private View popupWindow_view;
    private Button cancle_delete;
    private Button confirm_delete;
    private TextView pop_title;
    private TextView delete_message;
    private TextView top_tv;
    /**
     * 0 means the booth has no cover yet, and -1 means the extra was missing from the intent.
     */
    private int dataExhId;//展位设置的封面id
    /**
     * Only read by setResult once setCoverSuccess is true.
     */
    private int currentCoverId;//当前被选中设为封面的id
    private int boothId;
    private List<ExhabateEntity> list;
    private AddExhabateAdapter addExhabateAdapter;
    private String getExhabateUrl;
    /**
     * The exhibit chosen for deletion by deleteExhabate. The confirm_delete click sends its id, so
     * it must be set before the popup shows.
     */
    private ExhabateEntity exhabateEntity;
    private String deleteExhabationUrl;
    /**
     * Set after a delete or an edit. When no cover change succeeded, it makes setResult return the
     * first exhibit as cover.
     */
    private boolean isEdit;//是否是编辑
    /**
     * Read from the intent with a default of -1 and forwarded as a string to EditExhibitsActivity
     * when adding.
     */
    private int exId;
    private String setCoverUrl;
    /**
     * The target of the latest set-cover request. On success, the STATUS_SET_COVER branch flags it
     * as cover.
     */
    private ExhabateEntity setCoverExhabateEntity;
    private boolean setCoverSuccess = false;//设置封面成功

    /**
     * The URLs are built from MyApplication.EXHIBATION_HOST when the instance is created, before
     * onCreate runs.
     */
    public AddExhabationActivity() {
        getExhabateUrl = MyApplication.EXHIBATION_HOST +"/phone/exhibit/getExhibit.do";
        deleteExhabationUrl = MyApplication.EXHIBATION_HOST +"/phone/exhibit/deleteExhibit.do";
        setCoverUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/updateExBoothPic.do";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exhabation);
        // The extras must be read before initData, which skips the fetch when boothId is -1.
        getDataFromIntent();
        initView();
        initListners();
        initData();
    }

    /**
     * Entry point for callers. The result returns to the caller's onActivityResult under
     * requestCode and carries the extras built in setResult.
     */
    public static void startActivity(Activity activity, int dataExhId, int boothId, int requestCode) {
        Intent intent = new Intent(activity, AddExhabationActivity.class);
        intent.putExtra("dataExhId", dataExhId);
        intent.putExtra("boothId", boothId);
        activity.startActivityForResult(intent, requestCode);
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        dataExhId = intent.getIntExtra("dataExhId", -1);
        boothId = intent.getIntExtra("boothId", -1);
        exId = intent.getIntExtra("exId", -1);
    }


    private void initView() {
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        top_tv = (TextView) findViewById(R.id.top_tv);
        top_tv.setText("我的展位");
        listview = (ListView) findViewById(R.id.listview);
        rl_add_exhabate = (RelativeLayout) findViewById(R.id.rl_add_exhabate);
        exhabate_count = (TextView) findViewById(R.id.exhabate_count);
        // The delete-confirmation view is inflated once here and reused by every popup that
        // deleteAddress creates.
        popupWindow_view = getLayoutInflater().inflate(R.layout.pop_add_receipt_address, null, false);
        cancle_delete = (Button) popupWindow_view.findViewById(R.id.cancle_delete);
        confirm_delete = (Button) popupWindow_view.findViewById(R.id.confirm_delete);
        pop_title = (TextView) popupWindow_view.findViewById(R.id.pop_title);
        delete_message = (TextView) popupWindow_view.findViewById(R.id.delete_message);
        pop_title.setText("删除展品");
        delete_message.setText("确定删除这个展品吗？");
        // Starts empty, so setResult and DealData always have a list to work on, even before any
        // fetch returns.
        list = new ArrayList<>();
    }

    private void initListners() {
        ly_back.setOnClickListener(this);
        cancle_delete.setOnClickListener(this);
        confirm_delete.setOnClickListener(this);
        rl_add_exhabate.setOnClickListener(this);
    }

    private void initData() {
        // Without a booth id nothing is fetched, but the add button is still shown so the first
        // exhibit can be created.
        if (boothId != -1) {
            RequestParams params = new RequestParams(getExhabateUrl);
            params.addBodyParameter("allValid", "0");
            params.addBodyParameter("boothId", "" + boothId);
            connetNet(params, STATUS_GET_EXHABATION, AddExhabationEntity.class);
        }
        rl_add_exhabate.setVisibility(View.VISIBLE);
    }

    private void connetNet(RequestParams params, int status, Class classObj) {
        // Every request uses an 8000 ms connect timeout and up to 5 retries. The status and
        // response class travel in the PostEntity, and DealData switches on that same status.
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, status, classObj, params);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ly_back:
                // The result is set before finish so the caller receives it.
                setResult();
                finish();
                break;
            case R.id.confirm_delete:
                //调接口,根据id删除
                RequestParams params = new RequestParams(deleteExhabationUrl);
                // Sends the id of the entity stored by deleteExhabate before the popup was shown.
                params.addBodyParameter("id", "" + exhabateEntity.getId());
                connetNet(params, STATUS_DELETE_EXHABATE, TradeBase.class);
                break;
            case R.id.cancle_delete:
                if (deleteAddressPopupWindow != null && deleteAddressPopupWindow.isShowing()) {
                    deleteAddressPopupWindow.dismiss();
                }
                break;
            case R.id.rl_add_exhabate:
                Intent intent = new Intent(this, EditExhibitsActivity.class);
                // The ids are sent as strings here, while onActivityResult reads boothId back as
                // an int.
                intent.putExtra("exId", "" + exId);
                if (boothId != -1) {
                    intent.putExtra("boothId", "" + boothId);
                }
                startActivityForResult(intent, ADD_EXHIBITION);
                break;
            default:
                break;
        }
    }

    @Override
    protected void DealData(Object t, int status) {
        super.DealData(t, status);
        // A null response ends handling with no toast and no UI change.
        if (t == null) {
            return;
        }
        switch (status) {
            case STATUS_GET_EXHABATION:
                //获取展品列表
                AddExhabationEntity addExhabationEntity = (AddExhabationEntity) t;
                int state = addExhabationEntity.getState();
                // For the list fetch, states 1, 3 and 4 are errors and only show the server's
                // message. The delete and cover branches treat only state 1 as an error.
                if (1 == state || 3 == state || 4 == state) {
                    ToastTools.show(this, addExhabationEntity.getStateInfo());
                    return;
                }
                AddExhabationResInfo addExhabationResInfo = addExhabationEntity.getResInfo();
                List<ExhabateEntity> tempList = addExhabationResInfo.getExhibits();
                // The same list instance is refilled in place; it is the list that was passed to
                // the adapter.
                list.clear();
                list.addAll(tempList);
                // An empty list shows the add button and refreshes the count and adapter.
                if (list == null || list.isEmpty()) {
                    exhabate_count.setText("展品" + list.size() + "/5");
                    if (addExhabateAdapter != null) {
                        addExhabateAdapter.notifyDataSetChanged();
                    }
                    rl_add_exhabate.setVisibility(View.VISIBLE);
                    return;
                }
                exhabate_count.setText("展品" + list.size() + "/5");
                // The add button shows only when exStatus is 0 and there are fewer than 5
                // exhibits. For example, 3 exhibits with exStatus 0 give 展品3/5 and a visible
                // button; 5 exhibits hide it.
                int exStatus = addExhabationResInfo.getExStatus();
                if (exStatus == 0) {
                    if (list.size() < 5) {
                        rl_add_exhabate.setVisibility(View.VISIBLE);
                    } else {
                        rl_add_exhabate.setVisibility(View.GONE);
                    }
                } else {
                    rl_add_exhabate.setVisibility(View.GONE);
                }
                // With no cover set, only the first exhibit with status 1 is flagged. Otherwise
                // each status-1 exhibit is flagged only if its id matches dataExhId. For example,
                // dataExhId 7 with status-1 exhibits 3 and 7 flags only 7. Exhibits with any other
                // status keep the cover flag they arrived with.
                if (dataExhId == 0) {
                    //展位没有设置封面，取第一个有效展品做展位封面
                    for (ExhabateEntity mExhabateEntity : list) {
                        if (1 == mExhabateEntity.getStatus()) {
                            mExhabateEntity.setCover(true);
                            break;
                        }
                    }
                } else {
                    for (ExhabateEntity mExhabateEntity : list) {
                        if (1 == mExhabateEntity.getStatus()) {
                            mExhabateEntity.setCover(dataExhId == mExhabateEntity.getId());
                        }
                    }
                }
                // The first load creates the adapter with exStatus and registers this activity for
                // its callbacks. Later loads only invalidate it so it redraws from the refilled
                // list.
                if (addExhabateAdapter == null) {
                    addExhabateAdapter = new AddExhabateAdapter(this, list, exStatus);
                    addExhabateAdapter.setExhabationInterface(this);
                    listview.setAdapter(addExhabateAdapter);
                } else {
                    addExhabateAdapter.notifyDataSetInvalidated();
                }
                break;
            case STATUS_DELETE_EXHABATE:
                TradeBase tradeBase = (TradeBase) t;
                if (1 == tradeBase.getState()) {
                    ToastTools.show(this, tradeBase.getStateInfo());
                } else {
                    ToastTools.show(this, "删除成功");
                    // list.remove matches the stored entity by equals. The count and the add
                    // button are then recomputed from the new size.
                    list.remove(exhabateEntity);
                    addExhabateAdapter.notifyDataSetChanged();
                    if (deleteAddressPopupWindow != null && deleteAddressPopupWindow.isShowing()) {
                        deleteAddressPopupWindow.dismiss();
                    }
                    if (list.size() < 5) {
                        rl_add_exhabate.setVisibility(View.VISIBLE);
                    } else {
                        rl_add_exhabate.setVisibility(View.GONE);
                    }
                    exhabate_count.setText("展品" + list.size() + "/5");
                    // Flags a change so setResult reports the new first exhibit as cover.
                    isEdit = true;
                }
                break;
            case STATUS_SET_COVER:
                TradeBase tradeBase1 = (TradeBase) t;
                if (1 == tradeBase1.getState()) {
                    ToastTools.show(this, tradeBase1.getStateInfo());
                } else {
                    // Clears only the first exhibit found flagged as cover, since the loop stops
                    // there, and then flags the new one.
                    for (ExhabateEntity mExhabateEntity : list) {
                        if (mExhabateEntity.isCover()) {
                            mExhabateEntity.setCover(false);
                            break;
                        }
                    }
                    setCoverExhabateEntity.setCover(true);
                    addExhabateAdapter.notifyDataSetChanged();
                    // These two fields let setResult find the new cover by id, even after the list
                    // has been reloaded.
                    currentCoverId = setCoverExhabateEntity.getId();
                    setCoverSuccess = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void deleteExhabate(ExhabateEntity exhabateEntity, int position) {
        // Stored for the confirm_delete click, which sends this entity's id.
        this.exhabateEntity = exhabateEntity;
        deleteAddress();
    }

    @Override
    public void setExhabateCover(ExhabateEntity exhabateEntity, int position) {
        // Kept so the STATUS_SET_COVER response can flag this entity. The request goes out at
        // once, with no confirmation popup.
        setCoverExhabateEntity = exhabateEntity;
        setCover(exhabateEntity);
    }

    @Override
    public void editExhabate(ExhabateEntity exhabateEntity, int position) {
        setCoverExhabateEntity = exhabateEntity;
        // The whole entity travels as an intent extra. The EDIT_EXHABATE result makes
        // onActivityResult refetch the list.
        Intent intent = new Intent(this, EditExhibitsActivity.class);
        intent.putExtra("exhabateEntity", exhabateEntity);
        startActivityForResult(intent, EDIT_EXHABATE);
    }

    private void setCover(ExhabateEntity exhabateEntity) {
        RequestParams params = new RequestParams(setCoverUrl);
        // Uses the exhibit's own boothId rather than the activity's boothId field.
        params.addBodyParameter("exhId", "" + exhabateEntity.getId());
        params.addBodyParameter("boothId", "" + exhabateEntity.getBoothId());
        connetNet(params, STATUS_SET_COVER, TradeBase.class);
    }

    public void deleteAddress() {
        // Each call builds a new 260 dp wide, focusable popup around the shared popupWindow_view.
        deleteAddressPopupWindow = new PopupWindow(popupWindow_view, DiPUtils.dip2px(this, 260), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Setting a background drawable lets touches outside the popup dismiss it.
        deleteAddressPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        deleteAddressPopupWindow.setFocusable(true);
        deleteAddressPopupWindow.setOutsideTouchable(true);
        // The window is dimmed to 0.6 while the popup shows. The dismiss listener restores 1
        // whether the popup closes by cancel, by an outside touch or after a successful delete.
        backgroundAlpha(0.6f);
        //添加pop窗口关闭事件
        deleteAddressPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        deleteAddressPopupWindow.showAtLocation(listview, Gravity.CENTER, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's whole window, not just the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void setResult() {
        // The intent's target class plays no part in delivery; only its extras reach the caller
        // through setResult.
        Intent intent = new Intent(this, ExhibationDetailActivity.class);
        // When list is null, no result is set here, so the caller gets whatever result was already
        // set, by default RESULT_CANCELED.
        if (list == null) {
            return;
        }
        if (list.isEmpty()) {
            intent.putExtra("delete", true);
        } else {
            intent.putExtra("delete", false);
            // After a successful cover change, the cover is looked up by currentCoverId. If that
            // exhibit is gone, for example deleted later, list.get(0) is used instead.
            if (setCoverSuccess) {
                ExhabateEntity cover = list.get(0);
                for (ExhabateEntity mExhabateEntity : list) {
                    if (mExhabateEntity.getId() == currentCoverId) {
                        cover = mExhabateEntity;
                        break;
                    }
                }
                intent.putExtra("setCoverExhabateEntity", cover);
            } else {
                // Without a cover change, a cover extra is sent only after a delete or an edit,
                // and then it is the first exhibit.
                if (isEdit) {
                    intent.putExtra("setCoverExhabateEntity", list.get(0));
                }
            }
        }
        setResult(RESULT_OK, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the result first, and then the default key handling proceeds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, for example when the editor closes without returning extras, skips
        // the refresh.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case ADD_EXHIBITION:
                //添加展品回调
                boothId = data.getIntExtra("boothId", -1);
                initData();
                break;
            case EDIT_EXHABATE:
                //编辑展品回调
                isEdit = true;
                initData();
                break;
            default:
                break;
        }
    }
}
