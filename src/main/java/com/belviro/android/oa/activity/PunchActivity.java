/*
 * Runs the attendance clock-in screen. A continuous location fix feeds coordinates into a range
 * query to the server. The server's reply sets the screen state and, when the punch button started
 * it, decides whether to warn or to send the punch. Replies return through onReceiveMsg, told
 * apart by the status codes 1 (punch) and 2 (range query) given to each PostEntity. A Handler
 * advances the server-supplied time once per second, so the displayed clock follows server time
 * rather than the device clock. The flags isPunching, isComplete and isRefreshTime carry state
 * between the button, the network replies and the result screen.
 */
package com.belviro.android.oa.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.common.view.MyTitleBar;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.oa.entity.PunchReceiveEntity;
import com.belviro.android.oa.entity.PunchStartReceiveEntity;
import com.belviro.android.oa.entity.PunchStartResEntity;
import com.belviro.android.oa.utils.DateUtils;

import org.xutils.http.RequestParams;

public class PunchActivity extends OABaseActivity {

    @BindView(R.id.myTitleBar)
    MyTitleBar titleBar;
    @BindView(R.id.iv_punch_location)
    ImageView ivPunchLocation;
    @BindView(R.id.tv_punch_range)
    TextView tvPunchRange;
    @BindView(R.id.tv_punch_location)
    TextView tvPunchLocation;
    @BindView(R.id.rl_punch_location)
    RelativeLayout rlPunchLocation;
    @BindView(R.id.tv_punch_time)
    TextView tvPunchTime;
    @BindView(R.id.iv_punch_refresh)
    ImageView ivPunchRefresh;
    @BindView(R.id.iv_punching)
    ImageView ivPunching;
    @BindView(R.id.activity_punch)
    RelativeLayout activityPunch;
    @BindView(R.id.rl_punch_punching)
    RelativeLayout rlPunchPunching;
    @BindView(R.id.rl_finish_title)
    RelativeLayout rlFinishTitle;

    @BindView(R.id.tv_punch_hint)
    TextView tvPunchHint;
    @BindView(R.id.tv_hint_bottom)
    TextView tvHintBottom;

    @BindView(R.id.ll_over_hide)
    LinearLayout llOverHide;
    @BindView(R.id.iv_del_over_hide)
    ImageView ivDelOverHide;

    /**
     * Created in startLocation and released and set to null in onDestroy; mLocationListener
     * receives every fix it produces.
     */
    public AMapLocationClient mLocationClient = null;

    private String dateToday;
    /**
     * Read from the intent, then overwritten by showUpOrDown: true for a clock-out state or in
     * refresh mode. After a successful punch, a true value closes this screen.
     */
    private boolean isComplete = false;
    /**
     * Set only by the punch button. It tells initStartStatus to go on from the range reply to a
     * punch, and is cleared when the attempt fails, is cancelled or gets its reply.
     */
    private boolean isPunching = false;
    /**
     * Intent flag for refresh mode: the title bar and bottom hint are hidden, the finish row is
     * shown, and the button is labelled as an update of the clock-out.
     */
    private boolean isRefreshTime = false;
    /**
     * Last successful range reply; null until one arrives, which the history button checks before
     * opening the history screen.
     */
    private PunchStartResEntity startInfoEntity;
    /**
     * Latest fix from the listener; both stay 0.0 until a successful fix, and punching refuses to
     * send while both are non-positive.
     */
    private double Longitude = 0.0;
    private double Latitude = 0.0;
    private String address = "";

    /**
     * Server time in milliseconds, advanced by 1000 on each tick of message 100. It is static, so
     * every instance of this screen shares it.
     */
    public static long netNowDate = 0;
    /**
     * Time label of the latest warning popup; message 200 keeps re-posting and updating it only
     * while this is non-null.
     */
    private TextView tvPopHintInfo;

    /**
     * Lets only the first successful fix trigger a range query; later fixes just refresh the
     * coordinates and address.
     */
    private boolean isFirstLocation = true;

