/*
 * Workbench screen. It shows the user's company name, today's date and weekday, and the current
 * weather for the stored area, and it has three tiles that open the attendance, approval and log
 * screens. The attendance tile goes through a chain. It shows a loading dialog and starts a
 * location client. The first location callback stops and destroys that client. A good fix is
 * posted to the team-rule endpoint with request code 2. The reply comes back through onReceiveMsg,
 * and onReceiveClickRule chooses one of three punch screens. Weather is fetched separately by an
 * HTTP GET and written into the text views when it arrives.
 */
package com.belviro.android.oa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.Interface.NoDoubleClickListener;
import com.belviro.android.news.fragment.BaseAppFragment;
import com.belviro.android.oa.activity.ExamineActivity;
import com.belviro.android.oa.activity.LogActivity;
import com.belviro.android.oa.activity.PunchActivity;
import com.belviro.android.oa.activity.PunchCompleteActivity;
import com.belviro.android.oa.activity.PunchWeekendActivity;
import com.belviro.android.oa.entity.PunchStartReceiveEntity;
import com.belviro.android.oa.entity.PunchStartResEntity;
import com.belviro.android.oa.entity.WeatherEntity;
import com.belviro.android.oa.utils.OaLocationUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 工作台页面
 */

public class DeskFragment extends BaseAppFragment{
    //标题所需
    public static final String ARG_PARAM1 = "param1";
    /**
     * Title text passed through newInstance. Only initVariable sets it, so the title shows null
     * unless that runs before initView.
     */
    private String params1;
    private TextView tvFgName;

    private View mainView;
    private TextView tvTemperature;
    private TextView tvWind;
    private TextView tvArea;
    private TextView tvWeather;
    private TextView tvDate;
    private TextView tvWeek;
    private RelativeLayout rlCheckWorkAttendance;
    private RelativeLayout rlExamineAndApprove;
    private RelativeLayout rlDailyRecord;
    private SFProgrssDialog sfProgrssDialog;
    private AMapLocationClient aMapLocationClient;
    private TextView tvCompanyName;
    private ImageView ivBack;

