/*
 * Adds a device to the account by serial number and device verification code. The serial arrives
 * either as an extra passed by start(), possibly with a code, or is typed into the input panel,
 * and initData picks which of the two panels to show. The add button calls
 * requestVerifyCodeAndAdd, which reuses a known code or asks for one in a dialog, then addDevice
 * posts the request through xUtils and parses the reply with Gson. On success the app returns to
 * SensorHomeActivity. An offline reply, within the attempt limit, opens Wi-Fi configuration with
 * the same serial and code, and any other failure drops the cached code so the next tap asks
 * again. mSerial, mVerifyCode and mAddTimes carry the state between these steps.
 */
package com.belviro.android.sensor.view.wificonfig;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.ezsdk.EzBaseActivity;
import com.belviro.android.ezsdk.regist.ActivityUtils;
import com.belviro.android.ezsdk.utils.VerifyCodeInput;
import com.belviro.android.sensor.EzResultCallback;
import com.belviro.android.sensor.ezbean.EzBaseResult;
import com.belviro.android.sensor.ezbean.EzErrorCodeHandler;
import com.belviro.android.sensor.ezbean.EzHttpManager;
import com.belviro.android.sensor.view.SensorHomeActivity;

import org.xutils.x;

/**
 * 按序列号添加设备：输入 (或扫码带来) 序列号，确认后用设备验证码把设备加到帐号下 (device/add)。
 * 设备不在线时可转去配置 Wi-Fi。
 */
public class SeriesNumSearchActivity extends EzBaseActivity {
    /**
     * Extra keys written by start() and read back in initData; the verify code extra may be
     * absent, in which case the user is asked for it.
     */
    public static final String EXTRA_SERIAL = "deviceSerial";
    public static final String EXTRA_VERIFY_CODE = "verifyCode";
    /** 设备不在线 */
    private static final String CODE_OFFLINE = "20007";

    @BindView(R.id.text_top_title)
    TextView toptitleText;
    @BindView(R.id.seriesNumberEt)
    EditText mSeriesNumberEt;
    @BindView(R.id.inputLinearlayout)
    View mInputLinearlayout;
    @BindView(R.id.queryingCameraRyt)
    View mQueryingCameraRyt;
    @BindView(R.id.searchAnim)
    ImageView searchAnim;
    @BindView(R.id.querying_camera_tv)
    TextView deviceInfo;
    @BindView(R.id.add_device)
    Button addDevice;
    @BindView(R.id.querying_result)
    TextView queryResult;

    /**
     * Serial being added. It comes from the extra or from the search button, where it is trimmed
     * and upper-cased, and it is used both for display and in the request.
     */
    private String mSerial;
    /**
     * Cached verify code. When null or empty, the next add shows the input dialog. It is cleared
     * by a new search and by any failure other than the offline case.
     */
    private String mVerifyCode;
    /**
     * Counts add requests made by this activity instance and is incremented before each one. Once
     * it passes AddCameraDeviceCode.ADD_CAMERA_TIMES, an offline reply only shows the message and
     * no longer opens Wi-Fi configuration.
     */
    private int mAddTimes = 0;

