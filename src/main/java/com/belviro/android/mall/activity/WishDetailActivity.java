/*
 * Shows a purchase request passed in as a serialized WishDetailEntity and pages through its
 * comments. onCreate reads the entity, binds the views, sets the listeners, fills the text fields
 * and fires the first comment request for page 1. Each reply reaches DealData, which appends that
 * page to list, shows the comment area when it has entries and turns pull-to-load off when
 * pageFlag is -1. onLoadMore asks for currentPage + 1 only when no page load is pending, and
 * onFinished stops the list's indicators and clears that pending state.
 */
package com.belviro.android.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.adapter.WishCommentAdapter;
import com.belviro.android.mall.entity.WishCommentDetail;
import com.belviro.android.mall.entity.WishCommentEntity;
import com.belviro.android.mall.entity.WishDetailEntity;
import com.belviro.android.mall.entity.WishiCommentResInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class WishDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private RelativeLayout back_malls;//返回
    private ImageView addressPic;//置顶
    private TextView address_text;//标题
    private TextView adress_finish;//完成
    private TextView adress_name;//标题
    //求购信息
    private TextView wish_title, wish_aviable_time, wish_remark;
    //联系人
    private TextView contactname, phoneNumber, tv_area, tv_address;
    private XListView wish_detail_listview;//评论
    private WishCommentAdapter wishCommentAdapter;
    private RelativeLayout rl_comment;

    //接收实体
    private WishDetailEntity wishDetailEntity;

    //用来保存评论的数据
    private List<WishCommentDetail> list;

    /**
     * Built when the activity instance is created, from MALL_HOST as it stands at that moment.
     */
    private String commentUrl = MyApplication.MALL_HOST + "/infoBuy/infoBuyDetail";

    //上拉加载
    public static final int LOADING = 0;// 上拉加载更多
    public static final int START = 4;// 初始化状态
    /**
     * LOADING while a load-more request is pending, START otherwise. onLoadMore uses it to avoid
     * sending a second request for the same page.
     */
    private int refreshState = START;
    private int pageSize = 15;// 每页显示
    /**
     * The page sent with the next request. It starts at 1 and is set only by onLoadMore.
     */
    private int pageNo = 1;// 第几页
    /**
     * Copied from each reply. A value of -1 means the server has no further pages.
     */
    private int pageFlag = 0;//展示
    /**
     * The page number the server reported last. The next pageNo is derived from it.
     */
    private int currentPage;//当前页
    private static final int WISH_COMMENT = 1;

    //初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_detail);
        // The order is required: the entity must be read and the views found before initData
        // writes to them.
        getDataFronIntent();
        initViews();
        initListners();
        initData();
    }

    /**
     * 获取Intent
     */
    private void getDataFronIntent() {
        wishDetailEntity = (WishDetailEntity) getIntent().getSerializableExtra("wishDetailEntity");
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        View view = findViewById(com.yalantis.ucrop.R.id.top);
        view.setBackgroundColor(getResources().getColor(R.color.common_red));
        back_malls = (RelativeLayout) findViewById(R.id.back_malls);
        addressPic = (ImageView) findViewById(R.id.address_pic);
        addressPic.setImageResource(R.mipmap.back_top1);
        address_text = (TextView) findViewById(R.id.address_text);
        address_text.setTextColor(getResources().getColor(R.color.white));
        adress_finish = (TextView) findViewById(R.id.adress_finish);
        adress_finish.setVisibility(View.GONE);
        adress_name = (TextView) findViewById(R.id.adress_name);
        adress_name.setText("求购详情");
        adress_name.setTextColor(getResources().getColor(R.color.white));
        wish_title = (TextView) findViewById(R.id.wish_title);
        wish_aviable_time = (TextView) findViewById(R.id.wish_aviable_time);
        wish_remark = (TextView) findViewById(R.id.wish_remark);
        contactname = (TextView) findViewById(R.id.contactname);
        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_address = (TextView) findViewById(R.id.tv_address);
        wish_detail_listview = (XListView) findViewById(R.id.wish_detail_listview);
        // Pull-to-load starts enabled and pull-to-refresh disabled. DealData later toggles
        // pull-to-load from pageFlag.
        wish_detail_listview.setPullLoadEnable(true);
        wish_detail_listview.setPullRefreshEnable(false);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        // Created before any request so DealData can append the first page.
        list = new ArrayList<WishCommentDetail>();

    }

    /**
     * 点击事件
     */
    private void initListners() {
        back_malls.setOnClickListener(this);
        wish_detail_listview.setXListViewListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        wish_title.setText(wishDetailEntity.getTitle());
        // Validity is shown with a 天 (days) suffix, so 7 becomes "7天".
        wish_aviable_time.setText(wishDetailEntity.getValidity() + "天");
        wish_remark.setText(wishDetailEntity.getContent());
        contactname.setText(wishDetailEntity.getUserName());
        phoneNumber.setText(wishDetailEntity.getMobile());
        tv_area.setText(wishDetailEntity.getAreaName());
        tv_address.setText(wishDetailEntity.getAddress());
        //获取列表数据
        if (wishDetailEntity != null) {
            getDataFromServer();
        }
    }

    /**
     * 获取信息评论数据
     */
    private void getDataFromServer() {
        RequestParams params = new RequestParams(commentUrl);
        params.addBodyParameter("infoBuyId", wishDetailEntity.getId());
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");
        // An 8000 ms connect timeout with up to 5 retries.
        params.setConnectTimeout(8 * 1000);// 设置超时
        params.setMaxRetryCount(5);// 最多请求次数
        // DealData casts every reply to WishCommentEntity without checking the status, so this
        // request code is the only one it expects.
        PostEntity entity = new PostEntity(WishDetailActivity.this, WISH_COMMENT, WishCommentEntity.class,
                params);
        HttpUtils.getInstance().postEntity(entity);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_malls://返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 处理数据
     */
    @Override
    protected void DealData(Object t, int status) {
        super.DealData(t, status);
        WishCommentEntity wishCommentEntity = (WishCommentEntity) t;
        WishiCommentResInfo wishCommentResInfo = wishCommentEntity.getResInfo();
        currentPage = wishCommentResInfo.getCurrentPageNo();//当前页
        pageFlag = wishCommentResInfo.getPageFlag();
        // A pageFlag of -1 turns pull-to-load off. Any other value turns it back on.
        if (pageFlag == -1) {// 没有更多数据
            wish_detail_listview.setPullLoadEnable(false);
        } else {
            wish_detail_listview.setPullLoadEnable(true);
        }
        currentPage = wishCommentResInfo.getCurrentPageNo();//当前页
        List<WishCommentDetail> tempList = wishCommentResInfo.getList();
        // Pages are only appended and never cleared, so two pages of 15 comments give 30 rows.
        list.addAll(tempList);
        if (list != null && !list.isEmpty()) {
            rl_comment.setVisibility(View.VISIBLE);
            // The adapter is created on the first non-empty result. Later pages share the same
            // list, so notifyDataSetChanged is enough.
            if (wishCommentAdapter == null) {
                wishCommentAdapter = new WishCommentAdapter(WishDetailActivity.this,
                        list, tv_address);
                wish_detail_listview.setAdapter(wishCommentAdapter);
            } else {
                wishCommentAdapter.notifyDataSetChanged();
            }
        } else {
            rl_comment.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (refreshState != LOADING) {
            // After a page 1 reply, currentPage is 1, so this requests page 2. LOADING then blocks
            // further pulls until onFinished.
            pageNo = currentPage + 1;
            getDataFromServer();
            refreshState = LOADING;
        }
    }

    /**
     * Stops both list indicators and resets the state to START, so the next pull can request
     * another page.
     */
    @Override
    public void onFinished() {
        super.onFinished();
        wish_detail_listview.stopRefresh();
        wish_detail_listview.stopLoadMore();
        refreshState = START;
    }
}
