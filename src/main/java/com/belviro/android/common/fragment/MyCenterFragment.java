/*
 * Shows the signed-in user's personal center: avatar, nickname, account id, earnings figures and
 * entry points to the wallet, bill, settings, OA, cloud terminal and profit pages. initViews
 * inflates the layout once and wires the listeners, which also sends the first earnings request;
 * onResume repeats the OA check, profile display and earnings request while logged in and
 * re-evaluates the profit entry. Every network reply comes back through onReceiveMsg and is routed
 * by request code to three handlers, each ignoring codes that are not its own. The QR popup and
 * the share panel are kept in fields so onPause and the share callbacks can dismiss them.
 */
package com.belviro.android.common.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.Constants;
import com.belviro.android.chci.terminal.view.RequstResultActivity;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.ProfitActivity;
import com.belviro.android.common.entity.MyCloudTerminalEntity;
import com.belviro.android.common.entity.MyCloudTerminalStatusEntity;
import com.belviro.android.common.entity.PointInfoEntity;
import com.belviro.android.common.entity.PointStatusEntity;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.UserIdentifys;
import com.belviro.android.common.tool.QRCodeTools;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.hmt.activity.AccountManagement;
import com.belviro.android.hmt.activity.MyCloudActivity;
import com.belviro.android.hmt.activity.NewBillListActivity;
import com.belviro.android.hmt.activity.RedWelfareRecordActivity;
import com.belviro.android.hmt.activity.Settings;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.activity.WalletActivity;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.oa.activity.OAHomeActivity;
import com.belviro.android.oa.entity.OAUser;
import com.belviro.android.oa.entity.OAUserEntitys;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;

/**
 * 个人中心自己信息展示页
 *
 */
public class MyCenterFragment extends BaseFragment implements ShareOperationInterface, PlatformActionListener {

    private static final String URL_ISACTIVATE_MEMORY = MyApplication.LOGIN_HOST + "/isActivateMemory.do";
    /**
     * 这个fragment子模块的最外层view
     */
    private View convertView;

    /**
     * 设置图标
     */
    private RelativeLayout settings;
    /**
     * 其他模块的入口
     */
    private RelativeLayout selfPerson;     //个人信息修改界面

    private RelativeLayout mWallet;     //钱包线上支持
    /**
     * QR card popup built by showPop; onPause dismisses it, which also runs its dismiss listener
     * and restores the window alpha.
     */
    private PopupWindow popupWindow;
    /**
     * Share panel returned by ShareTools.share; dismissSharePop closes and clears it after a share
     * completes, fails or is cancelled.
     */
    private PopupWindow sharePop;

    //创建可配置的显示图像ImageOptions
    private ImageOptions imageOptions;
    /**
     * 接口请求码
     */
    private final int REQUEST_POINT = 100, REQUEST_MY_CLOUDY_TERMINAL_STATUS = 102, REQUEST_OA_USER = 101;
    /**
     * 二维码界面
     */
    private ImageView ivQcCode;
    /**
     * Tapping this row opens the share panel, and the panel is also anchored to this view.
     */
    private RelativeLayout rlQcCode;
    /**
     * 自己的头像，显示用户名和帐号，显示二维码，今日金额、总金额
     */
    private ImageView selfHeadPic;
    private TextView selfNickName, account;
    /**
     * responseRequestPointerUI writes the total money into tvTodayPoint and tvAllRMB and today's
     * money into tvTodayRMB and tvAllPoint; tvTodayPoint's text is later passed on as the wallet
     * balance.
     */
    private TextView tvTodayPoint, tvTodayRMB;
    private TextView tvAllPoint, tvAllRMB;
    /**
     * 账户
     */
    private RelativeLayout rl_gain,rl_cost;

    /**
     * 卫星云管机收益
     */
    private ImageView mIv_enter_profit;
    /**
     * 根部滚动
     */
    private ScrollView svPerson;
    /**
     * Made visible only when the OA user request returns state 0, and hidden otherwise; tapping it
     * opens the OA home page.
     */
    private TextView btInOa;
    /**
     * Tapping it first queries the terminal status; the reply decides which page opens.
     */
    private RelativeLayout myCloudTerminal;