    /**
     * Launcher for callers that already know the serial. A null or empty serial makes the screen
     * open on the input panel instead.
     */
    public static void start(Context context, String serial, String verifyCode) {
        Intent intent = new Intent(context, SeriesNumSearchActivity.class);
        intent.putExtra(EXTRA_SERIAL, serial);
        intent.putExtra(EXTRA_VERIFY_CODE, verifyCode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_series_num_search;
    }

    @Override
    public void initViews() {
        toptitleText.setText(R.string.add_device);
        addDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCodeAndAdd();
            }
        });
    }

    @Override
    public void initData() {
        mSerial = getIntent().getStringExtra(EXTRA_SERIAL);
        mVerifyCode = getIntent().getStringExtra(EXTRA_VERIFY_CODE);
        // A non-empty serial skips the input panel and goes straight to the device panel, keeping
        // any extra code so that adding need not ask for one.
        if (!TextUtils.isEmpty(mSerial)) {
            mSeriesNumberEt.setText(mSerial);
            showDevice();
        } else {
            showInput();
        }
    }

    @OnClick({R.id.searchBtn, me.lxz.photopicker.R.id.iv_back, R.id.searchBtn2})
    public void onClick(View view) {
        switch (view.getId()) {
            case me.lxz.photopicker.R.id.iv_back:
                finish();
                break;
            case R.id.searchBtn:
                // Normalised before use, so " ab12 " becomes "AB12"; only an empty result is
                // rejected.
                String serial = mSeriesNumberEt.getText().toString().trim().toUpperCase();
                if (TextUtils.isEmpty(serial)) {
                    Toast.makeText(this, R.string.ez_serial_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                mSerial = serial;
                // A new serial drops the previous code, so the dialog asks for a code for this
                // serial.
                mVerifyCode = null;
                showDevice();
                break;
            case R.id.searchBtn2:
                // 重新输入序列号
                showInput();
                break;
        }
    }

    private void showInput() {
        mInputLinearlayout.setVisibility(View.VISIBLE);
        mQueryingCameraRyt.setVisibility(View.GONE);
    }

    /**
     * Resets the device panel for a fresh attempt: the animation is hidden, the last result text
     * is cleared and the add button is enabled again.
     */
    private void showDevice() {
        mInputLinearlayout.setVisibility(View.GONE);
        mQueryingCameraRyt.setVisibility(View.VISIBLE);
        searchAnim.setVisibility(View.GONE);
        deviceInfo.setText(getString(R.string.ez_device_serial, mSerial));
        queryResult.setText("");
        addDevice.setEnabled(true);
    }

    /**
     * Uses the cached code directly when there is one; otherwise it opens the dialog. An empty
     * dialog entry only shows a toast and sends nothing, and cancel does nothing at all.
     */
    private void requestVerifyCodeAndAdd() {
        if (!TextUtils.isEmpty(mVerifyCode)) {
            addDevice(mVerifyCode);
            return;
        }
        VerifyCodeInput.VerifyCodeInputDialog(this, mSerial, new VerifyCodeInput.VerifyCodeInputListener() {
            @Override
            public void onInputVerifyCode(String verifyCode) {
                if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(SeriesNumSearchActivity.this, R.string.ez_verify_code_empty, Toast.LENGTH_SHORT).show();
                } else {
                    mVerifyCode = verifyCode;
                    addDevice(verifyCode);
                }
            }

            @Override
            public void cancel() {
            }
        }).show();
    }

    private void addDevice(final String verifyCode) {
        // The button stays disabled and the animation visible while the request runs; both
        // callbacks undo this, so the button cannot start a second request meanwhile.
        mAddTimes++;
        addDevice.setEnabled(false);
        searchAnim.setVisibility(View.VISIBLE);
        queryResult.setText(R.string.ez_adding_device);
        x.http().post(EzHttpManager.addDevice(mSerial, verifyCode), new EzResultCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                searchAnim.setVisibility(View.GONE);
                addDevice.setEnabled(true);
                EzBaseResult ezBaseResult = new Gson().fromJson(result, EzBaseResult.class);
                // Success means exactly the string "200". A reply that parses to null falls
                // through to the failure path with a null code.
                if (ezBaseResult != null && "200".equals(ezBaseResult.getCode())) {
                    Toast.makeText(SeriesNumSearchActivity.this, R.string.ez_add_device_success, Toast.LENGTH_SHORT).show();
                    // 回到设备首页并重新载入列表
                    Intent intent = new Intent(SeriesNumSearchActivity.this, SensorHomeActivity.class);
                    // CLEAR_TOP brings an existing home activity to the front and removes the
                    // activities above it in the task; finish() also closes this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return;
                }
                // The message is chosen in order: the EzErrorCodeHandler text for the numeric
                // code, then the server message passed through removeEzStr, then the raw server
                // message. A null or non-numeric code makes parseInt throw NumberFormatException,
                // which is swallowed, so the server message is used; "20007" parses to 20007 and
                // is looked up first.
                String code = ezBaseResult == null ? null : ezBaseResult.getCode();
                String msg = null;
                try {
                    msg = new EzErrorCodeHandler().requestMsg(Integer.parseInt(code));
                } catch (NumberFormatException ignored) {
                }
                if (msg == null && ezBaseResult != null) {
                    msg = ActivityUtils.removeEzStr(SeriesNumSearchActivity.this, ezBaseResult.getMsg());
                    if (msg == null) {
                        msg = ezBaseResult.getMsg();
                    }
                }
                queryResult.setText(msg);
                // In the offline case the cached code is kept, so coming back to this screen and
                // tapping add reuses it without asking.
                if (CODE_OFFLINE.equals(code) && mAddTimes <= AddCameraDeviceCode.ADD_CAMERA_TIMES) {
                    // 设备不在线：先给设备配置网络
                    AutoWifiNetConfigActivity.start(SeriesNumSearchActivity.this, mSerial, verifyCode, null);
                } else {
                    // 验证码可能不对，下次重新输入
                    mVerifyCode = null;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                searchAnim.setVisibility(View.GONE);
                addDevice.setEnabled(true);
                // A network failure keeps mVerifyCode, so a retry does not ask for the code again.
                queryResult.setText(R.string.net_error);
            }
        });
    }
}
