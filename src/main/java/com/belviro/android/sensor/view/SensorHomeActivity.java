/*
 * Home screen that lists the user's devices and switches the defence mode. onCreate binds views,
 * reads the intent, builds the list and its listeners, loads data, then registers with EventBus.
 * Each device load starts through requestData: after 600 ms it posts getDeviceList and puts C6H
 * cameras first. Every other item overwrites the shared defence and deviceSerial fields, which
 * drive the mode icon and the mode toggle. Rename, delete and defence-mode events all trigger a
 * reload, and onDestroy unregisters and drops pending Handler callbacks.
 */
package com.belviro.android.sensor.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.util.RxPermissionUtils;
import com.belviro.android.ezsdk.cameralist.AsynLoadDeviceTask;
import com.belviro.android.ezsdk.cameralist.CameraItemBean;
import com.belviro.android.ezsdk.message.MessageListActivity;
import com.belviro.android.ezsdk.realplay.RealPlayActivity;
import com.belviro.android.ezsdk.utils.EZUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.sensor.EzEventMsg;
import com.belviro.android.sensor.EzResultCallback;
import com.belviro.android.sensor.adapter.HomeDeviceAdapter;
import com.belviro.android.sensor.ezbean.EzBaseResult;
import com.belviro.android.sensor.ezbean.EzDeviceListBean;
import com.belviro.android.sensor.ezbean.EzHttpManager;
import com.belviro.android.sensor.ezbean.SensorType;
import com.belviro.android.sensor.view.scan.main.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class SensorHomeActivity extends Activity {

    /**
     * Extra key for passing a DeviceItem to BoxActivity. It has the same "box" value that
     * RenameActivity reads.
     */
    public static final String BoxDevice = "box";
    /**
     * Extra key read into isRefreshBo by both initIntent and onNewIntent.
     */
    public final static String isRefresh = "isRefresh";
    @BindView(R.id.icon_add_device)
    ImageView iconAddDevice;
    @BindView(R.id.add_device_frist)
    RelativeLayout addDeviceFrist;
    @BindView(R.id.device_list)
    RecyclerView deviceList;
    @BindView(R.id.iv_mode_icon)
    ImageView ivModeIcon;
    @BindView(R.id.iv_msglist)
    ImageView ivMsglist;
    @BindView(R.id.top_title)
    RelativeLayout rlTopTitle;
    @BindView(R.id.tv_add_device)
    TextView tvAddDeviceHint;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.home_add_1)
    ImageView homeAdd1;
    @BindView(R.id.title_toolbar)
    TextView titleToolbar;
    @BindView(R.id.activity_sensor_home)
    RelativeLayout activitySensorHome;

    public boolean isRefreshBo = false;

    private HomeDeviceAdapter homeDeviceAdapter;
    private AlertDialog dialog;
    /**
     * -1 means no defence value is known yet. Otherwise it holds the defence of the last non-C6H
     * item in the latest device list.
     */
    private int defence = -1;
    /**
     * Serial of the last non-C6H item from the latest list. While it is empty, setDefenceMode
     * refuses to send.
     */
    private String deviceSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sensor_home);

        // Makes the status bar translucent on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ButterKnife.bind(this);
        initIntent();
        initViews();
        initData();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending delayed reload (600 ms or 2000 ms), so requestData cannot touch views
        // after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        dismiss();
    }

    private void startBoxActivity(EzDeviceListBean.DeviceItem deviceType) {
        Intent toIntent = new Intent(this, BoxActivity.class);
        toIntent.putExtra(BoxDevice, deviceType);
        startActivity(toIntent);
    }

    /**
     * Loads devices in the background and keeps only the tapped device, if it has at least one
     * camera. The player opens for its camera 0.
     */
    private void startRealPlayActivity(final String deviceSerial) {
        AsynLoadDeviceTask asynLoadDeviceTask = new AsynLoadDeviceTask(new AsynLoadDeviceTask.TaskLisener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(List<EZDeviceInfo> result) {
                List<CameraItemBean> newResult = new ArrayList<CameraItemBean>();
                for (EZDeviceInfo device : result) {
                    List<EZCameraInfo> cameraInfoList = device.getCameraInfoList();
                    if (cameraInfoList != null && cameraInfoList.size() != 0
                            && TextUtils.equals(device.getDeviceSerial(), deviceSerial)) {
                        newResult.add(new CameraItemBean(false, device));
                    }
                }
                // If the device is not found or has no cameras, nothing opens and no message is
                // shown.
                if (newResult.isEmpty()) {
                    return;
                }
                Intent toIntent = new Intent(SensorHomeActivity.this, RealPlayActivity.class);
                toIntent.putExtra("com.videogo.EXTRA_CAMERA_INFO",
                        EZUtils.getCameraInfoFromDevice(newResult.get(0).getEzDeviceInfo(), 0));
                toIntent.putExtra("com.videogo.EXTRA_DEVICE_INFO",
                        newResult.get(0).getEzDeviceInfo());
                // NEW_TASK is set on the player intent before it starts.
                toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(toIntent);
            }
        });
        asynLoadDeviceTask.execute(1);

    }

    /**
     * Chooses the target by device type. "C6H" opens camera settings or live view, depending on
     * isSetting. "A1C" opens the box screen whatever isSetting is. Any other type does nothing.
     */
    private void start(EzDeviceListBean.DeviceItem deviceType, boolean isSetting) {

        if (deviceType.getDeviceType().contains("C6H")) {
            if (isSetting) {
                EzSettingActivity.startFromCamera(this, deviceType);
            } else {
                startRealPlayActivity(deviceType.getDeviceSerial());
            }
        } else if (deviceType.getDeviceType().contains("A1C")) {
            startBoxActivity(deviceType);
        }
    }

    public void initIntent() {
        isRefreshBo = getIntent().getBooleanExtra(isRefresh, false);
    }

    public void initViews() {

        deviceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        homeDeviceAdapter = new HomeDeviceAdapter(new ArrayList<EzDeviceListBean.DeviceItem>());
        deviceList.setAdapter(homeDeviceAdapter);

        homeDeviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EzDeviceListBean.DeviceItem item = (EzDeviceListBean.DeviceItem) adapter.getData().get(position);
                SensorHomeActivity.this.start(item, false);
            }
        });
        // The play icon starts live view for any row type. The offline background opens
        // GatewayOutlineActivity. The right arrow goes through start with isSetting true.
        homeDeviceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    case R.id.iv_play_icon:
                        SensorHomeActivity.this.startRealPlayActivity(
                                ((EzDeviceListBean.DeviceItem) adapter.getData().get(position)).getDeviceSerial());
                        break;
                    case R.id.outline_bg:

                        Intent intent = new Intent(SensorHomeActivity.this, GatewayOutlineActivity.class);
                        startActivity(intent);

                        break;
                    case R.id.iv_right:

                        EzDeviceListBean.DeviceItem item = (EzDeviceListBean.DeviceItem) adapter.getData().get(position);

                        SensorHomeActivity.this.start(item, true);

                        break;
                }
            }
        });

        // A pull-to-refresh also goes through requestData, so it too waits the 600 ms delay.
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.ez_title_color_exp)
                    , getResources().getColor(R.color.common_red), getResources().getColor(R.color.ez_title_color_exp));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestData();
                }
            });
        }

        ivMsglist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SensorHomeActivity.this, MessageListActivity.class);
                startActivity(intent);
            }
        });
    }

    public void initData() {
        // This dialog cannot be cancelled, and it stays up while a defence-mode request is in
        // flight.
        dialog = new AlertDialog.Builder(this).setMessage(R.string.modifying).setCancelable(false).create();
        requestData();
    }

    private void requestData() {
        // The load waits 600 ms. The spinner is switched on through the layout's own message queue
        // before the request is posted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                }

                x.http().post(EzHttpManager.getDeviceList("0", "15"), new EzResultCallback<String>(SensorHomeActivity.this) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Log.e("test", result);
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        EzDeviceListBean myReportEntity = new Gson().fromJson(result, EzDeviceListBean.class);
                        // An empty list shows the add-device prompt and leaves it tappable. A
                        // failed request (onError) shows the network-error image with the prompt
                        // disabled.
                        if (myReportEntity.getData().size() == 0) {
                            SensorHomeActivity.this.empty(R.drawable.ez_add_big, R.string.add_device, true);
                        } else {
                            addDeviceFrist.setVisibility(View.GONE);
                            deviceList.setVisibility(View.VISIBLE);

                            activitySensorHome.setBackground(null);
                            rlTopTitle.setBackgroundColor(SensorHomeActivity.this.getResources().getColor(R.color.white));

                            List<EzDeviceListBean.DeviceItem> data = myReportEntity.getData();

                            List<EzDeviceListBean.DeviceItem> newData = new ArrayList<>();

                            // Each C6H item is inserted at index 0, so cameras come first and in
                            // reverse of the received order. For example, [cam1, box, cam2]
                            // becomes [cam2, cam1, box]. Other items keep their order, and each
                            // one updates defence, deviceSerial and the mode icon in turn.
                            for (EzDeviceListBean.DeviceItem item : data) {
                                if (item.getDeviceType().contains("C6H")) {
                                    newData.add(0, item);
                                } else {
                                    newData.add(item);
                                    defence = item.getDefence();
                                    deviceSerial = item.getDeviceSerial();
                                    SensorHomeActivity.this.initMode();
                                }
                            }
                            homeDeviceAdapter.setNewData(newData);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        SensorHomeActivity.this.empty(R.mipmap.no_exhibition, R.string.net_pull_error, false);
                    }
                });
            }
        }, 600);
    }

    /**
     * Swaps the list for the prompt view, sets its image and text, and restores the themed
     * backgrounds. isEnable decides whether tapping the prompt starts adding a device.
     */
    private void empty(int imgId, int strId, boolean isEnable) {
        addDeviceFrist.setVisibility(View.VISIBLE);
        deviceList.setVisibility(View.GONE);
        iconAddDevice.setImageResource(imgId);
        tvAddDeviceHint.setText(strId);
        activitySensorHome.setBackgroundResource(R.drawable.ez_bg);
        rlTopTitle.setBackgroundColor(getResources().getColor(R.color.ez_title_bg_color));
        addDeviceFrist.setEnabled(isEnable);
    }

    /**
     * The mode icon first redraws from the current defence value, then sends the toggle request.
     * Adding a device requires a network connection, and the scanner opens only if the CAMERA
     * permission is granted.
     */
    @OnClick({R.id.iv_mode_icon, R.id.home_add_1, R.id.add_device_frist, me.lxz.photopicker.R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_mode_icon:
                initMode();
                setDefenceMode();
                break;
            case R.id.home_add_1:
            case R.id.add_device_frist:
                if (CheckNetwork.isNetworkAvailable(this)) {
                    RxPermissionUtils.requestEach(this, new RxPermissionUtils.OnRequestPermissionListener() {
                        @Override
                        public void onRequestPermission(Permission permission) {
                            if (permission.granted) {
                                Intent intent = new Intent(SensorHomeActivity.this, CaptureActivity.class);
                                startActivity(intent);
                            }
                        }
                    }, Manifest.permission.CAMERA);
                } else {
                    ToastTools.show(this, getString(R.string.net_error));
                }
                break;
            case me.lxz.photopicker.R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * ATHOME and SLEEP share the home icon and OUTER uses the outside icon. -1 or any other value
     * leaves the icon as it is.
     */
    private void initMode() {
        if (defence == -1) {
            // defence mode not known yet, keep the current icon
        } else if (defence == SensorType.DEFENCE_ATHOME || defence == SensorType.DEFENCE_SLEEP) {
            ivModeIcon.setImageResource(R.drawable.defence_home_selected);
        } else if (defence == SensorType.DEFENCE_OUTER) {
            ivModeIcon.setImageResource(R.drawable.defence_outside_selected);
        }
    }

    /**
     * If the current mode is OUTER, ATHOME is sent; any other value, including -1 and SLEEP, sends
     * OUTER. The field defence is not changed here. It updates only when the reload scheduled 2000
     * ms after success reads the new mode back.
     */
    private void setDefenceMode() {
        if (TextUtils.isEmpty(deviceSerial)) {
            ToastTools.show(this, "暂无设备!");
            return;
        }

        show();
        x.http().post(EzHttpManager.setDefenceMode(deviceSerial,
                String.valueOf(defence == SensorType.DEFENCE_OUTER ?
                        SensorType.DEFENCE_ATHOME : SensorType.DEFENCE_OUTER)), new EzResultCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("test", result);
                // The dialog is closed on both success and error, so it cannot stay stuck on
                // screen.
                SensorHomeActivity.this.dismiss();
                EzBaseResult ezBaseResult = new Gson().fromJson(result, EzBaseResult.class);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestData();
                    }
                }, 2000);
                Toast.makeText(SensorHomeActivity.this, ezBaseResult.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                SensorHomeActivity.this.dismiss();
                Toast.makeText(SensorHomeActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Created when the activity is constructed, so its runnables run on that thread. All delayed
     * reloads are posted here so onDestroy can cancel them in one call.
     */
    private Handler mHandler = new Handler();

    /**
     * Each of these four EventBus handlers runs on the main thread and reloads the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteDevice(EzEventMsg.EzDeleteDeviceEvent event) {
        requestData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void renameDevice(EzEventMsg.EzRenameDeviceEvent event) {
        requestData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDefenceModeChangeEvnet(EzEventMsg.EzDetectorDefenceModeChangeEvent event) {
        requestData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoxDefenceModeChangeEvent(EzEventMsg.EzBoxDefenceModeChangeEvent event){
        requestData();
    }


    /**
     * show() and dismiss() check the current dialog state, so calling either one twice does no
     * harm.
     */
    private void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. Only isRefreshBo is
        // updated, and no reload is started here.
        setIntent(intent);
        if (intent != null) {
            isRefreshBo = getIntent().getBooleanExtra(isRefresh, false);
        }
    }
}