    /**
     * Builds xUtils image options for a 120dp square, center-cropped, circular image, with the
     * launcher icon shown while loading and on failure.
     */
    @Override
    public void initVariable() {
        //创建可配置的显示图像ImageOptions
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))//图片大小
                .setRadius(DensityUtil.dip2px(5))//ImageView圆角半径
                .setCrop(true)// 如果ImageView的大小不是定义为wrap_content, 不要crop.
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.ic_launcher)//加载中默认显示图片
                .setFailureDrawableId(R.drawable.ic_launcher)//加载失败后默认显示图片
                .setUseMemCache(true)//设置使用缓存
                .setIgnoreGif(false)//是否忽略GIF
                .setCircular(true)//设置圆形ImageView
                .build();
    }


    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public View initViews() {
        // The inflated tree is cached in convertView, so later calls return the same view and
        // listeners plus the first points request are set up only once.
        if (convertView == null) {
            // Inflated with no parent; the fragment framework attaches the returned view.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.activity_personal_center, null);
            mIv_enter_profit = (ImageView) convertView.findViewById(R.id.iv_enter_profit);
            selfHeadPic = (ImageView) convertView.findViewById(R.id.person_pic);
            selfNickName = (TextView) convertView.findViewById(R.id.person_name);
            account = (TextView) convertView.findViewById(R.id.account);
            selfPerson = (RelativeLayout) convertView.findViewById(R.id.item_person);
            mWallet = (RelativeLayout) convertView.findViewById(R.id.wallet);
            settings = (RelativeLayout) convertView.findViewById(R.id.settings);
            ivQcCode = (ImageView) convertView.findViewById(R.id.self_qc_code);
            tvTodayPoint = (TextView) convertView.findViewById(R.id.tv_self_today_point);
            tvTodayRMB = (TextView) convertView.findViewById(R.id.tv_self_today_rmb);
            tvAllPoint = (TextView) convertView.findViewById(R.id.tv_self_all_point);
            tvAllRMB = (TextView) convertView.findViewById(R.id.tv_self_all_rmb);
            rlQcCode = (RelativeLayout) convertView.findViewById(R.id.modify_self_qc_code);
            svPerson = (ScrollView) convertView.findViewById(R.id.sv_personal);
            rl_gain = (RelativeLayout) convertView.findViewById(R.id.rv_self_today);
            rl_cost = (RelativeLayout) convertView.findViewById(R.id.rv_self_all);
            btInOa = (TextView) convertView.findViewById(R.id.bt_in_oa);
            myCloudTerminal = (RelativeLayout) convertView.findViewById(R.id.my_cloud_terminal);

            initListners();
        }
        return convertView;
    }


    /**
     * Left empty and without calling super, so pager visibility changes trigger nothing here;
     * refreshing relies on onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }


    private void initListners() {
        // ShareSDK is initialised here, before the QR row can start any share.
        ShareSDK.initSDK(mActivity);
        // These views share the fragment's own onClick, which dispatches on the view id.
        selfPerson.setOnClickListener(this);
        mWallet.setOnClickListener(this);
        settings.setOnClickListener(this);
        ivQcCode.setOnClickListener(this);
        rlQcCode.setOnClickListener(this);
        btInOa.setOnClickListener(this);
        myCloudTerminal.setOnClickListener(this);

        //卫星云管机收益
        mIv_enter_profit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //跳转到卫星云管机收益页面
                Intent intent = new Intent(mActivity, ProfitActivity.class);
                startActivity(intent);
            }
        });
        // Opens the wallet with the current text of tvTodayPoint, e.g. "￥12.50" after a reply with
        // total money 12.5; before any reply it is whatever the layout shows.
        rl_gain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WalletActivity.class);
                intent.putExtra("balance", tvTodayPoint.getText().toString());
                startActivity(intent);
            }
        });
        // Opens the bill list with isIncome set to true.
        rl_cost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, NewBillListActivity.class);
                intent.putExtra("isIncome", true);
                startActivity(intent);
            }
        });


        // Pressing inside the scroll view enables swiping on the main activity's pager and lifting
        // the finger disables it again; other actions leave it unchanged.
        svPerson.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        MainActivity.mActivity.viewPager.setScrollble(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        MainActivity.mActivity.viewPager.setScrollble(false);
                        break;
                }
                // Returning false lets the ScrollView still handle the touch and scroll normally.
                return false;
            }
        });

        // First earnings request at wiring time; onResume also requests when logged in, so the
        // first display can send two requests.
        getPointFromService();
    }

    /**
     * 是否是oa用户
     */
    private void getOaUser() {
        // Reply arrives in onReceiveMsg with REQUEST_OA_USER and is parsed as OAUserEntitys.
        String url = MyApplication.OA_HOST + "/oa_user/get.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        PostEntity entity = new PostEntity(this, REQUEST_OA_USER, OAUserEntitys.class, requestParams);
        HttpUtils.getInstance().postEntity(entity);
    }

    /**
     * 通过接口从服务器获取积分和卫星卫视的情况
     */
    private void getPointFromService() {
        RequestParams params = new RequestParams(MyApplication.LOGIN_HOST + "/integral/get.do");
        // Connect timeout in milliseconds: 10 * 60 * 1000 = 600000, ten minutes.
        params.setConnectTimeout(10 * 60 * 1000);
        params.setMultipart(true);// 有上传文件时使用multipart表单
        // PostEntity binds this fragment as callback, the request code and the result class, so
        // the reply reaches onReceiveMsg already parsed into PointStatusEntity.
        PostEntity entity = new PostEntity(this, REQUEST_POINT, PointStatusEntity.class, params);
        HttpUtils.getInstance().newPostEntity(entity);
    }

    /**
     * 我的华盟云终端状态
     */
    private void getMyCloudTerminalStatusAndLoading() {
        // The dialog goes into the inherited loadingDialog field so onReceiveMsg or onFinished can
        // close it when the request ends.
        loadingDialog = LoadingDialogUtils.createLoadingDialog(mActivity, "");
        RequestParams params = new RequestParams(Constants.termial_checkVersion);
        // Reads the current user's name, so a current user must be present when the terminal row
        // is tapped.
        params.addQueryStringParameter("userName", MyApplication.instance.getCurrentUser().getName());
        params.setConnectTimeout(10 * 60 * 1000);
        PostEntity entity = new PostEntity(this, REQUEST_MY_CLOUDY_TERMINAL_STATUS, MyCloudTerminalStatusEntity.class, params);
        HttpUtils.getInstance().newPostEntity(entity);
    }

    /**
     * 接收xutils网络请求消息回调
     *
     * @param resultObj           返回的实体
     * @param requestMessageCode, 网络请求码
     */
    @Override
    public void onReceiveMsg(Object resultObj, int requestMessageCode) {
        // Closes the dialog on every reply, including the points and OA replies that did not open
        // it.
        LoadingDialogUtils.closeDialog(loadingDialog);
        // Each handler checks the request code itself, so calling all three in turn is the
        // routing; for each known code exactly one of them acts.
        responseRequestPointerUI(resultObj, requestMessageCode);
        responseRequestOAUIAndInitOAParam(resultObj, requestMessageCode);
        responseRequestMyCloudTerminalStatus(resultObj, requestMessageCode);
    }

    @Override
    public void onFinished() {
        // Also closes the dialog when the request finishes, covering paths where onReceiveMsg is
        // not reached.
        LoadingDialogUtils.closeDialog(loadingDialog);
    }

    /**
     * 响应积分请求转UI
     */
    private void responseRequestPointerUI(Object resultObj, int requestMessageCode) {
        if (requestMessageCode == REQUEST_POINT) {
            PointStatusEntity pointStatusEntity = (PointStatusEntity) resultObj;
            // State 0 marks a successful reply; any other state shows the server's stateInfo as a
            // toast.
            if (pointStatusEntity.getState() == 0) {
                // Declared final so the Runnable below can read it.
                final PointInfoEntity infoEntity = pointStatusEntity.getResInfo().getIntegral();
                // Text updates are posted to the UI thread because this callback may run
                // elsewhere.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Both amounts are formatted to two decimals, e.g. total money 12.5 gives
                        // "￥12.50" here and "12.50" in tvAllRMB.
                        tvTodayPoint.setText("￥" + String.format("%.2f", Double.valueOf(infoEntity.getTotalMoney()))); //总收入
                        tvTodayRMB.setText(String.format("%.2f", Double.valueOf(infoEntity.getTodayMoney()))); //今日收益
                        tvAllPoint.setText("￥" + String.format("%.2f", Double.valueOf(infoEntity.getTodayMoney()))); //今日授权
                        tvAllRMB.setText(String.format("%.2f", Double.valueOf(infoEntity.getTotalMoney())));   //成本
                    }
                });
            } else {
                ToastTools.show(mActivity, pointStatusEntity.getStateInfo());
            }
        }
    }

    /**
     * 响应OA用户请求转并初始化OA对应参数
     */
    private void responseRequestOAUIAndInitOAParam(Object resultObj, int requestMessageCode) {

        if (requestMessageCode == REQUEST_OA_USER) {
            OAUserEntitys oaUserEntity = (OAUserEntitys) resultObj;
            // On success the OA button is shown and the OA user is stored in the application for
            // the OA pages; any other state hides the button.
            if (oaUserEntity.getState() == 0) {
                btInOa.setVisibility(View.VISIBLE);
                OAUser oaUser = oaUserEntity.getResInfo().getOaUser();
                MyApplication.instance.setOaUser(oaUser);
            } else {
                btInOa.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 响应我的华盟云终端状态响应
     *
     * @param resultObj
     * @param requestMessageCode
     */
    private void responseRequestMyCloudTerminalStatus(Object resultObj, int requestMessageCode) {

        if (requestMessageCode == REQUEST_MY_CLOUDY_TERMINAL_STATUS) {
            MyCloudTerminalStatusEntity myCloudTerminalStatusEntity = (MyCloudTerminalStatusEntity) resultObj;
            //判断是否请求成功
            if (myCloudTerminalStatusEntity.getState() == 0) {
                MyCloudTerminalEntity myCloudTerminalEntity = myCloudTerminalStatusEntity.getResInfo();
                // chci 2 opens the cloud page directly; chci 1 opens it only when chciStatus is
                // "T"; anything else opens the result page, e.g. chci 1 with status "F".
                int chciCode = myCloudTerminalEntity.getChci();
                String chciStatusCode = myCloudTerminalEntity.getChciStatus();
                //是否预绑定终端
                if (2 == chciCode) {
                    startMyCloudActivity();
                } else if (1 == chciCode && "T".equals(chciStatusCode)) { //是否绑定了终端
                    startMyCloudActivity();
                } else {
                    RequstResultActivity.startWithCmd(mActivity, "init_status", "SUCESS_FORWORD_FRONT");
                }

            } else {

                ToastTools.show(mActivity, myCloudTerminalStatusEntity.getStateInfo());
            }

        }
    }

    private void startMyCloudActivity() {
        // Any open MyCloudActivity instance is finished first so the new one replaces it.
        if (MyCloudActivity.myCloudActivity != null) {
            MyCloudActivity.myCloudActivity.finish();
        }
        Intent mct = new Intent(getActivity(), MyCloudActivity.class);
        // Concatenating with an empty string sends the user id as a String extra.
        mct.putExtra("uName", "" + MyApplication.instance.hmtUser.getUserid());
        startActivity(mct);
    }

    /**
     * 失败回调处理
     */
    @Override
    public void onError(Throwable paramThrowable, int requestCode) {
        super.onError(paramThrowable, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The OA check runs on every resume while logged in, so the button follows the current
        // account.
        if (MyApplication.instance.isLogin) {
            getOaUser();
        }

        if (MyApplication.instance.isLogin) {
            // The head picture path is relative and is prefixed with the login host.
            String headPicImg = MyApplication.LOGIN_HOST + MyApplication.instance.hmtUser.getHeadpic();
            // Glide loads it circle-cropped, showing head_default while loading and on error.
            Glide.with(this)
                    .load(headPicImg)
                    .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(mActivity))
                    .into(selfHeadPic);
            selfNickName.setText(MyApplication.instance.hmtUser.getNickname());
            account.setText(MyApplication.instance.hmtUser.getUserid());
            // Earnings are refreshed on every resume while logged in.
            getPointFromService();

        }

        // Runs whether or not the user is logged in, and reads the current user's identities.
        isHaveProfitEntrance();
    }

    //卫星云管机收益权限
    private void isHaveProfitEntrance() {

        // The profit icon is shown only if some identity equals
        // SATELLITE_CLOUD_MACHINE_COLLECTION; the loop returns at the first match, and a null list
        // or no match hides it.
        List<UserIdentifys> userIdentifys = MyApplication.instance.getCurrentUser().getUserIdentifys();

        if (userIdentifys != null) {
            for (UserIdentifys identifys : userIdentifys) {
                String identify = identifys.getIdentify();
                if ("SATELLITE_CLOUD_MACHINE_COLLECTION".equals(identify)) {
                    mIv_enter_profit.setVisibility(View.VISIBLE);
                    return;
                }
            }
            mIv_enter_profit.setVisibility(View.GONE);
        } else {
            mIv_enter_profit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Dismissing here also runs the popup's dismiss listener, which restores the window alpha
        // to 1.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        super.onPause();
    }


    @Override
    public void onClick(View v) {
        // The default branch sits mid-switch, but Java matches cases by value, so the cases after
        // it are still reached.
        switch (v.getId()) {
            case R.id.bt_in_oa:
                startOa();
                break;
            case R.id.item_person:
                Intent center = new Intent(mActivity, AccountManagement.class);
                startActivity(center);
                break;
            default:
                break;

            case R.id.wallet:
                Intent wallet = new Intent(mActivity, RedWelfareRecordActivity.class);
                startActivity(wallet);
                break;
            case R.id.settings:
                Intent settings = new Intent(mActivity, Settings.class);
                // Passes the displayed nickname text to the settings page.
                settings.putExtra("userName", selfNickName.getText().toString());
                startActivity(settings);
                break;

            case R.id.modify_self_qc_code:
                toShare();
                break;
            case R.id.my_cloud_terminal:
                getMyCloudTerminalStatusAndLoading();
                break;
            // Tapping the QR icon shows the personal QR card popup.
            case R.id.self_qc_code:
                changeHeadPicPop();
                break;
            // Logout: sends a logout call to the server with the ticket key, broadcasts a logout
            // action, clears the user and switches the main activity to its first fragment.
            case R.id.exit:
                //注销时，与服务器连接断开

                Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "userAction", "logout",
                        new Class[]{}, new Object[]{},
                        MyApplication.instance.getTicketKey());
                // The Call is built, reading the ticket key, before clearUser runs below.
                Client.INSTANCE.writeObject(call, true);

                Intent logoutIntent = new Intent();
                // Other components listening for this action react to the logout.
                logoutIntent.setAction("com.belviro.ReleaseListActivity.logout");
                mActivity.sendBroadcast(logoutIntent);
                MyApplication.instance.clearUser();
                MainActivity.mActivity.setCurrentFragment(0);
                break;
        }
    }

    private void startMyCloudTerminal() {

    }

    /**
     * 启动oa
     */
    private void startOa() {
        Intent intent = new Intent(mActivity, OAHomeActivity.class);
        startActivity(intent);
    }

    /**
     * 生成分享界面
     */
    private void toShare() {
        // Invitation link carrying the user id as the n parameter; changeHeadPicPop encodes the
        // same link into its QR image.
        String codePath = MyApplication.LOGIN_HOST + "/invitation.do?n=" + MyApplication.instance.hmtUser.getUserid();
        String shareImgUrl = "http://images.example/app/share.png";
        String summray = "老虎吃饭牛买单，动动手指就赚钱，您的朋友邀请您下载蝴蝶云。";
        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel("", codePath, shareImgUrl, summray,
                "NEWS", "share");
        // The panel is anchored at rlQcCode, and this fragment, as ShareOperationInterface,
        // receives the chosen platform in process or processMore.
        sharePop = ShareTools.share(mActivity, rlQcCode, this, model);
    }

    private void changeHeadPicPop() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_personal_qcode, null);

        ImageView ivHead = (ImageView) view.findViewById(R.id.iv_pop_person_head);
        ImageView ivSex = (ImageView) view.findViewById(R.id.iv_person_sex);
        ImageView ivCode = (ImageView) view.findViewById(R.id.iv_person_code);
        TextView nick = (TextView) view.findViewById(R.id.tv_pop_person_name);
        TextView phone = (TextView) view.findViewById(R.id.tv_pop_person_phone);

        // Same head picture URL as onResume, but loaded square with contact_seller as placeholder
        // and error image.
        String headPicImg = MyApplication.LOGIN_HOST + MyApplication.instance.hmtUser.getHeadpic();
        Glide.with(this)
                .load(headPicImg)
                .placeholder(R.mipmap.contact_seller)
                .error(R.mipmap.contact_seller)
                .centerCrop()
                .into(ivHead);

        nick.setText(MyApplication.instance.hmtUser.getNickname());
        String tel = MyApplication.instance.hmtUser.getTelephone();
        // An empty or null telephone falls back to the user id; the empty check comes first and
        // handles null without throwing.
        if ("".equals(tel) || tel == null) {
            tel = MyApplication.instance.hmtUser.getUserid();
        }
        phone.setText(tel);

        // Only an exact match shows the man icon; any other value, null included, shows the woman
        // icon.
        if ("男".equals(MyApplication.instance.hmtUser.getSex())) {
            ivSex.setImageResource(R.mipmap.sex_man);
        } else {
            ivSex.setImageResource(R.mipmap.sex_woman);
        }
        // The QR bitmap is square, with 195dp converted to pixels for both sides.
        final int height = DiPUtils.dip2px(mActivity, 195);
        String codePath = MyApplication.LOGIN_HOST + "/invitation.do?n=" + MyApplication.instance.hmtUser.getUserid();
        Bitmap bitmap = QRCodeTools.createQRImage(codePath, height,
                height);
        ivCode.setImageBitmap(bitmap);

        // The card is filled completely before the popup is shown.
        showPop(view);
    }


    private void showPop(View view) {
        // The popup sizes itself to the card's content.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the focusable popup close on an outside touch or back press.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        final WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Dims the activity window to alpha 0.6 while the card is shown.
        backgroundAlpha(0.6f);
        mActivity.getWindow().setAttributes(lp);

        //pop窗口消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //弹框消失时背景透明度处理
                backgroundAlpha(1f);
                mActivity.getWindow().setAttributes(lp);
            }
        });

        // Focusable so the popup receives key events and the back key closes it.
        popupWindow.setFocusable(true);
        // Centered over the window that holds this fragment's view.
        popupWindow.showAtLocation(convertView, Gravity.CENTER, 0, 0);
    }

    /**
     * Exactly 1 clears FLAG_DIM_BEHIND; any other value sets it, e.g. 0.6 dims the window behind.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void process(String platFormName, Object transferObj) {
        // transferObj为传递过来的分享内容ShareUrlModel
        if ("HMCOUDY".equals(platFormName)) {
            if (!MyApplication.instance.isLogin) {
                //未登录，跳转到登录界面
                Intent intent1 = new Intent(mActivity, LoginActivity.class);
                //把分享的内容也一起传递过去
                intent1.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivityForResult(intent1, 2);
            } else {
                Intent intent = new Intent(mActivity, ShareToChooseActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivity(intent);
            }
        } else {
            //其它的分享方式，比如微信方面分享消息。
            ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) transferObj;
            // Other platforms share through ShareTools with this fragment as listener, so
            // onComplete, onError or onCancel below reports the outcome.
            ShareTools.shareURL(platFormName, model, this);
        }
    }

    @Override
    public void processMore(String platFormName, Object transferObj) {
        // 调用系统分享选择
        ShareTools.shareSystem(mActivity,transferObj.toString());
    }


    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Every share outcome below closes the share panel; success and failure also show a toast.
        ToastTools.show(mActivity, "分享成功");
        dismissSharePop();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        ToastTools.show(mActivity, "分享失败");
        dismissSharePop();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        dismissSharePop();
    }


    private void dismissSharePop() {
        // Checking isShowing and nulling the field afterwards makes repeated calls do nothing.
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
            sharePop = null;
        }
    }


}
