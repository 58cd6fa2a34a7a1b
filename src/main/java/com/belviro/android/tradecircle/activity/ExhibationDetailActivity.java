/*
 * Shows one exhibition, chosen by the integer exId from the launching intent or from saved state,
 * and lets the user follow it, review it, join it, contact its auditor and manage it. initData
 * sends POST requests through HttpUtils with this activity as the JsonInterface callback. Each
 * request carries a status code, and onReceiveMsg passes the parsed entity and that code to
 * dealData, which fills the header, the video, the role-dependent buttons and the two booth pages.
 * exhibitionVo is set only by the detail response. A fragment registers through setJumpInterface
 * to receive tab and join events, and several triggers reload the page by calling initData again.
 */
package com.belviro.android.tradecircle.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SaveApplicationUtils;
import com.belviro.android.common.util.UserUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.common.view.NewMainDownItem;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.adapter.ExhabationPagerAdapter;
import com.belviro.android.tradecircle.entity.ExhabationEntity;
import com.belviro.android.tradecircle.entity.ExhabationResInfo;
import com.belviro.android.tradecircle.entity.ExhibitionBoothVo;
import com.belviro.android.tradecircle.entity.ExhibitionVo;
import com.belviro.android.tradecircle.entity.NoReadReviewEntity;
import com.belviro.android.tradecircle.entity.TipsBadge;
import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.fragment.ExhabationDetailFragment;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 展会详情界面
 */
