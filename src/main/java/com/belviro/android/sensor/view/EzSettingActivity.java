/*
 * Shows the settings screen for one of three kinds of device: a camera, a gateway box, or a
 * detector attached to a box. Each of the three static start methods puts extras on an intent, and
 * initIntent copies them into fields. initViews reads those fields, so it must run after
 * initIntent. It picks one of three info panels and fills it, and the camera panel is filled only
 * after an HTTP lookup returns. Clicks either open other screens or send delete and
 * video-encryption requests, and rename events from the event bus update the name shown.
 */
package com.belviro.android.sensor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.videogo.util.LogUtil;
import com.belviro.android.ezsdk.EzBaseActivity;
import com.belviro.android.ezsdk.regist.ActivityUtils;
import com.belviro.android.ezsdk.utils.DataManager;
import com.belviro.android.ezsdk.utils.VerifyCodeInput;
import com.belviro.android.sensor.DefenceBeanDao;
import com.belviro.android.sensor.EzEventMsg;
import com.belviro.android.sensor.EzResultCallback;
import com.belviro.android.sensor.adapter.SensorDeviceAdapter;
import com.belviro.android.sensor.ezbean.DefenceBean;
import com.belviro.android.sensor.ezbean.EzBaseResult;
import com.belviro.android.sensor.ezbean.EzDeviceListBean;
import com.belviro.android.sensor.ezbean.EzHttpManager;
import com.belviro.android.sensor.ezbean.SingleGwInfo;
import com.belviro.android.sensor.ezbean.SensorType;
import com.belviro.android.sensor.view.alert.AlertSettingActivity;
import com.belviro.android.sensor.view.defence.BoxDefenceActivity;
import com.belviro.android.sensor.view.defence.SingleDefenceSettingActivity;
import com.belviro.android.sensor.view.upgrade.EzUpdateActivity;
import com.belviro.android.sensor.view.wificonfig.AutoWifiNetConfigActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The screen's mode is decided by the extras: a camera extra alone, a box with isGateway true, or
 * a box with a detector serial.
 */
public class EzSettingActivity extends EzBaseActivity {

    @BindView(R.id.text_top_title)
    TextView textTopTitle;
    @BindView(R.id.device_icon)
    ImageView deviceIcon;
    @BindView(R.id.device_name)
    TextView deviceName;
    @BindView(R.id.device_serail)
    TextView deviceSerail;
    @BindView(R.id.link_device)
    TextView linkDevice;
    @BindView(R.id.online_device_status)
    TextView deviceStatus;
    @BindView(R.id.outline_ll)
    LinearLayout outLine;
    @BindView(R.id.detector_info)
    RelativeLayout detectorInfo;
    @BindView(R.id.camera_info)
    RelativeLayout cameraInfo;
    @BindView(R.id.gateway_info)
    RelativeLayout gatewayInfo;
    @BindView(R.id.tv_camera_version_code)
    TextView tvCameraVersion;
    @BindView(R.id.tv_device_version_code)
    TextView tvVersion;
    @BindView(R.id.tog_defence)
    ToggleButton togDefence;
    @BindView(R.id.gateway_info_online)
    RelativeLayout gatewayOnline;
    @BindView(R.id.gateway_info_outline)
    RelativeLayout gatewayOutline;
    @BindView(R.id.tv_mode)
    TextView tvMode;

    /**
     * Filled from the single-device-info response. Only its encryption flag is read here.
     */
    private SingleGwInfo.SingleDeviceInfo mCameraInfo;
    /**
     * Stored detector record looked up by detectorSerial. It stays null when no record matches.
     */
    private DefenceBean mSensorItem;

    private EzDeviceListBean.DeviceItem mCameraDevice;
    private EzDeviceListBean.DeviceItem mBoxDevice;
    private String detectorSerial;
    /**
     * Read from the isGateway extra, defaulting to false. It selects the gateway panel and the
     * whole-device delete request.
     */
    private boolean isGatewaybo = false;
    /**
     * Set to true only when a camera extra is present. Together with isGatewaybo it decides which
     * delete request is sent.
     */
    private boolean isCamerabo = false;
    /**
     * Non-cancelable loading dialog created in initData and shown while an encryption request is
     * pending.
     */
    private AlertDialog dialog;//loading

