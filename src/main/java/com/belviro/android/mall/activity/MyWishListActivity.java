/*
 * Lists the user's purchase requests in a paged XListView and lets them add requests and delete
 * them one at a time or in bulk. Each POST goes through HttpUtils with a request-type constant,
 * and the parsed result comes back in DealData, which branches on that constant. The selection is
 * a list of id strings. Adapter callbacks fill it one row at a time, and the select-all row
 * rebuilds it from every loaded entry. A shared confirm popup sends the delete request, and only
 * the reply removes rows locally. New requests come back from the publish screen and are put at
 * the top. The refreshState flag stops load-more from overlapping requests until onFinished resets
 * it.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.adapter.WishBuyAdapter;
import com.belviro.android.mall.entity.DeleteWishEntity;
import com.belviro.android.mall.entity.WishDetailEntity;
import com.belviro.android.mall.entity.WishListEntity;
import com.belviro.android.mall.entity.WishListResInfo;
import com.belviro.android.mall.utils.ToastTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 我的求购
 */
public class MyWishListActivity extends BaseActivity implements View.OnClickListener, WishBuyAdapter.DeleteWishList, XListView.IXListViewListener {
    private ImageView addressPic;
    private TextView address_text;
    private TextView adress_finish;
    private TextView adress_name;
    private RelativeLayout back_malls;
    private XListView myWantToBuyListview;
    private WishBuyAdapter myWantToBuyAdapter;

    private LinearLayout ll_no_want_to_buy;
    private Button to_buy_now_bt;

    private Button delete_wish;
    private PopupWindow deleteWishListPopupWindow;
    private Button cancle_delete;
    private Button confirm_delete;
    private View popupWindow_view;

    private LinearLayout ll_select_all;//全选按钮
    private CheckBox select_all;
    /**
     * Ids checked for bulk deletion. It is null until the first selection, so every reader checks
     * for null first.
     */
    private List<String> deleteWishList;//勾选要删除的条目  id集合
    /**
     * This same instance is handed to WishBuyAdapter, so adding or removing here and then calling
     * notifyDataSetChanged updates the rows shown.
     */
    private List<WishDetailEntity> wishDetailEntityList;//求购列表信息

    private String wishListUrl = MyApplication.MALL_HOST + "/infoBuy/infoBuy";//求购信息列表
    private String deleteWishtUrl = MyApplication.MALL_HOST + "/infoBuy/infoBuyDel";// 删除求购

    /**
     * The request type goes into PostEntity and comes back as calssType in DealData, which uses it
     * to choose how to handle the reply.
     */
    private static final int WISH_LIST = 0x01;//我的求购列表
    private static final int DELETE_WISH_ALL = 0x02;//删除多个求购
    /**
     * Used as the request code for the publish screen, not as a network request type.
     */
    private static final int ADD_WISH = 0x03;//添加求购
    private static final int DELETE_WISH_SINGLE = 0x04;//删除单个求购

    private RelativeLayout rl_delete_bottom;//底部全选框
    /**
     * LOADING means a load-more request is in flight. START means a new one may begin.
     */
    public final static int LOADING = 0;
    public final static int START = 4;
    private int refreshState = START;
    /**
     * Sent with each list request. Pages are added to the list, so a full page adds 15 rows.
     */
    private int pageSize = 15;
    private int pageNo = 1;
    private TextView pop_title;//删除提示
    private TextView delete_message;// 删除信息
    /**
     * Row chosen through the adapter's single-delete callback. DealData removes this exact object
     * once the server confirms.
     */
    private WishDetailEntity wishDetailEntity;//删除单个求购
    /**
     * Picks the branch of the confirm button: true deletes wishDetailEntity, false deletes every
     * id in deleteWishList.
     */
    private boolean isDeleteSingle;
    /**
     * Page number reported by the server. onLoadMore asks for the page after it, so currentPage 2
     * requests pageNo 3.
     */
    private int currentPage;//当前页码
    /**
     * The server sets this to -1 when there are no more pages, and DealData then turns off
     * pull-to-load.
     */
    private int pageFlag = 0;//翻页标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_want_to_buy);

