/*
 * Shows one gateway, passed in the launching Intent under "box", with its detectors in a
 * pull-to-refresh list, and lets the user switch the defence mode or cancel an alarm. initViews
 * reads the device and builds the title, list and status views. initData fetches the detector
 * list, shows it and stores it under the gateway serial. A successful mode change, a rename or a
 * detector's mode change schedules the same fetch one second later through reloadData. Event bus
 * subscriptions close this screen when the gateway is deleted and refresh it when a detector is
 * deleted.
 */
package com.belviro.android.sensor.view;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.ezsdk.EzBaseActivity;
import com.belviro.android.sensor.DefenceBeanDao;
import com.belviro.android.sensor.EzEventMsg;
import com.belviro.android.sensor.EzResultCallback;
import com.belviro.android.sensor.adapter.SensorDeviceAdapter;
import com.belviro.android.sensor.ezbean.EzBaseResult;
import com.belviro.android.sensor.ezbean.EzDeviceListBean;
import com.belviro.android.sensor.ezbean.EzHttpManager;
import com.belviro.android.sensor.ezbean.SensorItemBean;
import com.belviro.android.sensor.ezbean.SensorType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * 网关界面
 */
public class BoxActivity extends EzBaseActivity {


    @BindView(R.id.text_top_title)
    TextView textTopTitle;
    @BindView(me.lxz.photopicker.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.remove_defence)
    TextView removeDefence;
    @BindView(R.id.indicate_icon)
    ImageView indicateIcon;
    @BindView(R.id.sensorList)
    RecyclerView sensorList;
    @BindView(R.id.rg_defence_mode)
    RadioGroup rgDefenceMode;
    @BindView(R.id.outline_bg)
    TextView outlineBg;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refreshLayout;
    /**
     * Gateway read from the Intent. It stays null when there is no Intent or no extra, and then
     * initStatus does nothing and finish skips the serial call.
     */
    private EzDeviceListBean.DeviceItem device;
    private SensorDeviceAdapter sensorDeviceAdapter;
    /**
     * Defence mode code last picked on the radio group. It is sent to the server and copied into
     * device once the server answers "200".
     */
    private int status;
    /**
     * Handler made when the activity is built; reloadData uses it to delay reloads.
     */
    private Handler mHandler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_box;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Order matters here. initRecyclerView must create the adapter before initStatus hands it the
     * online state and mode. The change listener is attached last, so the radio check made by
     * initStatus does not post a mode change.
     */
    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            device = (EzDeviceListBean.DeviceItem) intent.getSerializableExtra("box");
        }
        initTitle();
        initRecyclerView();
        initStatus();
        rgDefenceMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedChange(group, checkedId);
            }
        });

    }

    /**
     * Finds the child whose id matches the checked one and maps its integer tag to a mode code:
     * tag 1 gives 8, tag 2 gives 16 and tag 3 gives 0. Any other tag keeps the previous status,
     * which is still sent. Each child must be a RadioButton whose tag parses as an int, or the
     * cast or parseInt throws.
     */
    private void checkedChange(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (rb.getId() == checkedId) {
                rb.setChecked(true);
                ((RadioButton) rgDefenceMode.getChildAt(i)).setChecked(true);
                int tag = Integer.parseInt(rb.getTag().toString());
                if (tag == 1) {
                    status = 8;
                } else if (tag == 2) {
                    status = 16;
                } else if (tag == 3) {
                    status = 0;
                }
                // The adapter gets the new mode before the server has confirmed it.
                sensorDeviceAdapter.setDefenceMode(status);
                setDefenceMode();
            }
        }
    }

    /**
     * Posts the gateway serial and status. On code "200" the device keeps the new mode, a reload
     * is scheduled and the change is broadcast on the event bus. The server message is shown for
     * any code. Other codes leave the device's stored mode as it was.
     */
    private void setDefenceMode() {
        x.http().post(EzHttpManager.setDefenceMode(device.getDeviceSerial(), String.valueOf(status)), new EzResultCallback<String>(BoxActivity.this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("test", result);
                EzBaseResult ezBaseResult = new Gson().fromJson(result, EzBaseResult.class);
                if (ezBaseResult.getCode().equals("200")) {
                    device.setDefence(status);
                    reloadData();
                    //发送事件重新初始化设防模式
                    EventBus.getDefault().post(new EzEventMsg.EzBoxDefenceModeChangeEvent(status));
                }
                Toast.makeText(BoxActivity.this, ezBaseResult.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
        });
    }

    /**
     * A status of 0 counts as offline: the offline banner shows, and the cancel-alarm button and
     * mode radios are hidden. Any other value shows them. The stored defence value picks the radio
     * child: DEFENCE_ATHOME gives 0, DEFENCE_OUTER gives 1 and DEFENCE_SLEEP gives 2. Any other
     * value falls back to child 0.
     */
    private void initStatus() {
        if (device != null) {
            if (device.getStatus() == 0) {
                outlineBg.setVisibility(View.VISIBLE);
                sensorDeviceAdapter.setGatewayIsOnline(false);
                removeDefence.setVisibility(View.GONE);
                rgDefenceMode.setVisibility(View.GONE);
            } else {
                outlineBg.setVisibility(View.GONE);
                sensorDeviceAdapter.setGatewayIsOnline(true);
                removeDefence.setVisibility(View.VISIBLE);
                rgDefenceMode.setVisibility(View.VISIBLE);
            }
            int defence = device.getDefence();
            if (sensorDeviceAdapter != null) {
                sensorDeviceAdapter.setDefenceMode(defence);
            }
            int id = 0;
            if (defence == SensorType.DEFENCE_ATHOME) {
                id = 0;
            } else if (defence == SensorType.DEFENCE_OUTER) {
                id = 1;
            } else if (defence == SensorType.DEFENCE_SLEEP) {
                id = 2;
            }
            ((RadioButton) rgDefenceMode.getChildAt(id)).setChecked(true);
        }
    }

    private void initTitle() {
        textTopTitle.setText(R.string.ez_box);
        ivSetting.setVisibility(View.VISIBLE);
    }

    /**
     * The list starts empty and its rows come from initData. Tapping a row opens the settings
     * screen with this gateway and that row's detector serial. Pulling down calls initData again.
     */
    private void initRecyclerView() {
        sensorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        sensorDeviceAdapter = new SensorDeviceAdapter(new ArrayList<>());
        sensorList.setAdapter(sensorDeviceAdapter);
        sensorDeviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SensorItemBean.SensorItem sensorItem = (SensorItemBean.SensorItem) adapter.getData().get(position);
                EzSettingActivity.startFromDetector(BoxActivity.this, false, device, sensorItem.getDetectorSerial());
            }
        });
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.ez_title_color_exp), getResources().getColor(R.color.common_red), getResources().getColor(R.color.ez_title_color_exp));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    /**
     * After the normal finish, passes the gateway serial to the inherited finish(String). This
     * step is skipped when no device was read.
     */
    @Override
    public void finish() {
        super.finish();
        if (device != null)
            finish(device.getDeviceSerial());
    }

    /**
     * Turns the refresh spinner on through a posted Runnable, then requests the detector list for
     * the gateway serial. Both success and error turn the spinner off.
     */
    @Override
    public void initData() {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }

        x.http().post(EzHttpManager.getDetectorList(device.getDeviceSerial()), new EzResultCallback<String>(BoxActivity.this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("test", "detector-->" + result);
                refreshLayout.setRefreshing(false);
                // The response's data list replaces the adapter rows and is saved or updated under
                // the gateway serial.
                SensorItemBean sensorItemBean = new Gson().fromJson(result, SensorItemBean.class);
                List<SensorItemBean.SensorItem> sensorItems = sensorItemBean.getData();
                // A null list leaves the current rows and the stored detectors unchanged; an empty
                // one (the last detector deleted) clears them.
                if (sensorItems != null) {
                    sensorDeviceAdapter.setNewData(sensorItems);
                    DefenceBeanDao.newInstance().saveOrUpdate(sensorItems, device.getDeviceSerial());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                refreshLayout.setRefreshing(false);
                Toast.makeText(BoxActivity.this, "加载失败,请检查网络...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
        });

    }


    /**
     * Back finishes the screen, and settings opens the gateway settings screen. remove_defence
     * posts a cancel-alarm request for the gateway and only shows the server message, with no
     * reload.
     */
    @OnClick({me.lxz.photopicker.R.id.iv_back, R.id.iv_setting, R.id.remove_defence})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case me.lxz.photopicker.R.id.iv_back:
                finish();
                break;
            case R.id.iv_setting:
                EzSettingActivity.startFromGateway(this, true, device);
                break;
            case R.id.remove_defence:
                x.http().post(EzHttpManager.cancelAlarm(device.getDeviceSerial()), new EzResultCallback<String>(this) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Log.e("test", "cancelAlarm-->" + result);
                        EzBaseResult baseResult = new Gson().fromJson(result, EzBaseResult.class);
                        Toast.makeText(BoxActivity.this, baseResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                    }
                });
                break;
        }
    }


    /**
     * Runs on the main thread. A deleted gateway closes this screen. A deleted detector refetches
     * the list at once rather than through the delayed reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteDevice(EzEventMsg.EzDeleteDeviceEvent event) {
        if (event.isGateway) {
            //网关被删除
            finish();
        } else {
            //传感器被删除
            initData();
        }
    }


    /**
     * A gateway rename updates the name and puts the device back into the Intent extra "box", so a
     * later getIntent read sees the new name. Any rename, of a gateway or a detector, schedules a
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void renameDevice(EzEventMsg.EzRenameDeviceEvent event) {
        if (event.isGateWay) {
            device.setDeviceName(event.reName); //网关被重命名
            getIntent().putExtra("box", device);
        }
        reloadData();
    }

    /**
     * A detector's mode change made on another screen schedules a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDefenceModeChangeEvnet(EzEventMsg.EzDetectorDefenceModeChangeEvent event) {
        reloadData();
    }

    /**
     * Schedules initData 1000 ms later on mHandler. Calls made in quick succession each schedule
     * their own fetch, and none is cancelled.
     */
    private void reloadData() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 1000);
    }

}