    /**
     * Extra keys also passed to RenameActivity from onViewClicked. The box and detector-serial
     * keys are written as plain literals instead.
     */
    public static final String isGateway = "isGateway";
    public static final String CameraDevice = "cameraDevice";
    public static final String isCamera = "isCamera";
    public static final String deviceNameStr = "deviceName";

    /**
     * Set to 1 when the camera reports encryption on. The default 0 leaves the toggle unchecked.
     */
    private int isEncrypt;

    /**
     * start for gateway info
     *
     * @param context
     * @param isGw
     * @param deviceItem
     */
    public static void startFromGateway(Context context, boolean isGw, EzDeviceListBean.DeviceItem deviceItem) {
        // The box goes under the "box" key, and the mode depends on isGw.
        Intent intent = new Intent(context, EzSettingActivity.class);
        intent.putExtra("box", deviceItem);
        intent.putExtra(EzSettingActivity.isGateway, isGw);
        context.startActivity(intent);
    }

    /**
     * start for detector info
     *
     * @param context
     * @param isGw
     * @param deviceItem
     */
    public static void startFromDetector(Context context, boolean isGw, EzDeviceListBean.DeviceItem deviceItem, String detectorSerail) {
        // The box is also needed on the detector screen, which shows the linked box name and
        // deletes the detector through the box serial.
        Intent intent = new Intent(context, EzSettingActivity.class);
        intent.putExtra("box", deviceItem);
        intent.putExtra("detectorSerial", detectorSerail);
        intent.putExtra(EzSettingActivity.isGateway, isGw);
        context.startActivity(intent);
    }

    /**
     * start for camera info
     *
     * @param context
     * @param cameraDevice
     */
    public static void startFromCamera(Context context, EzDeviceListBean.DeviceItem cameraDevice) {
        // Only the camera extra is set, so isGateway reads as false and mBoxDevice stays null.
        Intent intent = new Intent(context, EzSettingActivity.class);
        intent.putExtra(EzSettingActivity.CameraDevice, cameraDevice);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initIntent() {
        Intent intent = getIntent();
        // getSerializableExtra returns null when the key is absent, which happens on the camera
        // path.
        EzDeviceListBean.DeviceItem deviceItem = (EzDeviceListBean.DeviceItem) intent.getSerializableExtra("box");
        EzDeviceListBean.DeviceItem cameraDevice = (EzDeviceListBean.DeviceItem) intent.getSerializableExtra(EzSettingActivity.CameraDevice);
        detectorSerial = intent.getStringExtra("detectorSerial");
        isGatewaybo = intent.getBooleanExtra(EzSettingActivity.isGateway, false);
        // mBoxDevice is only assigned when a box extra exists.
        if (deviceItem != null)
            mBoxDevice = deviceItem;
        if (cameraDevice != null) {
            mCameraDevice = cameraDevice;
            isCamerabo = true;
        }
    }

    @Override
    public void initViews() {
        textTopTitle.setText(R.string.setting);

        // Runs before branching so the detector branch, and later rename events, can use
        // mSensorItem.
        loadSensorItem();

        // The camera is checked first, so a camera extra wins over the gateway flag.
        if (mCameraDevice != null) {//Camera
            loadCameraInfo();

        } else if (isGatewaybo) {//gateway
            gatewayInfo.setVisibility(View.VISIBLE);
            detectorInfo.setVisibility(View.GONE);
            cameraInfo.setVisibility(View.GONE);
            deviceName.setText(mBoxDevice.getDeviceName());
            deviceSerail.setText(mBoxDevice.getDeviceSerial());
            deviceIcon.setImageResource(R.mipmap.ez_gateway_icon);
            // A status of 0 shows the offline gateway layout, and any other value shows the online
            // one.
            if(mBoxDevice.getStatus()==0){
                gatewayOnline.setVisibility(View.GONE);
                gatewayOutline.setVisibility(View.VISIBLE);
            }else{
                gatewayOnline.setVisibility(View.VISIBLE);
                gatewayOutline.setVisibility(View.GONE);
            }
            tvVersion.setText(mBoxDevice.getDeviceVersion());
            // Maps the defence code to a mode label. Unknown codes leave tvMode unchanged.
            int defence = mBoxDevice.getDefence();
            switch (defence) {
                case SensorType.DEFENCE_SLEEP:

                    tvMode.setText(getResources().getString(R.string.sleep));
                    break;
                case SensorType.DEFENCE_ATHOME:
                    tvMode.setText(getResources().getString(R.string.athome));
                    break;
                case SensorType.DEFENCE_OUTER:
                    tvMode.setText(getResources().getString(R.string.outside));
                    break;
                default:
                    break;
            }
        } else {//detectors
            detectorInfo.setVisibility(View.VISIBLE);
            gatewayInfo.setVisibility(View.GONE);
            cameraInfo.setVisibility(View.GONE);
            // Without a stored record the detector panel is shown with its name, serial and icon
            // left as laid out.
            if (mSensorItem != null) {
                deviceName.setText(mSensorItem.getLocation());
                deviceSerail.setText(mSensorItem.getDetectorSerial());
                // The type is upper-cased before the image lookup in the adapter.
                deviceIcon.setImageResource(SensorDeviceAdapter.getDeviceImgId(mSensorItem.getDetectorType().toUpperCase()));
                // An olStatus of 1 shows the outLine layout and hides deviceStatus. Every other
                // value does the reverse.
                if (mSensorItem.getOlStatus() == 1) {
                    deviceStatus.setVisibility(View.GONE);
                    outLine.setVisibility(View.VISIBLE);
                } else {
                    deviceStatus.setVisibility(View.VISIBLE);
                    outLine.setVisibility(View.GONE);
                }
                // Shows the name of the box this detector belongs to.
                linkDevice.setText(mBoxDevice.getDeviceName());
            }
        }
    }

    /**
     * Queries the local DAO by detector serial and keeps any earlier mSensorItem when nothing is
     * found.
     */
    private void loadSensorItem(){
        DefenceBeanDao defenceBeanDao = DefenceBeanDao.newInstance();
        DefenceBean defenceBean = defenceBeanDao.findByDetectorSerial(detectorSerial);
        if (defenceBean != null) {
            mSensorItem = defenceBean;
        }
    }

    @Override
    public void initData() {
        // Because the dialog is non-cancelable, only dismiss() closes it.
        dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.modifying)
                .setCancelable(false).create();
    }

