/*
 * Drives a firmware upgrade for the device serial given in the intent. A button click posts the
 * start request, and on a "200" reply the screen begins polling the status request. Each poll
 * either ends the flow on status 2 or 3 or schedules the next poll STATUS_INTERVAL later through
 * mHandler. Network errors and unreadable replies also schedule a poll, so only status 2, status 3
 * or a finishing activity ends the chain. The button is disabled from the click on and enabled
 * again only after a failed start or status 3.
 */
package com.belviro.android.sensor.view.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.ezsdk.EzBaseActivity;
import com.belviro.android.sensor.EzResultCallback;
import com.belviro.android.sensor.ezbean.EzBaseResult;
import com.belviro.android.sensor.ezbean.EzHttpUrl;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 设备固件升级：开始升级 (device/upgrade)，然后每隔几秒查一次进度 (device/upgrade/status)，
 * 直到升级成功或失败。需要 extra "deviceSerial"。
 */
public class EZUpgradeDeviceActivity extends EzBaseActivity {
    /** 查询进度的间隔 (毫秒) */
    private static final long STATUS_INTERVAL = 3000;
    /** 升级状态：0 升级中、1 设备重启中、2 升级成功、3 升级失败 */
    private static final int STATUS_SUCCESS = 2;
    private static final int STATUS_FAILED = 3;

    private TextView mStatusTv;
    private ProgressBar mProgressBar;
    private Button mUpgradeBtn;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mDeviceSerial;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ez_upgrade_device;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.text_top_title)).setText(R.string.ez_upgrade_title);
        ImageView back = (ImageView) findViewById(me.lxz.photopicker.R.id.iv_back);
        mStatusTv = (TextView) findViewById(R.id.tv_upgrade_status);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_upgrade);
        mUpgradeBtn = (Button) findViewById(R.id.btn_upgrade);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mUpgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpgrade();
            }
        });
    }

    @Override
    public void initData() {
        mDeviceSerial = getIntent().getStringExtra("deviceSerial");
        // Without a serial there is nothing to upgrade, so the screen closes before any request
        // can be built.
        if (TextUtils.isEmpty(mDeviceSerial)) {
            Toast.makeText(this, "设备未添加或已删除", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private RequestParams params(String path) {
        // Each call builds a fresh request for baseUrl + deviceParam + path, for example path
        // "upgrade/status"; the access token is read anew every time, and the serial comes from
        // initData.
        RequestParams params = new RequestParams(EzHttpUrl.baseUrl + EzHttpUrl.deviceParam + path);
        params.addBodyParameter("accessToken", NewApplication.getOpenSDK().getEZAccessToken().getAccessToken());
        params.addBodyParameter("deviceSerial", mDeviceSerial);
        return params;
    }

    private void startUpgrade() {
        // Disabled first, so a second tap cannot start another upgrade while this request is out.
        mUpgradeBtn.setEnabled(false);
        mStatusTv.setText(R.string.ez_upgrading);
        x.http().post(params("upgrade"), new EzResultCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                EzBaseResult ezBaseResult = new Gson().fromJson(result, EzBaseResult.class);
                // The code is compared as the string "200". A null parse result shows the generic
                // failure text; any other code shows the server's own message.
                if (ezBaseResult != null && "200".equals(ezBaseResult.getCode())) {
                    queryStatus();
                } else {
                    mUpgradeBtn.setEnabled(true);
                    mStatusTv.setText(ezBaseResult == null ? getString(R.string.ez_upgrade_failed) : ezBaseResult.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mUpgradeBtn.setEnabled(true);
                mStatusTv.setText(R.string.net_error);
            }
        });
    }

    private void queryStatus() {
        // Ends the chain once the activity is finishing: a reply that arrives after onDestroy can
        // still schedule one more poll, and this check stops it.
        if (isFinishing()) {
            return;
        }
        x.http().post(params("upgrade/status"), new EzResultCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                UpgradeStatus status = new Gson().fromJson(result, UpgradeStatus.class);
                // An unreadable reply, a non-"200" code or a missing data object is treated like a
                // network error and is simply polled again.
                if (status == null || !"200".equals(status.getCode()) || status.data == null) {
                    scheduleQuery();
                    return;
                }
                // Progress is shown before the status is checked; on status 2 it is then forced to
                // 100 whatever was reported.
                mProgressBar.setProgress(status.data.progress);
                if (status.data.status == STATUS_SUCCESS) {
                    mProgressBar.setProgress(100);
                    mStatusTv.setText(R.string.ez_upgrade_success);
                } else if (status.data.status == STATUS_FAILED) {
                    mUpgradeBtn.setEnabled(true);
                    mStatusTv.setText(R.string.ez_upgrade_failed);
                } else {
                    // Status 0, 1 or any other value keeps polling and shows the progress, for
                    // example 45 formatted into ez_upgrade_progress.
                    mStatusTv.setText(getString(R.string.ez_upgrade_progress, status.data.progress));
                    scheduleQuery();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                scheduleQuery();
            }
        });
    }

    private void scheduleQuery() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryStatus();
            }
        }, STATUS_INTERVAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any poll still waiting on the handler; a request already in flight is left to the
        // isFinishing check in queryStatus.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * device/upgrade/status 的回复
     */
    static class UpgradeStatus extends EzBaseResult {
        /**
         * Gson fills this from the reply's data object. When that object is absent the field stays
         * null, and numbers missing from it stay 0.
         */
        StatusData data;

        static class StatusData {
            int progress;
            int status;
        }
    }
}
