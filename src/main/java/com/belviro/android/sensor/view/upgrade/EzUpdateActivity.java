/*
 * Shows a device's current and newest firmware versions and, when an upgrade is flagged, lets the
 * user open the upgrade screen. start passes the device serial as the deviceSerial extra, and
 * initData reads it back. initData then fetches the version through the open SDK on a background
 * AsyncTask and stores the result in mDeviceVersion. onPostExecute either calls setupDeviceInfo to
 * fill the views or turns the SDK error code into a session-handling call or a toast.
 */
package com.belviro.android.sensor.view.upgrade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.util.LogUtil;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.ezsdk.EzBaseActivity;
import com.belviro.android.ezsdk.regist.ActivityUtils;

public class EzUpdateActivity extends EzBaseActivity {

    @BindView(R.id.text_top_title)
    TextView textTopTitle;
    @BindView(me.lxz.photopicker.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_device_version_code)
    TextView tvDeviceVersionCode;
    @BindView(R.id.version_notice)
    ImageView versionNotice;
    @BindView(R.id.tv_device_new_version_code)
    TextView tvDeviceNewVersionCode;
    @BindView(R.id.version_newest)
    TextView versionNewest;
    @BindView(R.id.version_layout)
    LinearLayout versionLayout;
    @BindView(R.id.activity_ez_update)
    LinearLayout activityEzUpdate;
    @BindView(R.id.version_arrow)
    ImageView versionArrow;

    private EZDeviceVersion mDeviceVersion;
    private String mDeviceSerial;

    /**
     * The extra key must match the one initData reads; the activity closes itself if the extra is
     * absent.
     */
    public final static void start(Context context, String deviceSerial) {
        Intent intent = new Intent(context, EzUpdateActivity.class);
        intent.putExtra("deviceSerial", deviceSerial);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {

        textTopTitle.setText("版本升级");
    }

    /**
     * A missing serial ends the activity before any SDK call is made.
     */
    @Override
    public void initData() {
        mDeviceSerial = getIntent().getStringExtra("deviceSerial");
        if (mDeviceSerial == null) {
            Toast.makeText(this, "设备未添加或已删除", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Boolean> getDeviceInfoTask = new AsyncTask<Void, Void, Boolean>() {
            // Stays 0 unless a BaseException sets it, so a false result with code 0 falls through
            // to the default toast.
            int mErrorCode = 0;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    if (mDeviceSerial == null) {
                        return false;
                    }
                    // Runs off the main thread; the field is read later in setupDeviceInfo on the
                    // main thread after onPostExecute.
                    mDeviceVersion = NewApplication.getOpenSDK().getDeviceVersion(mDeviceSerial);
                    return true;
                } catch (BaseException e) {
                    ErrorInfo errorInfo = e.getObject();
                    mErrorCode = errorInfo.errorCode;
                    LogUtil.debugLog("EzUpdate", errorInfo.toString());
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    setupDeviceInfo();
                } else {
                    // Codes 110002 and 120004 both hand off to the session handler, 120006 shows
                    // the network error string, and any other code shows a generic device-state
                    // toast.
                    switch (mErrorCode) {
                        case 110002:
                            ActivityUtils.handleSessionException(EzUpdateActivity.this);
                            break;
                        case 120004:
                            ActivityUtils.handleSessionException(EzUpdateActivity.this);
                            break;
                        case 120006:
                            Toast.makeText(EzUpdateActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(EzUpdateActivity.this, "设备状态有误", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }

        };
        getDeviceInfoTask.execute();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ez_update;
    }

    /**
     * Only the back view is bound to this handler, so the switch has a single case.
     */
    @OnClick(me.lxz.photopicker.R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case me.lxz.photopicker.R.id.iv_back:
                finish();
                break;

        }
    }

    /**
     * Skips all view updates when the activity is already finishing, since the task can complete
     * after the user has left.
     */
    private void setupDeviceInfo() {
        if (isFinishing()) {
            return;
        }

        // A null version hides the whole version row instead of showing empty text.
        if (mDeviceVersion != null) {
            // Any non-zero flag counts as an upgrade; for example 1 shows the notice and arrow and
            // makes the row open EZUpgradeDeviceActivity with the same serial.
            final boolean bHasUpgrade = (mDeviceVersion.getIsNeedUpgrade() != 0);
            tvDeviceVersionCode.setText(mDeviceVersion.getCurrentVersion());
            tvDeviceNewVersionCode.setText(mDeviceVersion.getNewestVersion());
            if (bHasUpgrade) {
                versionNotice.setVisibility(View.VISIBLE);
                versionNewest.setText("发现新版本");
                versionArrow.setVisibility(View.VISIBLE);
                versionLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(EzUpdateActivity.this, EZUpgradeDeviceActivity.class);
                        intent.putExtra("deviceSerial", mDeviceSerial);
                        startActivity(intent);
                    }
                });
            } else {
                versionNotice.setVisibility(View.GONE);
                versionNewest.setText("已是最新版本");
                versionArrow.setVisibility(View.INVISIBLE);
                // Clearing the listener stops the row from opening the upgrade screen once no
                // upgrade is flagged.
                versionLayout.setOnClickListener(null);
            }
            versionLayout.setVisibility(View.VISIBLE);
        } else {
            versionLayout.setVisibility(View.GONE);
        }
    }
}