        // Views must be bound before listeners are attached to them. The first request then loads
        // page 1.
        initViews();
        initListners();
        getDataFromServer();

    }

    private void initViews() {
        View view = findViewById(com.yalantis.ucrop.R.id.top);
        view.setBackgroundColor(this.getResources().getColor(R.color.common_red));
        addressPic = (ImageView) findViewById(R.id.address_pic);
        addressPic.setImageResource(R.mipmap.back_top1);
        address_text = (TextView) findViewById(R.id.address_text);
        address_text.setTextColor(this.getResources().getColor(R.color.white));
        adress_finish = (TextView) findViewById(R.id.adress_finish);
        adress_finish.setText("添加");
        adress_finish.setTextColor(this.getResources().getColor(R.color.white));
        adress_name = (TextView) findViewById(R.id.adress_name);
        adress_name.setText("我的求购");
        adress_name.setTextColor(this.getResources().getColor(R.color.white));
        back_malls = (RelativeLayout) findViewById(R.id.back_malls);

        myWantToBuyListview = (XListView) findViewById(R.id.my_want_tobuy_listview);
        // Only loading more by pulling up is enabled. Pull-to-refresh is off, and onRefresh does
        // nothing.
        myWantToBuyListview.setPullLoadEnable(true);
        myWantToBuyListview.setPullRefreshEnable(false);
        ll_no_want_to_buy = (LinearLayout) findViewById(R.id.ll_no_want_to_buy);
        to_buy_now_bt = (Button) findViewById(R.id.to_buy_now_bt);
        delete_wish = (Button) findViewById(R.id.delete_wish);
        ll_select_all = (LinearLayout) findViewById(R.id.ll_select_all);
        select_all = (CheckBox) findViewById(R.id.select_all);
        rl_delete_bottom = (RelativeLayout) findViewById(R.id.rl_delete_bottom);

        // The popup content is inflated once and reused by every showDeletePop call. Its title and
        // message views are kept so each call can change the text.
        popupWindow_view = getLayoutInflater().inflate(R.layout.pop_add_receipt_address, null, false);
        cancle_delete = (Button) popupWindow_view.findViewById(R.id.cancle_delete);
        confirm_delete = (Button) popupWindow_view.findViewById(R.id.confirm_delete);
        pop_title = (TextView) popupWindow_view.findViewById(R.id.pop_title);
        delete_message = (TextView) popupWindow_view.findViewById(R.id.delete_message);
        // Created here so DealData and onActivityResult can add to it without a null check.
        wishDetailEntityList = new ArrayList<>();
    }

    private void initListners() {
        adress_finish.setOnClickListener(this);
        delete_wish.setOnClickListener(this);
        ll_select_all.setOnClickListener(this);
        back_malls.setOnClickListener(this);
        to_buy_now_bt.setOnClickListener(this);
        cancle_delete.setOnClickListener(this);
        confirm_delete.setOnClickListener(this);
        myWantToBuyListview.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_malls://返回
                finish();
                break;
            case R.id.to_buy_now_bt://立即发布
            case R.id.adress_finish://添加求购
                // Both the empty-state button and the header action open the publish screen, and
                // its result comes back in onActivityResult under ADD_WISH.
                Intent intent = new Intent(this, PublishWishListActivity.class);
                startActivityForResult(intent, ADD_WISH);
                break;
            case R.id.delete_wish://删除求购按钮
                if (deleteWishList == null || deleteWishList.isEmpty()) {
                    ToastTools.show(this, "还没有选择哦。。。");
                } else {
                    // The wording depends on the count: one selected id gets the single-item text,
                    // two or more get the delete-all text.
                    if (deleteWishList.size() == 1) {
                        showDeletePop("删除求购信息", "你确定删除该求购信息吗");
                    } else {
                        showDeletePop("删除全部求购信息", "确认删除全部求购信息吗？");
                    }
                    // Clears any earlier single-delete choice so the confirm button uses the
                    // selected id list.
                    isDeleteSingle = false;
                }
                break;
            case R.id.confirm_delete://确认删除框
                if (isDeleteSingle) {//isDeleteSingle为true表示只删除单个
                    if (wishDetailEntity != null) {
                        deleteWish(wishDetailEntity.getId(), DELETE_WISH_SINGLE);
                    }
                } else {//删除多个
                    // Ids are joined with a trailing comma, so the list 7 and 9 is sent as "7,9,".
                    StringBuilder deleteId = new StringBuilder();
                    for (String id : deleteWishList) {
                        deleteId.append(id).append(",");
                    }
                    String deleteIds = deleteId.toString();
                    deleteWish(deleteIds, DELETE_WISH_ALL);
                }
                break;
            case R.id.cancle_delete://取消删除
                if (deleteWishListPopupWindow != null && deleteWishListPopupWindow.isShowing()) {
                    deleteWishListPopupWindow.dismiss();
                }
                break;
            case R.id.ll_select_all://全选
                if (myWantToBuyAdapter != null) {
                    // The adapter's select-all flag and the checkbox are flipped together so they
                    // never disagree.
                    if (myWantToBuyAdapter.isAllSelect()) {// 点击全选时已经是全选状态了
                        myWantToBuyAdapter.setIsAllSelect(false);
                        select_all.setChecked(false);
                    } else {//点击全选时是单个选择状态
                        myWantToBuyAdapter.setIsAllSelect(true);
                        select_all.setChecked(true);
                    }
                    myWantToBuyAdapter.notifyDataSetChanged();
                }
                // The selection follows the checkbox just set. Unchecked empties it. Checked adds
                // every loaded id, and the contains check skips ids already there so none is added
                // twice.
                if (!select_all.isChecked()) {//点击全选之后是单个选择状态的
                    if (deleteWishList != null && !deleteWishList.isEmpty()) {
                        deleteWishList.clear();
                    }
                } else {//(全选)把所有条目的id装入 deleteWishList
                    if (deleteWishList == null) {
                        deleteWishList = new ArrayList<>();
                    }
                    for (WishDetailEntity wishDetailEntity : wishDetailEntityList) {
                        if (!deleteWishList.contains(wishDetailEntity.getId())) {
                            deleteWishList.add(wishDetailEntity.getId());
                        }
                    }
                }
                break;
        }

    }

    private void deleteWish(String deleteIds, int calssType) {
        RequestParams params = new RequestParams(deleteWishtUrl);
        // The reply comes back in DealData under calssType, which is DELETE_WISH_SINGLE or
        // DELETE_WISH_ALL.
        params.addBodyParameter("infoBuyId", deleteIds);
        params.addBodyParameter("token", "3");
        // Each connect attempt may take up to 8 seconds, and the request is retried at most 5
        // times.
        params.setConnectTimeout(8 * 1000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, calssType, DeleteWishEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    private void getDataFromServer() {
        RequestParams params = new RequestParams(wishListUrl);
        params.addBodyParameter("token", "3");
        // Sends the current pageNo. onLoadMore advances it before calling, and otherwise it stays
        // at 1.
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.setConnectTimeout(8 * 1000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, WISH_LIST, WishListEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    protected void DealData(Object o, int calssType) {
        switch (calssType) {
            case WISH_LIST:
                WishListEntity wishListEntity = (WishListEntity) o;
                WishListResInfo wishListResInfo = wishListEntity.getResInfo();
                List<WishDetailEntity> detailEntityList = wishListResInfo.getList();
                //翻页标志
                currentPage = wishListResInfo.getCurrentPageNo();
                pageFlag = wishListResInfo.getPageFlag();
                // Any value other than -1 turns pull-to-load back on.
                if (pageFlag == -1) {
                    myWantToBuyListview.setPullLoadEnable(false);
                } else {
                    myWantToBuyListview.setPullLoadEnable(true);
                }
                currentPage = wishListResInfo.getCurrentPageNo();
                // Entries are added to the end rather than replacing the list, so each loaded page
                // adds to the ones before it.
                wishDetailEntityList.addAll(detailEntityList);
                // An empty result on the first page shows the placeholder and hides the bottom
                // delete bar.
                if (wishDetailEntityList.isEmpty()) {
                    ll_no_want_to_buy.setVisibility(View.VISIBLE);
                    rl_delete_bottom.setVisibility(View.GONE);
                } else {
                    ll_no_want_to_buy.setVisibility(View.GONE);
                    rl_delete_bottom.setVisibility(View.VISIBLE);
                    // The adapter is built when the first non-empty data arrives, and it is given
                    // this list. After that, a notify is enough.
                    if (myWantToBuyAdapter == null) {
                        myWantToBuyAdapter = new WishBuyAdapter(MyWishListActivity.this, wishDetailEntityList);
                        myWantToBuyListview.setAdapter(myWantToBuyAdapter);
                        myWantToBuyAdapter.setOnclicked(MyWishListActivity.this);
                    } else {
                        myWantToBuyAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case DELETE_WISH_ALL:
                // With no selection there is nothing to match, so the popup stays open and no
                // toast is shown.
                if (deleteWishList == null || deleteWishList.isEmpty()) {
                    return;
                }
                if (deleteWishListPopupWindow != null && deleteWishListPopupWindow.isShowing()) {
                    deleteWishListPopupWindow.dismiss();
                }
                // Compares each selected id against every loaded row and removes rows whose id
                // matches. The placeholder appears as soon as the list becomes empty.
                for (int i = 0; i < deleteWishList.size(); i++) {
                    for (int j = 0; j < wishDetailEntityList.size(); j++) {
                        String pid = deleteWishList.get(i);
                        WishDetailEntity wishDetailEntity = wishDetailEntityList.get(j);
                        if (pid.equals(wishDetailEntity.getId())) {
                            wishDetailEntityList.remove(wishDetailEntity);
                            if (wishDetailEntityList.isEmpty()) {
                                ll_no_want_to_buy.setVisibility(View.VISIBLE);
                                rl_delete_bottom.setVisibility(View.GONE);
                            }
                            if (myWantToBuyAdapter != null) {
                                myWantToBuyAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // The selection is emptied after a delete so the next bulk delete starts fresh.
                deleteWishList.clear();
                Toast.makeText(MyWishListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                break;
            case DELETE_WISH_SINGLE:
                if (wishDetailEntity == null) {
                    return;
                }
                if (deleteWishListPopupWindow != null && deleteWishListPopupWindow.isShowing()) {
                    deleteWishListPopupWindow.dismiss();
                }
                if (!wishDetailEntityList.isEmpty()) {
                    // The row is removed as an object, so only the entry stored by the
                    // single-delete callback is taken out.
                    wishDetailEntityList.remove(wishDetailEntity);
                }
                if (deleteWishList != null) {
                    // The id is also dropped from the bulk selection so a later multi-delete does
                    // not send it again.
                    deleteWishList.remove(wishDetailEntity.getId());
                }
                if (wishDetailEntityList.isEmpty()) {
                    ll_no_want_to_buy.setVisibility(View.VISIBLE);
                    rl_delete_bottom.setVisibility(View.GONE);
                }
                if (myWantToBuyAdapter != null) {
                    myWantToBuyAdapter.notifyDataSetChanged();
                }
                Toast.makeText(MyWishListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    // 接口回调
    @Override
    public void deleteWishList(WishDetailEntity wishDetailEntity, int state) {
        // The adapter passes a state: 0 means a row was checked, 1 means a row was unchecked, and
        // 2 means single delete was asked for on that row.
        switch (state) {
            case 0:
                if (deleteWishList == null) {
                    deleteWishList = new ArrayList<>();
                }
                deleteWishList.add(wishDetailEntity.getId());
                // The checkbox turns on when the selection count reaches the loaded count. With 3
                // rows loaded, checking the third one turns select-all on.
                if (deleteWishList.size() == wishDetailEntityList.size()) {
                    select_all.setChecked(true);
                }
                break;
            case 1:
                if (deleteWishList == null || deleteWishList.isEmpty()) {
                    return;
                }
                if (deleteWishList.contains(wishDetailEntity.getId())) {
                    deleteWishList.remove(wishDetailEntity.getId());
                }
                // The checkbox is cleared only once the selection is empty. Unchecking one row out
                // of several leaves it as it is.
                if (deleteWishList.isEmpty()) {
                    select_all.setChecked(false);
                }
                break;
            case 2:
                // The row is kept for the confirm step. The flag sends the confirm button to the
                // single-delete branch.
                this.wishDetailEntity = wishDetailEntity;
                isDeleteSingle = true;
                showDeletePop("删除求购信息", "你确定删除该求购信息吗");
                break;
        }
    }

    private void showDeletePop(String messageTitle, String messageContent) {

        // A new PopupWindow is made on each call around the shared content view. It is 260dp wide,
        // as tall as its content, and focusable.
        deleteWishListPopupWindow = new PopupWindow(popupWindow_view, DiPUtils.dip2px(this, 260), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置背景
        deleteWishListPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置文本
        pop_title.setText(messageTitle);
        delete_message.setText(messageContent);
        //设置可以获取焦点
        deleteWishListPopupWindow.setFocusable(true);
        //设置触摸外面时消失
        deleteWishListPopupWindow.setOutsideTouchable(true);
        //设置背景透明度
        backgroundAlpha((float) 0.6);
        // The window is dimmed to 0.6 before showing, and this listener restores full opacity
        // whichever way the popup closes.
        deleteWishListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // The list view is only used as the anchor token, and the popup is centred in the window.
        deleteWishListPopupWindow.showAtLocation(myWantToBuyListview, Gravity.CENTER, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not only the list.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 发布界面回调返回求购数据
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param intent      结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Leaving the publish screen without setting a result gives a null intent, and nothing
        // happens.
        if (intent == null) {
            return;
        }
        switch (requestCode) {
            case ADD_WISH:
                WishDetailEntity wishDetailEntity = (WishDetailEntity) intent.getSerializableExtra("wishDetailEntity");
                if (wishDetailEntity != null) {
                    ll_no_want_to_buy.setVisibility(View.GONE);
                    rl_delete_bottom.setVisibility(View.VISIBLE);
                    // When the list was empty, load-more is turned off, so adding the first entry
                    // does not also request more pages.
                    if (wishDetailEntityList.isEmpty()) {
                        myWantToBuyListview.setPullLoadEnable(false);
                    }
                    // The new entry goes to index 0 so it appears at the top of the list.
                    wishDetailEntityList.add(0, wishDetailEntity);
                    if (myWantToBuyAdapter == null) {
                        myWantToBuyAdapter = new WishBuyAdapter(MyWishListActivity.this, wishDetailEntityList);
                        myWantToBuyListview.setAdapter(myWantToBuyAdapter);
                        myWantToBuyAdapter.setOnclicked(MyWishListActivity.this);
                    } else {
                        myWantToBuyAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The guard stops a second pull from sending another request while one is still in flight.
        if (refreshState != LOADING) {
            pageNo = currentPage + 1;//下一页页码
            getDataFromServer();
            refreshState = LOADING;
        }
    }

    @Override
    public void onFinished() {
        // Runs after a request ends. It stops both list indicators and sets refreshState back to
        // START so the next pull can load.
        super.onFinished();
        myWantToBuyListview.stopRefresh();
        myWantToBuyListview.stopLoadMore();
        refreshState = START;
    }

    @Override
    protected void connectFailed() {
        super.connectFailed();
        // The placeholder is shown only when nothing has loaded yet, so rows already shown stay
        // visible after a failure.
        if (wishDetailEntityList == null || wishDetailEntityList.isEmpty()) {
            ll_no_want_to_buy.setVisibility(View.VISIBLE);
            rl_delete_bottom.setVisibility(View.GONE);
        }
    }
}