    /**
     * One listener is shared by the three tiles and dispatches on the id of the clicked view.
     */
    public NoDoubleClickListener listener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()){
                case R.id.rl_check_work_attendance:
                    // This dialog is dismissed either by the location callback or by onReceiveMsg.
                    showLoadingPop("");
                    //定位回调成功后再跳转至考勤界面
                    aMapLocationClient = OaLocationUtils.initLoacation(getActivity(), mLocationListener);
                    break;
                case R.id.rl_examine_and_approve:
                    Intent intent = new Intent(mActivity, ExamineActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_daily_record:
                    Intent logIntent = new Intent(mActivity, LogActivity.class);
                    startActivity(logIntent);
                    break;
                default:
            }
        }
    };
    //定位监听回调
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Stopping at the first callback means only one fix is used per tap.
            aMapLocationClient.stopLocation();
            hindLoadingPop();
            // A null location gets no message; it only falls through to the teardown below.
            if ((null != amapLocation)) {
                // An AMap error code of 0 means the fix succeeded. Any other code is shown as a
                // permission or location failure.
                if (0 == amapLocation.getErrorCode()){
                    getLocationFromNet(amapLocation);
                    Log.e("location", amapLocation.toStr());

                } else {
                    //定位失败
                    ToastTools.show(getActivity(), "定位失败！请检查定位权限。");
                }
            }
            //注销监听并销毁定位客户端
            aMapLocationClient.unRegisterLocationListener(mLocationListener);
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
        }
    };

    @Override
    public View initView() {
        mainView = View.inflate(mActivity, R.layout.fragment_desk, null);
        tvFgName = (TextView) mainView.findViewById(R.id.fragment_name);
        tvFgName.setText(params1);
        rlCheckWorkAttendance = (RelativeLayout) mainView.findViewById(R.id.rl_check_work_attendance);
        rlExamineAndApprove = (RelativeLayout) mainView.findViewById(R.id.rl_examine_and_approve);
        rlDailyRecord = (RelativeLayout) mainView.findViewById(R.id.rl_daily_record);
        tvCompanyName = (TextView) mainView.findViewById(R.id.tv_company_name);
        tvTemperature = (TextView) mainView.findViewById(R.id.tv_temperature);
        tvWind = (TextView) mainView.findViewById(R.id.tv_wind);
        tvArea = (TextView) mainView.findViewById(R.id.tv_area);
        tvWeather = (TextView) mainView.findViewById(R.id.tv_weather);
        tvDate = (TextView) mainView.findViewById(R.id.tv_date);
        tvWeek = (TextView) mainView.findViewById(R.id.tv_week);

        rlCheckWorkAttendance = (RelativeLayout) mainView.findViewById(R.id.rl_check_work_attendance);
        rlExamineAndApprove = (RelativeLayout) mainView.findViewById(R.id.rl_examine_and_approve);
        rlDailyRecord = (RelativeLayout) mainView.findViewById(R.id.rl_daily_record);
        tvCompanyName = (TextView) mainView.findViewById(R.id.tv_company_name);
        tvTemperature = (TextView) mainView.findViewById(R.id.tv_temperature);
        tvWind = (TextView) mainView.findViewById(R.id.tv_wind);
        tvArea = (TextView) mainView.findViewById(R.id.tv_area);
        tvWeather = (TextView) mainView.findViewById(R.id.tv_weather);
        // This id is resolved from the photopicker package's R class, not the app's own R.
        // initData calls setOnClickListener on the result, so the view has to exist in
        // fragment_desk.
        ivBack = (ImageView) mainView.findViewById(me.lxz.photopicker.R.id.iv_back);
        // Runs last because it uses the views looked up above.
        initData();
        return mainView;
    }

    private void initData() {
        rlCheckWorkAttendance.setOnClickListener(listener);
        rlExamineAndApprove.setOnClickListener(listener);
        rlDailyRecord.setOnClickListener(listener);

        // Without a team, the company name keeps whatever text the layout gives it.
        if (MyApplication.instance.getOaUser().getTeam() != null){
            String name = MyApplication.instance.getOaUser().getTeam().getName();
            tvCompanyName.setText(name);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity, not just this fragment.
                mActivity.finish();
            }
        });
        // The weather arrives asynchronously and fills its views later. The date is set at once.
        getWeather();
        setDate();

    }

    private void setDate() {
        Calendar c = Calendar.getInstance();
        // Calendar numbers the days from 1 for Sunday to 7 for Saturday. For example, a Wednesday
        // gives 4, which appends 三 to form 星期三.
        int weekDay = c.get(Calendar.DAY_OF_WEEK);
        String weekday = "星期";
        if (weekDay == 1) {
            weekday += "日";
        } else if (weekDay == 2) {
            weekday += "一";
        } else if (weekDay == 3) {
            weekday += "二";
        } else if (weekDay == 4) {
            weekday += "三";
        } else if (weekDay == 5) {
            weekday += "四";
        } else if (weekDay == 6) {
            weekday += "五";
        } else if (weekDay == 7) {
            weekday += "六";
        }
        tvWeek.setText(weekday);

        Date date = new Date();
        // Uses the default locale and time zone, and gives a four-digit year with zero-padded
        // month and day between the Chinese unit characters.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String dateStr = sdf.format(date);
        tvDate.setText(dateStr);
    }

    /**
     * 获取天气信息
     */
    private void getWeather() {
        // The area's adcode is sent as the city parameter of the weather query.
        String adCode = MyApplication.instance.getAreaEntity().getAdCode();
        String key = "YOUR_AMAP_WEB_KEY";
        String url = MyApplication.AMAP_API_HOST + "/v3/weather/weatherInfo?key="+key+"&city="+adCode;
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson =  new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                WeatherEntity weatherEntity = gson.fromJson(result, WeatherEntity.class);
                // Only the first live entry is shown, so the reply must contain at least one.
                WeatherEntity.CityWeatherInfo cityWeatherInfo = weatherEntity.getLives().get(0);
                tvArea.setText(cityWeatherInfo.getCity());
                tvWeather.setText(cityWeatherInfo.getWeather());
                tvWind.setText(cityWeatherInfo.getWinddirection());
                tvTemperature.setText(cityWeatherInfo.getTemperature() + "°");
                // This later call overwrites the wind text set just above, so the shown value is
                // the direction followed by 风. The temperature ends with a degree sign, for
                // example 25°.
                tvWind.setText(cityWeatherInfo.getWinddirection()+"风");
                tvTemperature.setText(cityWeatherInfo.getTemperature() + "°");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void initVariable() {
        // A fragment built without newInstance has no arguments, and params1 then stays null.
        if (getArguments() != null) {
            params1 = getArguments().getString(ARG_PARAM1);
        }
    }
    /**
     * Stores the title under ARG_PARAM1, where initVariable reads it back.
     */
    public static DeskFragment newInstance(String param1) {
        DeskFragment fragment = new DeskFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }
    //根据定位经纬度获取打卡规则
    private void getLocationFromNet(AMapLocation currentLoation) {
        String uri = MyApplication.OA_HOST + "/team_rule/get.do";
        RequestParams params = new RequestParams(uri);
        // Coordinates are sent as the decimal text of the doubles, built by string concatenation.
        params.addBodyParameter("clockLongitude", "" + currentLoation.getLongitude());
        params.addBodyParameter("clockLatitude", "" + currentLoation.getLatitude());
        // The 2 is the request code handed back to onReceiveMsg, with this fragment as the
        // receiver.
        PostEntity<PunchStartReceiveEntity> entity = new PostEntity<>(this, 2, PunchStartReceiveEntity.class, params);
        HttpUtils.getInstance().postEntity(entity);
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // Dismisses the loading dialog whatever the result. It does nothing if the dialog is
        // already gone.
        hindLoadingPop();
        if (status == 2) {
            PunchStartReceiveEntity receiveEntity = (PunchStartReceiveEntity) t;
            // A nonzero state means the server refused the request, and its stateInfo text is
            // shown instead of opening a screen.
            if (receiveEntity.getState() != 0) {
                ToastTools.show(getActivity(), receiveEntity.getStateInfo());
            }else{
                onReceiveClickRule(receiveEntity);
            }
        }

    }

    /**
     * The order of checks decides the screen. Status 3 opens the completed screen. Otherwise a
     * non-workday with no overtime opens the weekend screen. Everything else, for example a
     * non-workday with overtime, opens PunchActivity. Only the first two routes receive
     * startInfoEntity as an extra.
     */
    private void onReceiveClickRule(PunchStartReceiveEntity receiveEntity){
        if (receiveEntity != null) {
            PunchStartResEntity startInfoEntity = receiveEntity.getResInfo();
            startInfoEntity.getNowDate();
            startInfoEntity.getTeamRule().getClockStartTime();
            Intent intent = null;
            if (receiveEntity.getResInfo().getStatus() == 3){
                intent = new Intent(mActivity, PunchCompleteActivity.class);
                intent.putExtra("startInfoEntity", startInfoEntity);
            }else if(!receiveEntity.getResInfo().isWorkDay() && !receiveEntity.getResInfo().isHaveOverTime()){
                intent = new Intent(mActivity, PunchWeekendActivity.class);
                intent.putExtra("startInfoEntity", startInfoEntity);
            }else{
                intent = new Intent(mActivity, PunchActivity.class);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onError(Throwable ex, int type) {
        super.onError(ex, type);
    }

    /**
     * 打开loading
     */
    public void showLoadingPop(String pushContent){
        // Each call creates a new dialog and replaces the field, so hindLoadingPop can only
        // dismiss the most recent one.
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(getActivity());
        sfProgrssDialog.showCustomProgrssDialog(pushContent);
    }

    /**
     * 隐藏loading
     */
    public void hindLoadingPop() {
        // The checks make the call do nothing when no dialog was created or it is already hidden.
        if (sfProgrssDialog != null&&sfProgrssDialog.isShowing()){
            sfProgrssDialog.dismiss();
        }
    }
}
