/*
 * Puts a device on the phone's Wi-Fi in two stages and then, in some cases, adds it to the
 * account. startConfig hands the current SSID and the typed password to the open SDK. When the SDK
 * reports the device as registered on the platform, startQuery polls the device info request every
 * QUERY_INTERVAL until the device reports status 1 or a deadline passes. mQuerying is held through
 * both stages so extra taps do nothing, and it is cleared on success, SDK error or timeout. Once
 * the device is online, onDeviceOnline either adds it with its verification code or just reports
 * it online, depending on which extras were passed.
 */
package com.belviro.android.sensor.view.wificonfig;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.ezsdk.EzBaseActivity;
import com.belviro.android.sensor.EzResultCallback;
import com.belviro.android.sensor.ezbean.EzBaseResult;
import com.belviro.android.sensor.ezbean.EzHttpManager;
import com.belviro.android.sensor.ezbean.SingleGwInfo;
import com.belviro.android.sensor.view.SensorHomeActivity;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDKListener;

import org.xutils.x;

/**
 * 设备联网：用户输入手机当前所在 Wi-Fi 的密码，经设备厂商 SDK 把 Wi-Fi 名称和密码发给设备；
 * 设备在云端上线后查询设备是否上线 (device/info)。上线后，若是添加设备的流程 (带验证码、没有设备类型)，
 * 接着把设备加到帐号下。
 */
public class AutoWifiNetConfigActivity extends EzBaseActivity {
    /**
     * Extra keys shared by start and initData.
     */
    public static final String EXTRA_SERIAL = "deviceSerial";
    public static final String EXTRA_VERIFY_CODE = "verifyCode";
    public static final String EXTRA_DEVICE_TYPE = "deviceType";
    /** 两次查询之间的间隔 (毫秒) */
    private static final long QUERY_INTERVAL = 5000;

    private TextView mTitle;
    private TextView mWifiName;
    private TextView mStatus;
    private EditText mPassword;
    private Button mConfirm;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String mSerial;
    private String mVerifyCode;
    private String mDeviceType;
    /**
     * Absolute wall-clock time in milliseconds after which polling gives up; set by startQuery.
     */
    private long mQueryDeadline;
    /**
     * True from the first tap until config fails, polling times out or the device is seen online;
     * startConfig and startQuery both return at once while it is set.
     */
    private boolean mQuerying = false;

    /**
     * @param serial     设备序列号
     * @param verifyCode 设备验证码，添加设备的流程里才有
     * @param deviceType 设备类型，已添加的设备重配网络时才有
     */
    public static void start(Context context, String serial, String verifyCode, String deviceType) {
        // verifyCode and deviceType may be null; onDeviceOnline uses their presence to choose
        // between adding the device and just confirming that it is online.
        Intent intent = new Intent(context, AutoWifiNetConfigActivity.class);
        intent.putExtra(EXTRA_SERIAL, serial);
        intent.putExtra(EXTRA_VERIFY_CODE, verifyCode);
        intent.putExtra(EXTRA_DEVICE_TYPE, deviceType);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_auto_wifi_config;
    }