    /**
     * Two self-repeating one-second timers on the main thread: message 100 ticks the main clock,
     * and message 200 ticks the popup clock.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Removing before re-posting keeps at most one pending 100, so another
                    // sendEmptyMessage(100) from initStartStatus does not double the clock speed.
                    // Example: a netNowDate of 08:59:30 shows 08:59 and turns to 09:00 after 30
                    // ticks.
                    mHandler.removeMessages(100);
                    mHandler.sendEmptyMessageDelayed(100, 1000);
                    netNowDate += 1000;
                    tvPunchTime.setText(DateUtils.longToString(netNowDate, "HH:mm"));
                    break;
                case 200:
                    if (tvPopHintInfo != null) {
                        mHandler.removeMessages(200);
                        mHandler.sendEmptyMessageDelayed(200, 1000);
                        // Server time is used only once a range reply with a team rule and a
                        // nowDate of at least 1000 ms exists; otherwise the device clock is shown.
                        if (startInfoEntity != null && startInfoEntity.getTeamRule() != null && startInfoEntity.getNowDate() >= 1000) {
                            tvPopHintInfo.setText(DateUtils.longToString(netNowDate, "HH:mm"));
                        } else {
                            tvPopHintInfo.setText(DateUtils.longToString(System.currentTimeMillis(), "HH:mm"));
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void initVariables() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_punch);
        ButterKnife.bind(this);

        // Both flags default to false when the extra is absent.
        isRefreshTime = getIntent().getBooleanExtra("refreshTime", false);
        isComplete = getIntent().getBooleanExtra("isComplete", false);

        // The handler is a field initializer, so it already exists here; any pending ticks are
        // cleared before the screen starts.
        if (mHandler != null) {
            removeHadlerMsg();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            removeHadlerMsg();
        }
        // Stops updates, detaches the listener and releases the client so no fix arrives after the
        // screen is gone. The client was created by startLocation, which initView reaches through
        // initLocation.
        mLocationClient.stopLocation();
        mLocationClient.unRegisterLocationListener(mLocationListener);
        mLocationClient.onDestroy();
        mLocationClient = null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar.setTitleText("考勤打卡");
        titleBar.setLeftTvVisable(false);
        titleBar.setRightTvVisable(false);
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The history screen needs the range reply, so it opens only after one has arrived; before
        // that a location-failure toast is shown.
        titleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startInfoEntity == null) {
                    ToastTools.show(mContext, "定位失败，请重试");
                } else {
                    Intent intent = new Intent(mContext, PunchHistoryActivity.class);
                    intent.putExtra("startInfoEntity", startInfoEntity);
                    startActivity(intent);
                }
            }
        });

        dateToday = DateUtils.longToString(System.currentTimeMillis(), "yy-MM-dd");

        // In refresh mode the finish row replaces the title bar as the way back.
        if (isRefreshTime) {
            titleBar.setVisibility(View.GONE);
            tvHintBottom.setVisibility(View.GONE);
            rlFinishTitle.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            tvHintBottom.setVisibility(View.VISIBLE);
            rlFinishTitle.setVisibility(View.GONE);
        }
        initLocation();//高德地图定位
    }


    /**
     * 初始化定位
     */
    private void initLocation() {
        // The loading popup stays up until a reply reaches onReceiveMsg, which hides it first; the
        // first successful fix is what sends that range query.
        startLocation();
        showLoadingPop("");
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        //判断定位权限
        boolean permission = RequestPermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 111);
        // A missing permission only shows a toast; the client is still created and started, and
        // any location errors then reach the listener.
        if (!permission) {
            Toast.makeText(this, "请开启定位权限", Toast.LENGTH_SHORT).show();
        }
        mLocationClient = new AMapLocationClient(this);

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);   //高精度定位
        option.setOnceLocation(false);      //持续定位
        mLocationClient.setLocationListener(mLocationListener);        //注册监听函数
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    /**
     * Minimum gap between accepted clicks on the four click targets. lastClickTime is static, so
     * the gap also spans instances.
     */
    private final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = 0;

    @Override
    public void initData() {

    }

    @OnClick({R.id.iv_punch_refresh, R.id.rl_punch_punching, R.id.rl_finish_title, R.id.iv_del_over_hide})
    public void onClick(View view) {
        long curClickTime = System.currentTimeMillis();
        // Example: with the last accepted click at 5000 ms, a click at 5600 ms gives 600 < 1000
        // and is ignored, and lastClickTime stays 5000; a click at 6000 ms passes.
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            // 超过点击间隔后再将lastClickTime重置为当前点击时间
            lastClickTime = curClickTime;

            switch (view.getId()) {
                case R.id.iv_punch_refresh:
                    showLoadingPop("");
                    getLocationFromNet();
                    break;
                case R.id.rl_punch_punching:
                    // The punch button does not send a punch directly. It re-queries the range
                    // with the current coordinates, and initStartStatus decides what to do once
                    // that reply arrives.
                    isPunching = true;
                    getLocationFromNet();
                    break;

                case R.id.rl_finish_title:
                    finish();
                    break;

                case R.id.iv_del_over_hide:
                    llOverHide.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 打卡
     */
    private void punching() {
        // Blocks only when both coordinates are non-positive, which covers the 0.0 defaults before
        // any fix. Example: (0.0, 0.0) is blocked, while (116.4, -1.0) is sent.
        if (Longitude <= 0 && Latitude <= 0) {
            ToastTools.show(mContext, "请先获取当前位置！");
        } else {
            showLoadingPop("");
            // A null or blank address is replaced by a fixed placeholder text, so the request
            // always carries a location name.
            if (address == null || address.trim().isEmpty()) {
                address = "未知位置";
            }

            RequestParams params = new RequestParams(MyApplication.OA_HOST + "/clock_recorder/clock.do");
            params.addBodyParameter("clockLocation", address);
            params.addBodyParameter("clockLongitude", Longitude + "");
            params.addBodyParameter("clockLatitude", Latitude + "");
            // Status 1 routes the reply to the punch case of onReceiveMsg, with the body parsed as
            // PunchReceiveEntity.
            PostEntity postEntity = new PostEntity(this, 1, PunchReceiveEntity.class, params);
            HttpUtils.getInstance().postEntity(postEntity);
        }
    }

    /**
     * 查询考勤范围
     */
    private void getLocationFromNet() {
        RequestParams params = new RequestParams(MyApplication.OA_HOST + "/team_rule/get.do");
        params.addBodyParameter("clockLongitude", Longitude + "");
        params.addBodyParameter("clockLatitude", Latitude + "");
        // Status 2 routes the reply to the range case of onReceiveMsg, with the body parsed as
        // PunchStartReceiveEntity.
        PostEntity postEntity = new PostEntity(this, 2, PunchStartReceiveEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // Every reply ends the loading popup first, whichever request it answers.
        hindLoadingPop();
        switch (status) {
            case 1://打卡
                PunchReceiveEntity punchReceiveEntity = (PunchReceiveEntity) t;
                isPunching = false;
                // State 0 is success. The result screen is opened for result so that
                // onActivityResult refreshes this screen on return, unless isComplete closes it
                // right away.
                if (punchReceiveEntity != null && punchReceiveEntity.getState() == 0) {
                    Intent intent = new Intent(mContext, PunchResultActivity.class);
                    intent.putExtra("entity", punchReceiveEntity.getResInfo().getClockRecorder());
                    intent.putExtra("startInfoEntity", startInfoEntity);
                    startActivityForResult(intent, 1);

                    // Stops the clock ticks while the result screen is in front; the next range
                    // reply restarts them.
                    removeHadlerMsg();
                    isPunching = false;
                    if (isComplete) {
                        finish();
                    }
                } else if (punchReceiveEntity != null) {
                    ToastTools.show(mContext, punchReceiveEntity.getStateInfo());
                }
                break;

            case 2://获取考勤范围
                PunchStartReceiveEntity receiveEntity = (PunchStartReceiveEntity) t;
                if (receiveEntity == null) {
                    isPunching = false;
                    ToastTools.show(mContext, "获取区域信息失败，请重试");
                } else if (receiveEntity.getState() != 0) {
                    isPunching = false;
                    ToastTools.show(mContext, receiveEntity.getStateInfo());

                    tvHintBottom.setVisibility(View.GONE);
                    tvPunchHint.setVisibility(View.GONE);
                    if (receiveEntity.getState() == -2) {
                        finish();
                    }
                } else {
                    initStartStatus(receiveEntity);
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, int status) {
        super.onError(ex, status);
        // A range query or punch that got no answer ends the punch attempt as well.
        isPunching = false;
    }

    private void removeHadlerMsg() {
        if (mHandler != null) {
            mHandler.removeMessages(100);
            mHandler.removeMessages(200);
        }
    }

    /**
     * Type 1 is the out-of-range warning with a fixed message. Any other type is the early-leave
     * warning, whose time label message 200 keeps live. Confirm sends the punch and cancel ends
     * the attempt; both stop message 200 first.
     */
    private void showHintPopView(int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_punch_location_out, null);

        TextView cancle = (TextView) view.findViewById(R.id.tv_pop_cancel);
        TextView submit = (TextView) view.findViewById(R.id.tv_pop_submit);
        ImageView ivHint = (ImageView) view.findViewById(R.id.iv_punch_pop);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_punch_pop_hint);
        // Stored in the field so message 200 can update it; it keeps pointing at the last popup's
        // label after that popup closes.
        tvPopHintInfo = (TextView) view.findViewById(R.id.tv_punch_pop_info);

        if (type == 1) {
            ivHint.setImageResource(R.mipmap.punch_location_pop);
            tvHint.setText(getResources().getString(R.string.punch_location_out));
            tvPopHintInfo.setText(getResources().getString(R.string.punch_location_error));
        } else {
            ivHint.setImageResource(R.mipmap.punch_early);
            tvHint.setText(getResources().getString(R.string.punch_early_go));
            tvPopHintInfo.setText(DateUtils.longToString(netNowDate, "HH:mm"));
            mHandler.sendEmptyMessage(200);
        }

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(200);
                isPunching = false;
                hindPopView();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(200);
                hindPopView();

                punching();
            }
        });

        showPop(view, rlPunchPunching, Gravity.CENTER);
    }

    private void initStartStatus(PunchStartReceiveEntity startReceiveEntity) {
        // Clears both timers so the restart below leaves a single tick loop.
        removeHadlerMsg();

        startInfoEntity = startReceiveEntity.getResInfo();
        // Switches the displayed clock to server time and starts ticking from it.
        netNowDate = startReceiveEntity.getResInfo().getNowDate();
        tvPunchTime.setText(DateUtils.longToString(netNowDate, "HH:mm"));
        mHandler.sendEmptyMessage(100);

        PunchStartResEntity resInfo = startReceiveEntity.getResInfo();

        // isOver comes from DateUtils.isOverTime on server time and the rule's clock end time.
        // Together with the reply's status it chooses between clock-in and clock-out and decides
        // whether the early-leave warning applies.
        boolean isOver = DateUtils.isOverTime(netNowDate, resInfo.getTeamRule().getClockEndTime());
        if (resInfo.isIfInRange()) {
            tvPunchRange.setText(R.string.punch_location_normal);
            tvPunchRange.setTextColor(getResources().getColor(R.color.punch_location_normal));
            ivPunchLocation.setImageResource(R.mipmap.punch_location);
            // In range, the location label shows the user's team name; out of range, it shows the
            // address from the last fix.
            tvPunchLocation.setText(MyApplication.instance.getOaUser().getTeam().getName());
        } else {
            tvPunchRange.setTextColor(getResources().getColor(R.color.punch_location_out));
            tvPunchRange.setText(R.string.punch_location_out);
            ivPunchLocation.setImageResource(R.mipmap.punch_location_pop);
            tvPunchLocation.setText(address);

            ivPunching.setImageResource(R.mipmap.punch_yellow);
        }

        if (startReceiveEntity.getResInfo().isHaveOverTime()) {//加班
            llOverHide.setVisibility(View.VISIBLE);
        } else {
            llOverHide.setVisibility(View.GONE);
        }

        // Clock-in is offered only for status 1 when isOver is false; any other status, or status
        // 1 with isOver, shows clock-out.
        if (resInfo.getStatus() == 1 && !isOver) {//上班
            showUpOrDown(true);

        } else {
            showUpOrDown(false);
        }

        // Decides what a button-started punch does. Example: on a work day, in range, with status
        // 2, not over and no overtime, the type 2 popup appears and the punch waits for its
        // confirm; with overtime or with isOver, the punch is sent at once. Out of range on a work
        // day always shows the type 1 popup first.
        if (isPunching) {
            if (startReceiveEntity.getResInfo().isWorkDay()) {//工作日
                if (!resInfo.isIfInRange()) {
                    showHintPopView(1);
                } else if (resInfo.getStatus() == 2 || resInfo.getStatus() == 3) {
                    if (!isOver && !startReceiveEntity.getResInfo().isHaveOverTime()) {
                        showHintPopView(2);
                    } else {
                        punching();
                    }
                } else {
                    punching();
                }
            } else {//休息日不判断打卡时间
                punching();
            }
        }
    }

    /**
     * Sets the button image, the hint texts and isComplete for clock-in or clock-out. It reads
     * startInfoEntity, so it must run after initStartStatus assigns it.
     */
    private void showUpOrDown(boolean isUp) {
        ivPunching.setImageResource(R.mipmap.punch_yellow);

        String timeHint;
        String bottomHint;

        if (isUp) {
            timeHint = "上班打卡";
            bottomHint = "上班打卡" + startInfoEntity.getTeamRule().getClockStartTime() + "之前";

            isComplete = false;

            ivPunching.setImageResource(R.mipmap.punch_green);
        } else {
            timeHint = "下班打卡";
            bottomHint = "下班打卡" + startInfoEntity.getTeamRule().getClockEndTime() + "之后";
            isComplete = true;

            ivPunching.setImageResource(R.mipmap.punch_yellow);
        }
        // Refresh mode overrides both states: isComplete becomes true and the button becomes the
        // clock-out update.
        if (!isRefreshTime) {
            tvHintBottom.setVisibility(View.VISIBLE);
            tvPunchHint.setVisibility(View.VISIBLE);

            tvHintBottom.setText(bottomHint);
            tvPunchHint.setText(timeHint);
        } else {
            isComplete = true;
            tvHintBottom.setVisibility(View.GONE);
            tvPunchHint.setVisibility(View.VISIBLE);
            tvPunchHint.setText("更新下班卡");
            ivPunching.setImageResource(R.mipmap.punch_yellow);
        }

        // Out of range hides both hints whatever was set above and keeps the yellow image.
        if (startInfoEntity.isIfInRange()) {
            tvPunchHint.setVisibility(View.VISIBLE);
            tvHintBottom.setVisibility(View.VISIBLE);
        } else {
            tvPunchHint.setVisibility(View.GONE);
            tvHintBottom.setVisibility(View.GONE);
            ivPunching.setImageResource(R.mipmap.punch_yellow);
        }
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    // A null or empty address keeps the previous one, so the label and the punch
                    // use the last known address.
                    if (amapLocation.getAddress() != null && !"".equals(amapLocation.getAddress())) {
                        address = amapLocation.getAddress();
                    }

                    Longitude = amapLocation.getLongitude();
                    Latitude = amapLocation.getLatitude();

                    if (isFirstLocation) {
                        isFirstLocation = false;
                        getLocationFromNet();
                    }
                } else {
                    // The failure toast appears once per screen. isLocalFail is never cleared, so
                    // later failures stay silent even after a success.
                    if (!isLocalFail) {
                        ToastTools.show(mContext, "定位失败！");
                        isLocalFail = true;
                    }
                }

            }
        }
    };

    private boolean isLocalFail = false;

    /**
     * Any return from a screen started for result, whatever the request or result code, shows the
     * loader and re-queries the range so the screen matches the server again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        showLoadingPop("");
        getLocationFromNet();
    }
}