public class ExhibationDetailActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, JsonInterface {
    /**
     * Request tags given to each PostEntity and handed back through onReceiveMsg; dealData
     * switches on them, so 1 and 2 must stay distinct from the other tags 0, 6 and 7.
     */
    private static final int STATUS_ATTENTION_EXHIABATION = 1;
    private static final int STATUS_CANCLE_ATTENTION_EXHIABATION = 2;
    /**
     * Used only as the startActivityForResult request code for the login screen opened when a
     * logged-out user taps follow; onActivityResult has no branch for it, so no follow request is
     * sent on return.
     */
    private static final int STATUS_FOLLOW = 3;
    private LinearLayout ly_back;
    private ImageView search;
    private ImageView share;
    private ImageView setting;
    private TextView exhabation_name;
    private ImageView head_pic;
    private TextView name;
    private TextView attention_count;
    private TextView summary;
    private TextView time;
    private android.widget.LinearLayout ll_attention;
    private ImageView share_status;
    private TextView tv_share;
    private TextView tv_share_count;
    private android.support.design.widget.TabLayout tablayout;
    private android.support.v4.view.ViewPager viewPager;
    private TextView chat;
    private TextView review;
    private android.widget.FrameLayout ll_review;
    private ImageView no_read_exhibition;
    private TextView join;
    private ImageView exhabation_status;
    private RelativeLayout rl_contact;
    private RelativeLayout rl_yunshuo;
    private RelativeLayout rl_phone;
    private RecyclerView recyclerView;
    /**
     * 获取所有展会信息
     */
    private ExhibitionVo exhibitionVo;
    /**
     * Filled once with the "all" and "my" booth fragments on the first successful detail response;
     * dealData uses its emptiness to tell a first load from a reload.
     */
    private List<Fragment> fragmentList;
    private FragmentManager fragmentManager;
    /**
     * 获取该展会的详情
     */
    private static final int EXHABATION_DETAIL = 0;
    /**
     * Returns an ExhabationEntity for the exId sent in the request body; its response is tagged
     * EXHABATION_DETAIL.
     */
    private String exhabationDetailUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/getExDetails.do";
    /**
     * -1 when the intent has no "exId" extra; sent as a string body parameter by the detail,
     * unread-check, follow and unfollow requests and passed to the child screens.
     */
    private int exId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibation_detail);
        // The intent is read first so that, on re-creation, the value from savedInstanceState
        // overrides it.
        getDataFromIntent();
        if (savedInstanceState != null) {
            exId = savedInstanceState.getInt("exId");
            // Reads back whatever SaveApplicationUtils.saveBundle wrote in onSaveInstanceState.
            SaveApplicationUtils.getBundle(savedInstanceState);
        }
        // initView must run before initListner, which attaches listeners to the views it finds,
        // and before initData, whose responses write into those views.
        initView();
        initListner();
        initData();
        //注册更新成功的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("editBoothsuccess");
        intentFilter.addAction("editExhabatesuccess");
        //广播
        editExhabationSuccessReceiver = new EditExhabationSuccessReceiver();
        // Registered here and unregistered in onDestroy, so either edit broadcast reloads the page
        // while the activity exists, even when it is not in front.
        registerReceiver(editExhabationSuccessReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(editExhabationSuccessReceiver);
        // Stops all JCVideoPlayer playback; onPause does the same, so video stops whenever the
        // activity leaves the foreground, not only when it is destroyed.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }
    private void getDataFromIntent() {
        exId = getIntent().getIntExtra("exId", -1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the reads in onCreate so a re-created activity keeps the same exId.
        outState.putInt("exId", exId);
        SaveApplicationUtils.saveBundle(outState);
    }

    private View line1;
    private View line2;

    //条目点击的回调接口
    public interface JumpInterface {
        /**
         * connectNet runs each time the second tab is selected. joinExhibition runs when join is pressed
         * while free booths remain.
         */
        public void connectNet();

        //参加展会
        public void joinExhibition(int exId);
    }

    /**
     * Looks up every view. search, share and setting start hidden, and only checkExhabationStatus
     * can show setting again. The setup popup's content is inflated once here, so its three menu
     * items exist before initListner binds them and setUpTitle labels them.
     */
    private void initView() {
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        search = (ImageView) findViewById(R.id.search);
        search.setVisibility(View.GONE);
        share = (ImageView) findViewById(R.id.share);
        share.setVisibility(View.GONE);
        setting = (ImageView) findViewById(R.id.setting);
        setting.setVisibility(View.GONE);
        exhabation_name = (TextView) findViewById(R.id.exhabation_name);
        head_pic = (ImageView) findViewById(R.id.head_pic);
        name = (TextView) findViewById(R.id.name);
        attention_count = (TextView) findViewById(R.id.attention_count);
        summary = (TextView) findViewById(R.id.summary);
        time = (TextView) findViewById(android.support.v4.R.id.time);
        ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
        share_status = (ImageView) findViewById(R.id.share_status);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share_count = (TextView) findViewById(R.id.tv_share_count);
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        fragmentList = new ArrayList<>();
        viewPager = (ViewPager) findViewById(R.id.vp_view);
        fragmentManager = getSupportFragmentManager();
        chat = (TextView) findViewById(R.id.chat);
        review = (TextView) findViewById(R.id.review);
        ll_review = (FrameLayout) findViewById(R.id.ll_review);
        no_read_exhibition = (ImageView) findViewById(R.id.no_read_exhibition);
        join = (TextView) findViewById(R.id.join);
        line1 = findViewById(android.support.v4.R.id.line1);
        line2 = findViewById(R.id.line2);
        exhabation_status = (ImageView) findViewById(R.id.exhabation_status);
        rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
        rl_yunshuo = (RelativeLayout) findViewById(R.id.rl_yunshuo);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        popView = LayoutInflater.from(this).inflate(R.layout.pop_exhabation_setup, null);
        inviteSeller = (NewMainDownItem) popView.findViewById(R.id.inviteSeller);
        manageExhabation = (NewMainDownItem) popView.findViewById(R.id.manageExhabation);
        manageExhabate = (NewMainDownItem) popView.findViewById(R.id.manageExhabate);
        setUpTitle();
        currentExhibationVo = new ExhibitionVo();
        videoplayer = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);

    }


    /**
     * Every click goes to onClick, which switches on the view id. rl_contact itself gets no
     * listener; only rl_yunshuo and rl_phone do.
     */
    private void initListner() {
        ly_back.setOnClickListener(this);
        search.setOnClickListener(this);
        share.setOnClickListener(this);
        setting.setOnClickListener(this);
        ll_attention.setOnClickListener(this);
        chat.setOnClickListener(this);
        ll_review.setOnClickListener(this);
        join.setOnClickListener(this);
        rl_yunshuo.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        inviteSeller.setOnClickListener(this);
        manageExhabation.setOnClickListener(this);
        manageExhabate.setOnClickListener(this);
    }

    /**
     * Sends two separate POSTs, each with an 8 s connect timeout and up to 5 retries: the detail
     * request tagged EXHABATION_DETAIL and the unread-review check tagged CHECK_NO_READ_REVIEW
     * with type "4". It is called again on tab 0 selection, on return from the review screen and
     * on edit broadcasts, so every call re-renders the header and rebuilds the pager adapter.
     */
    public void initData() {
        RequestParams exhabationParams = new RequestParams(exhabationDetailUrl);
        exhabationParams.addBodyParameter("exId", "" + exId);
        exhabationParams.setConnectTimeout(8000);
        exhabationParams.setMaxRetryCount(5);
        PostEntity exhabationEntity = new PostEntity(ExhibationDetailActivity.this, EXHABATION_DETAIL, ExhabationEntity.class, exhabationParams);
        HttpUtils.getInstance().newPostEntity(exhabationEntity);


        RequestParams checkNoReadParams = new RequestParams(checkNoReadReviewUrl);
        checkNoReadParams.addBodyParameter("sourceId", "" + exId);
        checkNoReadParams.addBodyParameter("type", "4");
        checkNoReadParams.setConnectTimeout(8000);
        checkNoReadParams.setMaxRetryCount(5);
        PostEntity checkNoReadPostEntity = new PostEntity(ExhibationDetailActivity.this, CHECK_NO_READ_REVIEW, NoReadReviewEntity.class, checkNoReadParams);
        HttpUtils.getInstance().newPostEntity(checkNoReadPostEntity);
    }
    /**
     * Created by connectNet and closed in onFinished. Only follow and unfollow requests create a
     * new dialog, so the field keeps the last dialog created.
     */
    private Dialog loadingDialog;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.search:
                //搜索
                SearchExhibitionActivity.startActivity(ExhibationDetailActivity.this, "search_exhibite", exId);
                break;
            case R.id.setting:
                //设置
                initPop();
                break;
            case R.id.ll_attention:
                // A logged-out user is sent to the login screen instead. When logged in, the
                // current follow flag picks unfollow or follow, and nothing happens until the
                // detail response has set exhibitionVo.
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(ExhibationDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, STATUS_FOLLOW);
                } else if (exhibitionVo != null) {
                    if (exhibitionVo.isFollow()) {
                        connectNet(cancleAttentionUrl, STATUS_CANCLE_ATTENTION_EXHIABATION);
                    } else {
                        connectNet(attentionUrl, STATUS_ATTENTION_EXHIABATION);
                    }
                }
                break;
            case R.id.ll_review:
                // Opening the review screen and marking reviews read happen together. The set-read
                // request sends only type "4", with no exhibition id, and its success hides the
                // unread badge in dealData. Returning from the review screen runs initData through
                // onActivityResult, which checks the badge again.
                Intent intent = new Intent(ExhibationDetailActivity.this, ReviewExhibitionActivity.class);
                intent.putExtra("exId", exId);
                startActivityForResult(intent, STATUS_REVIEW);
                //调用接口
                RequestParams noReadReviewParams = new RequestParams(setReadReviewUrl);
                noReadReviewParams.addBodyParameter("type", "4");
                noReadReviewParams.setConnectTimeout(8000);
                noReadReviewParams.setMaxRetryCount(5);
                PostEntity noReadReviewPostEntity = new PostEntity(ExhibationDetailActivity.this, SET_READ_EXHIBITION, TradeBase.class, noReadReviewParams);
                HttpUtils.getInstance().newPostEntity(noReadReviewPostEntity);
                break;
            case R.id.join:
                if (exhibitionVo != null) {
                    // Free booths exist while validBoothCount is below boothnum. For example, with
                    // 3 of 5 taken, the registered JumpInterface gets joinExhibition; at 5 of 5 a
                    // "full" toast shows instead. The same comparison is passed to both fragments
                    // in dealData.
                    if (exhibitionVo.getValidBoothCount() < exhibitionVo.getBoothnum()) {
                        jumpInterface.joinExhibition(exId);
                    } else {
                        ToastTools.show(ExhibationDetailActivity.this, "展会已满");
                    }
                }
                break;
            case R.id.rl_yunshuo:
                if (exhibitionVo != null && exhibitionVo.getAuditUser() != null) {
                    // An auditor id of -1 means there is no contact, and return leaves onClick at
                    // once. Otherwise the id, as a string, goes to ContactSellerUtils. A null
                    // auditor or a missing exhibitionVo does nothing.
                    if (exhibitionVo.getAuditUser().getId() == -1) {
                        ToastTools.show(ExhibationDetailActivity.this, "没有联系方式");
                        return;
                    }
                    ContactSellerUtils.contactSller(ExhibationDetailActivity.this, exhibitionVo.getAuditUser().getId() + "");
                }
                break;
            case R.id.rl_phone:
                if (exhibitionVo != null && exhibitionVo.getAuditUser() != null) {
                    if (exhibitionVo.getAuditUser().getMobilephone() == null) {
                        ToastTools.show(ExhibationDetailActivity.this, "没有电话号码");
                        return;
                    }
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. A null mobile phone is caught above with a toast.
                    Intent phoneIntent = new Intent(
                            "android.intent.action.DIAL", Uri.parse("tel:" + exhibitionVo.getAuditUser().getMobilephone()));
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phoneIntent);
                }
                break;
            //邀请卖家
            case R.id.inviteSeller:
                // Each popup item dismisses the popup first, which also restores the window alpha
                // through the dismiss listener. The popup exists only after initPop has run, hence
                // the null check.
                if (setUpExhabationPop != null && setUpExhabationPop.isShowing()) {
                    setUpExhabationPop.dismiss();
                }
                //跳转进入选择卖家的列表
                Intent inviteSeller = new Intent(ExhibationDetailActivity.this, InviteMemActivity.class);
                inviteSeller.putExtra("type", "exhabation");
                inviteSeller.putExtra("exId",exId);
                startActivity(inviteSeller);
                break;
            case R.id.manageExhabation:
                //管理展会
                CreateExhibitionActivity.startACtivity(ExhibationDetailActivity.this,"edit",exhibitionVo);
                if (setUpExhabationPop != null && setUpExhabationPop.isShowing()) {
                    setUpExhabationPop.dismiss();
                }
                break;
            case R.id.manageExhabate:
                //管理展位
                if (setUpExhabationPop != null && setUpExhabationPop.isShowing()) {
                    setUpExhabationPop.dismiss();
                }
                // EditBoothActivity gets the whole exhibitionVo as an extra. An "editBoothsuccess"
                // broadcast reloads the booth list through the receiver.
                Intent manageExhabate = new Intent(ExhibationDetailActivity.this, EditBoothActivity.class);
                manageExhabate.putExtra("exhibitionVo", exhibitionVo);
                startActivity(manageExhabate);
                break;
        }
    }

    //关注展会的链接
    private String attentionUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/addExhibitionFollow.do";
    //取消关注展会的链接
    private String cancleAttentionUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/cancelExhibitionFollow.do";

    /**
     * Posts exId to the given follow or unfollow url and tags the request with status, so dealData
     * knows which result came back. The loading dialog shown here is closed by onFinished.
     */
    private void connectNet(String url, int status) {
        RequestParams attentionParams = new RequestParams(url);
        attentionParams.addBodyParameter("exId", "" + exId);
        attentionParams.setConnectTimeout(8000);
        attentionParams.setMaxRetryCount(5);
        PostEntity attentionEntity = new PostEntity(ExhibationDetailActivity.this, status, TradeBase.class, attentionParams);
        HttpUtils.getInstance().newPostEntity(attentionEntity);
        loadingDialog = LoadingDialogUtils.createLoadingDialog(ExhibationDetailActivity.this, "");
    }

    @Override
    public void onReceiveMsg(Object t) {
    }

    /**
     * Only this single-object callback with a status does anything. The other result, error and
     * cancel callbacks are empty, so a failed request leaves the views unchanged and shows no
     * message; onFinished still closes the dialog.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {
        dealData(t, status);
    }

    @Override
    public void onReceiveMsg(List<? extends Object> t) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> t, int status) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int status) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        LoadingDialogUtils.closeDialog(loadingDialog);
    }

    /**
     * Builds a new focusable PopupWindow around the one shared popView each time setting is
     * tapped, sized to wrap its content (-2), and shows it under the setting button. The
     * background drawable is what lets outside touches dismiss it. While it shows, the whole
     * window is dimmed to alpha 0.6, and the dismiss listener sets it back to 1.0.
     */
    private void initPop() {
        setUpExhabationPop = new PopupWindow(popView, -2, -2, true);
        //设置popieWindow窗体是否可点击空白部分关闭（配合setOutSide使用）
        setUpExhabationPop.setBackgroundDrawable(new BitmapDrawable());
        setUpExhabationPop.showAsDropDown(setting);
        setUpExhabationPop.setFocusable(true);
        setUpExhabationPop.setOutsideTouchable(true);
        //在页面添加黑影，以突出弹出框
        backgroundAlpha(0.6f);
        setUpExhabationPop.update();
        setUpExhabationPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Changes the alpha in this activity's window attributes, so the whole screen fades, not just
     * the area behind the popup; 1.0 is fully opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * In every branch, state 0 means success and state 1 means a server error whose stateInfo is
     * shown as a toast; any other state is ignored.
     */
    protected void dealData(Object t, int status) {
        //分类处理请求的数据
        switch (status) {
            case STATUS_ATTENTION_EXHIABATION:
                TradeBase tradeBase = (TradeBase) t;
                int state = tradeBase.getState();
                if (state == 0) {
                    // The result intent records which exhibition changed and its new follow state
                    // for the screen that started this one; it is delivered when this activity
                    // finishes. Flipping the local flag makes the next tap send the opposite
                    // request.
                    Intent attentionIntent = new Intent(ExhibationDetailActivity.this, ExhibitionActivity.class);
                    attentionIntent.putExtra("isAttention", true);
                    attentionIntent.putExtra("exId", exId);
                    setResult(Activity.RESULT_OK, attentionIntent);
                    exhibitionVo.setFollow(true);
                    share_status.setImageResource(R.mipmap.attention_exhabation_detail);
                    tv_share.setText("已关注");
                } else if (1 == state) {
                    //服务端异常的处理
                    String stateInfo = tradeBase.getStateInfo();
                    ToastTools.show(ExhibationDetailActivity.this, stateInfo);
                }
                break;
            case STATUS_CANCLE_ATTENTION_EXHIABATION:
                TradeBase cancleAttentionBase = (TradeBase) t;
                int cancleAttentionCode = cancleAttentionBase.getState();
                if (cancleAttentionCode == 0) {
                    // Mirror of the follow branch: reports isAttention false for this exId and
                    // resets the icon and label, so the next tap sends a follow request.
                    Intent cancleAttentionIntent = new Intent(ExhibationDetailActivity.this, ExhibitionActivity.class);
                    cancleAttentionIntent.putExtra("isAttention", false);
                    cancleAttentionIntent.putExtra("exId", exId);
                    setResult(Activity.RESULT_OK, cancleAttentionIntent);
                    share_status.setImageResource(R.mipmap.exhabation_add_share);
                    tv_share.setText("关注展会");
                    exhibitionVo.setFollow(false);
                } else if (1 == cancleAttentionCode) {
                    //服务端异常的处理
                    String cancleAttentionInfo = cancleAttentionBase.getStateInfo();
                    ToastTools.show(ExhibationDetailActivity.this, cancleAttentionInfo);
                }
                break;
            case EXHABATION_DETAIL:
                ExhabationEntity exhabationEntity = (ExhabationEntity) t;
                if (1 == exhabationEntity.getState()) {
                    ToastTools.show(ExhibationDetailActivity.this, exhabationEntity.getStateInfo());
                } else {
                    // A successful detail response replaces exhibitionVo, which the click
                    // handlers, the booth manager and the fragments all read from then on.
                    final ExhabationResInfo exhabationResInfo = exhabationEntity.getResInfo();
                    exhibitionVo = exhabationResInfo.getExhibitionVo();
                    exhabation_name.setText(exhibitionVo.getName());
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setCircular(true)
                            .setFailureDrawableId(R.mipmap.pic_load_failue)
                            .setConfig(Bitmap.Config.RGB_565)
                            .build();
                    // The head picture URL is LOGIN_HOST followed by the user's headpic path,
                    // loaded as a circle in RGB_565 with a failure image.
                    x.image().bind(head_pic, MyApplication.LOGIN_HOST + exhibitionVo.getUser().getHeadpic(), imageOptions);
                    name.setText(exhibitionVo.getUser().getNickname());
                    attention_count.setText(exhibitionVo.getFollowCount() + "人关注");
                    summary.setText(exhibitionVo.getSummary());
                    // Both times are epoch milliseconds, rendered as "yyyy.MM.dd---yyyy.MM.dd" by
                    // transferLongToDate.
                    time.setText(transferLongToDate("yyyy.MM.dd", exhibitionVo.getStarttime()) + "---" + transferLongToDate("yyyy.MM.dd", exhibitionVo.getEndtime()));
                    if (exhibitionVo.isFollow()) {
                        share_status.setImageResource(R.mipmap.attention_exhabation_detail);
                        tv_share.setText("已关注");
                    } else {
                        share_status.setImageResource(R.mipmap.exhabation_add_share);
                        tv_share.setText("关注展会");
                    }
                    // Only publicityway "VIDEO" shows the player. The video URL is set with an
                    // empty title, and Glide loads videoPic into the player's thumbnail view; any
                    // other value hides the player.
                    if ("VIDEO".equals(exhibitionVo.getPublicityway())) {
                        videoplayer.setVisibility(View.VISIBLE);
                        videoplayer.setUp(exhibitionVo.getVideo(), 1, "");
                        ImageView thumbImageView = videoplayer.thumbImageView;
                        Glide.with(ExhibationDetailActivity.this)
                                .load(exhibitionVo.getVideoPic())
                                .into(thumbImageView);
                    } else {
                        videoplayer.setVisibility(View.GONE);
                    }
                    checkExhabationStatus(exhibitionVo);
                    // The server's booths are copied into tempList so that appending does not
                    // change exhibitionVo's own list. While recruiting (status 0), each free slot
                    // becomes a placeholder booth numbered after the taken ones. For example,
                    // validBoothCount 3 and boothnum 5 add booths 4 and 5. If validBoothCount
                    // already reaches boothnum, the loop adds none.
                    List<ExhibitionBoothVo> list = exhibitionVo.getBoothVos();
                    List<ExhibitionBoothVo> tempList = new ArrayList<>();
                    tempList.addAll(list);
                    if (exhibitionVo.getStatus() == 0) {
                        for (int i = exhibitionVo.getValidBoothCount() + 1; i <= exhibitionVo.getBoothnum(); i++) {
                            //还未报名的
                            ExhibitionBoothVo exhibitionBoothVo = new ExhibitionBoothVo(i,1);
                            tempList.add(exhibitionBoothVo);
                        }
                    }
                    //只创建一次fragment
                    if (fragmentList.isEmpty()) {
                        //创建所有展位fragment
                        allExhabationFragment = ExhabationDetailFragment.newInstance("all", tempList,exhibitionVo.getStatus()==0,exhibitionVo.getValidBoothCount() < exhibitionVo.getBoothnum());
                        fragmentList.add(allExhabationFragment);
                        //创建我的展位fragment
                        myExhabationFragment = ExhabationDetailFragment.newInstance("my", "" + exId, exhibitionVo.getStatus()==0,exhibitionVo.getValidBoothCount() < exhibitionVo.getBoothnum());
                        fragmentList.add(myExhabationFragment);
                    }else {
                        allExhabationFragment.setList(tempList);
                    }
                    // A booth in status 0 opens only for the exhibition's owner, whom the grid reads here.
                    allExhabationFragment.setExhibitionVo(exhibitionVo);
                    //创建展会adapter
                    String[] titles ;
                    // Recruiting exhibitions show the fill ratio in the first title; 3 of 5 booths
                    // gives 所有展位（3/5）. Other statuses show the plain title.
                    if(exhibitionVo.getStatus() == 0 ){
                        titles = new String[]{"所有展位（" + exhibitionVo.getValidBoothCount()+ "/" + exhibitionVo.getBoothnum()+ "）","我的展位"};
                    }else {
                        titles = new String[]{"所有展位","我的展位"};
                    }
                    // Each reload builds a new adapter over the same fragmentList and titles, so a
                    // changed ratio appears in the tab title.
                    ExhabationPagerAdapter exhabationPagerAdapter = new ExhabationPagerAdapter(fragmentManager, fragmentList, titles);
                    // The new adapter and setupWithViewPager rebuild the tabs and select one; the activity's
                    // listener is dropped first, so only a user's tap reaches onTabSelected.
                    tablayout.setOnTabSelectedListener(null);
                    //ViewPage的適配器綁定
                    viewPager.setAdapter(exhabationPagerAdapter);
                    //添加tablayout与ViewPager的联动
                    tablayout.setupWithViewPager(viewPager);
                    //添加tablayout的监听器
                    tablayout.setOnTabSelectedListener(this);
                }
                break;
            //判断是否有新的展会回复
            case CHECK_NO_READ_REVIEW:
                NoReadReviewEntity noReadReviewEntity = (NoReadReviewEntity) t;
                if (noReadReviewEntity.getState() == 0) {
                    // A positive badge count shows the unread marker on the review entry; zero
                    // hides it.
                    TipsBadge tipsBadge = noReadReviewEntity.getResInfo().getTipsBadge();
                    //判断是否有新的回复
                    if (tipsBadge.getCount() > 0) {
                        //有新的回复
                        no_read_exhibition.setVisibility(View.VISIBLE);
                    } else {
                        no_read_exhibition.setVisibility(View.GONE);
                    }
                } else if (1 == noReadReviewEntity.getState()) {
                    ToastTools.show(ExhibationDetailActivity.this, noReadReviewEntity.getStateInfo());
                }
                break;
            case SET_READ_EXHIBITION:
                TradeBase resultEntity = (TradeBase) t;
                if (resultEntity.getState() == 0) {
                    // Success hides the marker at once without waiting for the next unread check.
                    no_read_exhibition.setVisibility(View.GONE);
                } else if (1 == resultEntity.getState()) {
                    ToastTools.show(ExhibationDetailActivity.this, resultEntity.getStateInfo());
                }
                break;
        }
    }


    /**
     * 检查展会的状态
     *
     * @param exhibitionVo
     */
    private void checkExhabationStatus(ExhibitionVo exhibitionVo) {
        // The owner test compares the exhibition's username with the current user's name. Views
        // are only shown or hidden in the cases below, and anything a branch does not set keeps
        // its current visibility. So a reload after a status change does not hide buttons that an
        // earlier status showed. Status 0, the recruiting state, shows the most controls.
        if (exhibitionVo.getStatus() == 0) {
            //招商中
            exhabation_status.setImageResource(R.mipmap.exhabation_seeking);
            if (exhibitionVo.getUsername().equals(MyApplication.instance.getCurrentUser().getName())) {
                chat.setVisibility(View.VISIBLE);
                ll_review.setVisibility(View.VISIBLE);
                join.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                setting.setVisibility(View.VISIBLE);
            } else {
                // Non-owners with the "CHCI" identity also get join and its divider; other
                // non-owners get only chat. Setting stays hidden for both.
                if (UserUtils.isIdentify(MyApplication.instance.getCurrentUser(), "CHCI")) {
                    //采购商加入展会 设置不显示
                    chat.setVisibility(View.VISIBLE);
                    join.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    setting.setVisibility(View.GONE);
                } else {
                    chat.setVisibility(View.VISIBLE);
                    setting.setVisibility(View.GONE);
                }
            }
        } else if (-1 == exhibitionVo.getStatus()) {
            setting.setVisibility(View.GONE);
            exhabation_status.setImageResource(R.mipmap.exhabation_vertifing);
            if (exhibitionVo.getUsername().equals(MyApplication.instance.getCurrentUser().getName())) {
                rl_contact.setVisibility(View.VISIBLE);
                chat.setVisibility(View.VISIBLE);
                ll_review.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
            } else {
                chat.setVisibility(View.VISIBLE);
            }

        } else if (-2 == exhibitionVo.getStatus()) {
            if (exhibitionVo.getUsername().equals(MyApplication.instance.getCurrentUser().getName())) {
                rl_contact.setVisibility(View.VISIBLE);
                setting.setVisibility(View.VISIBLE);
                exhabation_status.setImageResource(R.mipmap.exhabation_no_vertify);
                ll_review.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
            } else {
                setting.setVisibility(View.GONE);
                exhabation_status.setImageResource(R.mipmap.exhabation_vertifing);
                ll_review.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }
            chat.setVisibility(View.VISIBLE);
            inviteSeller.setVisibility(View.GONE);
        } else if (1 == exhibitionVo.getStatus()) {
            // Status 1 only hides setting and search and shows chat.
            setting.setVisibility(View.GONE);
            chat.setVisibility(View.VISIBLE);
            search.setVisibility(View.GONE);
        }
    }


    /**
     * long转string
     *
     * @return
     */
    private String transferLongToDate(String dateFormat, Long millSec) {
        // Formats with the device's default locale and time zone. millSec is unboxed for Date, so
        // a null value throws NullPointerException.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = new Date(millSec);
        return sdf.format(date);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        //公有fragment重新请求，私有fragment 判断是否登录后显示
        if (tab.getPosition() == 0) {
            viewPager.setCurrentItem(tab.getPosition());
            initData();
        } else {
            //判断是否登录
            if (MyApplication.instance.isLogin) {
                viewPager.setCurrentItem(1);
            }
            jumpInterface.connectNet();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    private PopupWindow setUpExhabationPop;
    private View popView;
    private NewMainDownItem inviteSeller;
    private NewMainDownItem manageExhabation;
    private NewMainDownItem manageExhabate;
    //设置标题
    private void setUpTitle() {
        inviteSeller.setContent(R.mipmap.invite_seller, "邀请展商", false);
        manageExhabation.setContent(R.mipmap.manage_exhabation, "管理展会", false);
        manageExhabate.setContent(R.mipmap.manage_exhabate, "管理展位", false);
    }

    public void setcurrentPage(int page) {
        // Selecting a tab that is not already selected fires onTabSelected while the listener is
        // attached, which for tab 0 reloads the data. setCurrentItem then moves the pager even
        // when getTabAt returns null, as before the adapter is set.
        TabLayout.Tab tab = tablayout.getTabAt(page);
        if (tab != null) {
            tab.select();
        }
        viewPager.setCurrentItem(page);
    }


    //条目点击的回调接口
    private JumpInterface jumpInterface;
    /**
     * The join button and selecting the second tab both call this interface, so it must be set
     * before either can happen.
     */
    public void setJumpInterface(JumpInterface jumpInterface) {
        this.jumpInterface = jumpInterface;
    }

    //评论展会
    private static final int STATUS_REVIEW = 5;
    //获取是否有未回复的评论接口
    private static final int CHECK_NO_READ_REVIEW = 6;
    /**
     * Returns a NoReadReviewEntity whose TipsBadge count drives the unread marker; the request is
     * tagged CHECK_NO_READ_REVIEW.
     */
    private String checkNoReadReviewUrl = MyApplication.EXHIBATION_HOST + "/phone/tipsBadge/getReviewMesssage.do";


    //设置已读回复的接口
    private static final int SET_READ_EXHIBITION = 7;
    /**
     * Marks review messages read; the response is parsed as TradeBase and tagged
     * SET_READ_EXHIBITION.
     */
    private String setReadReviewUrl = MyApplication.EXHIBATION_HOST + "/phone/tipsBadge/setRead.do";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the review screen reloads both requests. Other request codes,
        // including login's STATUS_FOLLOW, do nothing here.
        switch (requestCode) {
            case STATUS_REVIEW:
                initData();
                break;
        }
    }
    private EditExhabationSuccessReceiver editExhabationSuccessReceiver;
    private JCVideoPlayerStandard videoplayer;
    private ExhibitionVo currentExhibationVo;

    /**
     * Matches exactly the two actions in onCreate's filter, and either one reruns initData, so the
     * header, booth list and titles reflect the edit.
     */
    class EditExhabationSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("editExhabatesuccess".equals(action)||"editBoothsuccess".equals(action)){
                initData();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // The video player gets the back press first. When backPress returns true the press is
        // used up and the activity stays open.
        if (JCVideoPlayer.backPress()){
            return;
        }
        super.onBackPressed();
    }

    /**
     * Created on the first successful detail response and updated on later ones through setList
     * and setExhibitionVo.
     */
    private ExhabationDetailFragment allExhabationFragment;

    private ExhabationDetailFragment myExhabationFragment;
}