    @Override
    public void initViews() {
        mTitle = (TextView) findViewById(R.id.text_top_title);
        mWifiName = (TextView) findViewById(R.id.tv_wifi_name);
        mStatus = (TextView) findViewById(R.id.tv_config_status);
        mConfirm = (Button) findViewById(R.id.btn_wifi_done);
        mPassword = (EditText) findViewById(R.id.et_wifi_password);
        ImageView back = (ImageView) findViewById(me.lxz.photopicker.R.id.iv_back);
        mTitle.setText(R.string.ez_wifi_config);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConfig();
            }
        });
    }

    @Override
    public void initData() {
        mSerial = getIntent().getStringExtra(EXTRA_SERIAL);
        mVerifyCode = getIntent().getStringExtra(EXTRA_VERIFY_CODE);
        mDeviceType = getIntent().getStringExtra(EXTRA_DEVICE_TYPE);
        mWifiName.setText(getString(R.string.ez_wifi_current, getCurrentSsid()));
        if (TextUtils.isEmpty(mSerial)) {
            // 没有设备序列号 (如从离线帮助页进来)：只给出联网提示
            mConfirm.setVisibility(View.GONE);
            mPassword.setVisibility(View.GONE);
        }
    }

    private String getCurrentSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        // A named network's SSID comes back wrapped in double quotes, which are stripped, so
        // "Home" with quotes becomes Home. A null manager or null info gives an empty string.
        return info.getSSID().replace("\"", "");
    }

    /** 把当前 Wi-Fi 的名称和密码交给 SDK 发给设备；设备在云端上线后再查询 */
    private void startConfig() {
        if (mQuerying) {
            return;
        }
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.ez_wifi_password_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        mQuerying = true;
        mConfirm.setEnabled(false);
        mStatus.setText(R.string.ez_wifi_configuring);
        // The SSID is read again here rather than taken from the label, so it reflects the network
        // the phone is on when the user taps.
        NewApplication.getOpenSDK().startConfigWifi(this, mSerial, getCurrentSsid(), password,
                new EZOpenSDKListener.EZStartConfigWifiCallback() {
                    @Override
                    public void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status) {
                        // Only the platform-registered status moves on; other progress statuses
                        // are ignored and leave the button disabled.
                        if (status == EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED) {
                            // Cleared just before startQuery because startQuery returns early
                            // while the flag is set; without this the query stage would never
                            // start.
                            mQuerying = false;
                            startQuery();
                        }
                    }

                    @Override
                    public void onStartConfigWifiError(String deviceSerial, int errorCode) {
                        // The flag and the button are reset, so the user can tap again with a
                        // corrected password.
                        mQuerying = false;
                        mConfirm.setEnabled(true);
                        mStatus.setText(getString(R.string.ez_wifi_config_failed, errorCode));
                    }
                });
    }

    private void startQuery() {
        if (mQuerying) {
            return;
        }
        mQuerying = true;
        mConfirm.setEnabled(false);
        mStatus.setText(R.string.ez_wifi_querying);
        // The two step limits are added and then multiplied by 1000L, so the sum is treated as
        // seconds and the product is computed as a long, not an int.
        mQueryDeadline = System.currentTimeMillis()
                + (AddCameraDeviceCode.MAX_TIME_STEP_ONE_WIFI + AddCameraDeviceCode.MAX_TIME_STEP_TWO_REGIST) * 1000L;
        queryOnline();
    }

    private void queryOnline() {
        x.http().post(EzHttpManager.getSingleDeviceInfo(mSerial), new EzResultCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                SingleGwInfo info = new Gson().fromJson(result, SingleGwInfo.class);
                if (info != null && "200".equals(info.getCode()) && info.getData() != null
                        && info.getData().getStatus() == 1) {
                    onDeviceOnline();
                } else {
                    retryOrStop();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                retryOrStop();
            }
        });
    }

    private void retryOrStop() {
        // Stops the chain once the activity is finishing, since a reply may arrive after onDestroy
        // has cleared the handler.
        if (isFinishing()) {
            return;
        }
        // The deadline is checked after each reply, so queries run at reply time plus
        // QUERY_INTERVAL, and a reply just before the deadline still schedules one more query.
        if (System.currentTimeMillis() < mQueryDeadline) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryOnline();
                }
            }, QUERY_INTERVAL);
        } else {
            mQuerying = false;
            mConfirm.setEnabled(true);
            mStatus.setText(R.string.ez_wifi_timeout);
        }
    }

    private void onDeviceOnline() {
        mQuerying = false;
        // Add flow only when there is no deviceType and there is a verifyCode. Re-configuring a
        // device that was already added, with deviceType set, ends with the online toast instead.
        if (TextUtils.isEmpty(mDeviceType) && !TextUtils.isEmpty(mVerifyCode)) {
            // 添加设备的流程：设备已上线，接着添加
            mStatus.setText(R.string.ez_adding_device);
            x.http().post(EzHttpManager.addDevice(mSerial, mVerifyCode), new EzResultCallback<String>(this) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    EzBaseResult ezBaseResult = new Gson().fromJson(result, EzBaseResult.class);
                    if (ezBaseResult != null && "200".equals(ezBaseResult.getCode())) {
                        Toast.makeText(AutoWifiNetConfigActivity.this, R.string.ez_add_device_success, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(AutoWifiNetConfigActivity.this, SensorHomeActivity.class);
                        // CLEAR_TOP brings an existing SensorHomeActivity in the task to the front
                        // and closes the screens above it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // On failure the button comes back, but tapping it restarts Wi-Fi config
                        // through startConfig rather than retrying only the add.
                        mConfirm.setEnabled(true);
                        mStatus.setText(ezBaseResult == null ? getString(R.string.ez_add_device_failed) : ezBaseResult.getMsg());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    mConfirm.setEnabled(true);
                    mStatus.setText(R.string.net_error);
                }
            });
        } else {
            Toast.makeText(this, R.string.ez_wifi_online, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        // Also stops the SDK config, so config started by startConfig does not outlive the screen.
        NewApplication.getOpenSDK().stopConfigWiFi();
    }
}
