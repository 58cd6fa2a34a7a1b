/*
 * Shows the alert settings for one gateway passed in the intent under "box". It fetches that
 * gateway's device info over HTTP, shows a label for its alarm-sound mode, and opens
 * AlertVoiceChooseActivity with that info. When that screen reports a changed sound mode, the
 * event handler here sets a flag, and the next onResume refetches the info after 600 ms so the
 * label matches the new mode. initIntent has to run before initData because the request needs
 * mBoxDevice.
 */
package com.belviro.android.sensor.view.alert;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.ezsdk.EzBaseActivity;
import com.belviro.android.sensor.EzEventMsg;
import com.belviro.android.sensor.EzResultCallback;
import com.belviro.android.sensor.GatewayManager;
import com.belviro.android.sensor.ezbean.EzBaseResult;
import com.belviro.android.sensor.ezbean.EzDeviceListBean;
import com.belviro.android.sensor.ezbean.EzHttpManager;
import com.belviro.android.sensor.ezbean.SingleGwInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/***
 * 描述：报警设置界面
 ***/
public class AlertSettingActivity extends EzBaseActivity {

    /**
     * Intent extra key shared with AlertVoiceChooseActivity for passing the SingleDeviceInfo.
     */
    public static final String SignleDeviceInfo="singleDeviceInfo";
    @BindView(R.id.msg_switch)
    ToggleButton msgSwitch;
    @BindView(R.id.text_top_title)
    TextView textTopTitle;
    @BindView(R.id.tv_setting)
    TextView tvVoiceSetting;
    private EzDeviceListBean.DeviceItem mBoxDevice;//网关设备
    private Handler mHandler = new Handler();//延迟重新获取数据的handler
    /**
     * Set to true by onAlertSoundChangeEvent and read in onResume; nothing shown here sets it back
     * to false.
     */
    private boolean isRequestData = false;//是否需要重新获取数据
    private SingleGwInfo singleGwInfo;
    private SingleGwInfo.SingleDeviceInfo deviceInfo;
    /**
     * Alarm-sound mode number from the server; AlertVoiceChooseActivity treats 1 as long, 0 as
     * short and 2 as silent.
     */
    private int soundMode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_alert_setting;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        // Stays null if the extra is absent, and initData then sends no request.
        this.mBoxDevice = (EzDeviceListBean.DeviceItem) getIntent().getSerializableExtra("box");
    }

    @Override
    public void initViews() {
        textTopTitle.setText(R.string.alert_setting_title);

    }

    @Override
    public void initData() {
        if (mBoxDevice != null) {
            // The response arrives as a raw JSON string and is parsed with Gson inside the
            // callback.
            x.http().post(EzHttpManager.getSingleDeviceInfo(mBoxDevice.getDeviceSerial()), new EzResultCallback<String>(this) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    Log.e("test", result);
                    singleGwInfo = new Gson().fromJson(result, SingleGwInfo.class);
                    if (singleGwInfo != null) {
                        deviceInfo = singleGwInfo.getData();
                    }
                    if (deviceInfo != null) {
                        soundMode = deviceInfo.getAlarmSoundMode();
                        // -1 is treated as "no label for this mode"; any other result goes to
                        // setText(int), so it must be a string resource id.
                        if (GatewayManager.setVoiceMode(soundMode) != -1) {
                            tvVoiceSetting.setText(GatewayManager.setVoiceMode(soundMode));
                        }
                    }
                }
            });

        }


    }

    /**
     * Posts a message-subscription request for the gateway serial and shows the server's message
     * as a toast.
     */
    private void sub() {
        x.http().post(EzHttpManager.subscribeMsg(mBoxDevice.getDeviceSerial()), new EzResultCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                EzBaseResult ezBaseResult = new Gson().fromJson(result, EzBaseResult.class);
                Toast.makeText(AlertSettingActivity.this, ezBaseResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Counterpart of sub: posts the unsubscribe request and shows the server's message as a toast.
     */
    private void unsub() {
        x.http().post(EzHttpManager.unsubscribeMsg(mBoxDevice.getDeviceSerial()), new EzResultCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                EzBaseResult ezBaseResult = new Gson().fromJson(result, EzBaseResult.class);
                Toast.makeText(AlertSettingActivity.this, ezBaseResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @OnClick({R.id.iv_back, R.id.rl_alert_voice, R.id.tv_setting})
    public void onViewClicked(View view) {
        // tv_setting is listed in @OnClick but has no case here, so a click on it falls through
        // and does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_alert_voice://报警音乐选择
                Intent intent = new Intent(this, AlertVoiceChooseActivity.class);
                // If the fetch has not completed, no extra is added, and AlertVoiceChooseActivity
                // finishes as soon as it starts.
                if (singleGwInfo != null) {
                    intent.putExtra(SignleDeviceInfo, deviceInfo);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //报警音模式已更改时，延迟重新获取数据
        if (isRequestData) {
            // The Handler was created on the main thread, so initData runs there after 600 ms, on
            // the same thread as the UI it updates.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 600);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlertSoundChangeEvent(EzEventMsg.EzAlertSoundChangeEvent event) {
        // The mode inside the event is not read; it only marks that the next onResume must refetch
        // from the server.
        isRequestData = true;
    }

}