    private void loadCameraInfo() {
        // Camera panel visibility and texts are set only in the success callback.
        x.http().post(EzHttpManager.getSingleDeviceInfo(mCameraDevice.getDeviceSerial()), new EzResultCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("test",result);
                // If parsing yields no data, mCameraInfo stays null and isEncrypt keeps its
                // earlier value.
                SingleGwInfo singleGwInfo = new Gson().fromJson(result, SingleGwInfo.class);
                if (singleGwInfo != null)
                    mCameraInfo = singleGwInfo.getData();
                if(mCameraInfo!=null){
                    isEncrypt = mCameraInfo.getIsEncrypt();
                }
                // Runs even without parsed data. Name, serial and version come from the passed-in
                // device, not the response.
                initCameraInfo();
            }
        });
    }

    private void initCameraInfo() {
        deviceName.setText(mCameraDevice.getDeviceName());
        deviceSerail.setText(mCameraDevice.getDeviceSerial());
        tvCameraVersion.setText(mCameraDevice.getDeviceVersion());
        cameraInfo.setVisibility(View.VISIBLE);
        detectorInfo.setVisibility(View.GONE);
        gatewayInfo.setVisibility(View.GONE);
        deviceIcon.setImageResource(R.drawable.device_camera);
        // Only the value 1 checks the toggle.
        if(isEncrypt==1){
            togDefence.setChecked(true);
        }else{
            togDefence.setChecked(false);
        }
    }

    @OnClick({R.id.tv_device_version, R.id.tv_camera_version, R.id.iv_back, R.id.device_info, R.id.rl_alert_setting,R.id.safe_defence, R.id.rl_defence, R.id.wifi_info, R.id.camera_wifi_info, R.id.delete_device, R.id.tog_defence})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.device_info:
                // The rename screen gets the detector serial only in detector mode. The "box"
                // extra carries the camera when there is one, otherwise the box.
                Intent intent = new Intent(this, RenameActivity.class);
                if(!isGatewaybo&&mSensorItem!=null&&mCameraDevice==null)
                    intent.putExtra("detectorSerial", mSensorItem.getDetectorSerial());
                intent.putExtra("box", mCameraDevice != null ? mCameraDevice :  mBoxDevice);
                if(mCameraDevice!=null){
                    intent.putExtra(isCamera,true);// camera only

                }
                intent.putExtra(isGateway,isGatewaybo);
                // Passes the name currently shown, trimmed.
                intent.putExtra(deviceNameStr, deviceName.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.rl_alert_setting:
                Intent alertIntent = new Intent(this, AlertSettingActivity.class);
                alertIntent.putExtra("box", mBoxDevice);
                startActivity(alertIntent);
                break;
            case R.id.safe_defence:
                BoxDefenceActivity.startFromBox(this, mBoxDevice);
                break;
            case R.id.rl_defence:
                // Passes the detector serial along with the box.
                SingleDefenceSettingActivity.startFromSingle(this, mBoxDevice, detectorSerial);
                break;
            case R.id.wifi_info:
                if (mBoxDevice != null) {
                    AutoWifiNetConfigActivity.start(this, mBoxDevice.getDeviceSerial(), "", mBoxDevice.getDeviceType());
                }
                break;
            case R.id.camera_wifi_info:
                if (mCameraDevice != null) {
                    AutoWifiNetConfigActivity.start(this, mCameraDevice.getDeviceSerial(), "", mCameraDevice.getDeviceType());
                }
                break;
            case R.id.delete_device:
                // This local dialog shadows the loading dialog field inside this case.
                AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.delete_device_hint)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // With neither flag set this is the detector screen, so the
                                // detector is removed from its box. This requires mBoxDevice to
                                // be non-null.
                                if (!isGatewaybo&&!isCamerabo)
                                    delete(EzHttpManager.deleteDetector(mBoxDevice.getDeviceSerial(), detectorSerial));
                                else {
                                    // In gateway or camera mode the camera serial is preferred,
                                    // falling back to the box serial.
                                    if (mCameraDevice != null) {
                                        delete(EzHttpManager.deleteDevice(mCameraDevice.getDeviceSerial()));
                                    }else
                                        delete(EzHttpManager.deleteDevice(mBoxDevice.getDeviceSerial()));
                                }
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();

                break;
            // Both version rows open the update screen with the serial currently displayed, which
            // belongs to whichever device the screen shows.
            case R.id.tv_device_version:// updataDevice
            case R.id.tv_camera_version:
                EzUpdateActivity.start(this, deviceSerail.getText().toString().trim());
                break;
            case R.id.tog_defence:
                // The toggle does nothing outside camera mode.
                if(mCameraDevice!=null){
                    // isChecked already holds the new state after the click, so checked means a
                    // request to turn encryption on.
                    if(togDefence.isChecked()){
                        encryptOnOff(true,EzHttpManager.openVideoEncrpy(mCameraDevice.getDeviceSerial()));
                    }else{
                        // The stored verify code is cleared before the user is asked for a new
                        // one.
                        DataManager.getInstance().setDeviceSerialVerifyCode(EzSettingActivity.this,mCameraDevice.getDeviceSerial(),null);

                        VerifyCodeInput.VerifyCodeInputDialog(EzSettingActivity.this, mCameraDevice.getDeviceSerial(), new VerifyCodeInput.VerifyCodeInputListener() {

                            @Override
                            public void cancel() {
                                // Cancelling flips the toggle back to its state before the click.
                                Toast.makeText(EzSettingActivity.this, "\u60a8\u5df2\u53d6\u6d88\u9009\u62e9", Toast.LENGTH_LONG).show();
                                togDefence.setChecked(!togDefence.isChecked());
                            }

                            @Override
                            public void onInputVerifyCode(String verifyCode) {
                                LogUtil.debugLog("ezsdk", "verify code entered");
                                // An empty code also reverts the toggle and sends no request.
                                if (TextUtils.isEmpty(verifyCode)) {
                                    Toast.makeText(EzSettingActivity.this, "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                                    togDefence.setChecked(!togDefence.isChecked());
                                } else {
                                    // The code is stored first, then sent with the close request.
                                    DataManager.getInstance().setDeviceSerialVerifyCode(EzSettingActivity.this, mCameraDevice.getDeviceSerial(), verifyCode);
                                    encryptOnOff(false,EzHttpManager.closeVideoEncrpy(mCameraDevice.getDeviceSerial(),verifyCode));
                                }
                            }
                        }).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the field, and true marks an open request. The loading dialog is shown
     * before posting and dismissed in both callbacks.
     */
    private void encryptOnOff(final boolean isEncrypt, RequestParams params){
        show();
        x.http().post(params, new EzResultCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("test",result);
                dismiss();
                EzBaseResult ezBaseResult = new Gson().fromJson(result, EzBaseResult.class);
                // Any code other than "200" reverts the toggle. For example, switching on and
                // getting an error code leaves it unchecked again.
                if(!ezBaseResult.getCode().equals("200")){
                    togDefence.setChecked(!togDefence.isChecked());
                }else{
                    if(!isEncrypt){
                        // clear the stored verify code of this device
                        DataManager.getInstance().setDeviceSerialVerifyCode(EzSettingActivity.this,mCameraDevice.getDeviceSerial(),null);
                    }
                }

                // The server message is shown whether or not the change succeeded.
                Toast.makeText(EzSettingActivity.this,ezBaseResult.getMsg(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismiss();
                // A network failure reverts the toggle as well.
                togDefence.setChecked(!togDefence.isChecked());
                Toast.makeText(EzSettingActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * show loading
     */
    private void show() {
        // Skips showing when the dialog is missing or already visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * dismiss loading
     */
    private void dismiss(){
        // Closes only a dialog that exists and is showing, so repeated calls are harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Posts the delete request and shows the server message after ActivityUtils.removeEzStr, or
     * the raw message when that returns null.
     */
    private void delete(RequestParams params) {
        x.http().post(params, new EzResultCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                EzBaseResult ezBaseResult = new Gson().fromJson(result, EzBaseResult.class);
                String replaceStr = ActivityUtils.removeEzStr(EzSettingActivity.this, ezBaseResult.getMsg());
                Toast.makeText(EzSettingActivity.this, replaceStr == null ? ezBaseResult.getMsg() : replaceStr, Toast.LENGTH_SHORT).show();
                if (ezBaseResult.getCode().equals("200")) {
                    // On "200" the event carries the gateway flag so receivers can tell which kind
                    // of device went away, and then the screen closes.
                    EventBus.getDefault().post(new EzEventMsg.EzDeleteDeviceEvent(isGatewaybo));
                    EzSettingActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a network error the screen stays open.
                Toast.makeText(EzSettingActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on the main thread because it updates views. Both the box name and the sensor location
     * take the new name. The gateway screen displays the box name, the camera screen the camera
     * name and the detector screen the sensor location.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void renameDevice(EzEventMsg.EzRenameDeviceEvent event) {
        if (mBoxDevice != null) {
            mBoxDevice.setDeviceName(event.reName);
        }
        if (mSensorItem != null) {
            mSensorItem.setLocation(event.reName);
        }
        // The gateway branch reads back the box name that was just updated above.
        if(isGatewaybo){
            deviceName.setText(mBoxDevice.getDeviceName());
        }else if(mCameraDevice != null){
            // The camera item's name is updated only here, since it is not touched above.
            mCameraDevice.setDeviceName(event.reName);
            deviceName.setText(event.reName);
        }else if (mSensorItem != null){
            deviceName.setText(mSensorItem.getLocation());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog if a request was still pending when the activity is destroyed.
        dismiss();
    }

    @Override
    public void finish() {
        // After the normal finish, the box serial is also handed to the base class's
        // finish(String) whenever a box is set, including after a successful delete.
        super.finish();
        if (mBoxDevice != null) {
            finish(mBoxDevice.getDeviceSerial());
        }
    }

    @Override
    public boolean useEventBus() {
        // Returns true, and renameDevice depends on event bus delivery.
        return true;
    }
}
