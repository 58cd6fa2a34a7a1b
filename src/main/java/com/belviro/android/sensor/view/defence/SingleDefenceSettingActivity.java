/*
 * Lets the user switch one detector's three defence modes on and off. The activity reads the box
 * device and the detector serial from its intent, then looks the detector up in DefenceBeanDao. If
 * SensorType says the detector type supports defence, it shows three toggles set from the stored
 * flags; otherwise it shows three text labels in their place. Each toggle sends a setDetectorMode
 * POST with its fixed mode number, and a reply code other than "200" flips it back. Finishing also
 * calls the inherited one-argument finish with the device serial when a device was passed in.
 */
package com.belviro.android.sensor.view.defence;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.ezsdk.EzBaseActivity;
import com.belviro.android.sensor.DefenceBeanDao;
import com.belviro.android.sensor.EzEventMsg;
import com.belviro.android.sensor.EzResultCallback;
import com.belviro.android.sensor.ezbean.DefenceBean;
import com.belviro.android.sensor.ezbean.EzBaseResult;
import com.belviro.android.sensor.ezbean.EzDeviceListBean;
import com.belviro.android.sensor.ezbean.EzHttpManager;
import com.belviro.android.sensor.ezbean.SensorType;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * 单个传感器的配置
 */
public class SingleDefenceSettingActivity extends EzBaseActivity {


    /**
     * These are the intent extra keys that startFromSingle writes and initIntent reads.
     */
    public static final String BoxDevice="BoxDevice";
    public static final String DetectorSerial = "detectorSerial";
    /**
     * These mode numbers are sent as they are. DefenceListFragment maps its tab modes 8, 16 and 0
     * to these same values 0, 1 and 2.
     */
    private static final int homeMode=0;
    private static final int outMode=1;
    private static final int sleepMode=2;

    @BindView(R.id.text_top_title)
    TextView textTopTitle;

    @BindView(R.id.defence_hint)
    TextView defenceHint;

    @BindView(R.id.home_tog_defence)
    ToggleButton homeTogDefence;
    @BindView(R.id.out_tog_defence)
    ToggleButton outTogDefence;
    @BindView(R.id.sleep_tog_defence)
    ToggleButton sleepTogDefence;
    @BindView(R.id.home_tv_defence)
    TextView homeTvDefence;
    @BindView(R.id.outer_tv_defence)
    TextView outerTvDefence;
    @BindView(R.id.sleep_tv_defence)
    TextView sleepTvDefence;
    private String detectorSerial;
    private DefenceBean mSensorItem;
    private EzDeviceListBean.DeviceItem mBoxDevice;
    private Handler mHandler = new Handler();


    @Override
    public int getLayoutId() {
        return R.layout.activity_defence_setting;
    }

    /**
     * @param context 上下文
     */
    public static void startFromSingle(Context context,
                                       EzDeviceListBean.DeviceItem boxDevice, String detectorSerial){

        Intent defenceSetIntent = new Intent(context, SingleDefenceSettingActivity.class);
        defenceSetIntent.putExtra(DetectorSerial, detectorSerial);
        defenceSetIntent.putExtra(BoxDevice, boxDevice);
        context.startActivity(defenceSetIntent);
    }

    @Override
    public void initIntent() {
        Intent intent = getIntent();
        // Either extra may be absent, which leaves detectorSerial or mBoxDevice null.
        detectorSerial = intent.getStringExtra(DetectorSerial);
        mBoxDevice=(EzDeviceListBean.DeviceItem) intent.getSerializableExtra(BoxDevice);
    }

    @Override
    public void initViews() {
        textTopTitle.setText(R.string.detector_defence_title);
        // loadSensorItem must run before initSensor, which reads the type and flags of
        // mSensorItem.
        loadSensorItem();
        initSensor();
    }

    @Override
    public void initData() {

        // The three listeners differ only in toggle and mode. Each one passes the toggle's new
        // checked state, already switched by the click, as 1 or 0.
        homeTogDefence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeDefenceMode(homeTogDefence, homeMode, homeTogDefence.isChecked() ? 1 : 0);
            }
        });

        outTogDefence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeDefenceMode(outTogDefence, outMode, outTogDefence.isChecked() ? 1 : 0);
            }
        });

        sleepTogDefence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeDefenceMode(sleepTogDefence, sleepMode, sleepTogDefence.isChecked() ? 1 : 0);
            }
        });
    }

    private void loadSensorItem() {
        // When no record matches the serial, mSensorItem keeps its previous value, which is null
        // on first load.
        DefenceBean sensorItem = DefenceBeanDao.newInstance().findByDetectorSerial(detectorSerial);
        if(sensorItem!=null){
            mSensorItem = sensorItem;
        }
    }

    private void initSensor() {
        if(SensorType.isDetectorSupportDefence(mSensorItem.getDetectorType())){
            defenceHint.setText(R.string.detector_defence_support);
            // The labels and the toggles are swapped as whole groups, so only one set of three is
            // visible at a time.
            setVisibility(View.GONE,homeTvDefence,outerTvDefence,sleepTvDefence);
            setVisibility(View.VISIBLE,homeTogDefence,outTogDefence,sleepTogDefence);
            // Only a stored flag of exactly 1 shows a toggle as on. Any other value shows it off.
            homeTogDefence.setChecked(mSensorItem.getAtHomeEnable()==1);
            outTogDefence.setChecked(mSensorItem.getOutsideEnable()==1);
            sleepTogDefence.setChecked(mSensorItem.getSleepEnable()==1);
        }else {
            defenceHint.setText(R.string.detector_defence_no_support);
            setVisibility(View.VISIBLE,homeTvDefence,outerTvDefence,sleepTvDefence);
            setVisibility(View.GONE,homeTogDefence,outTogDefence,sleepTogDefence);
        }
    }

    private void changeDefenceMode(final ToggleButton toggleButton, int  safeMode, int  enable) {
        // The gateway and detector serials come from the stored record, not from the serial passed
        // in the intent.
        x.http().post(EzHttpManager.setDetectorMode(
                mSensorItem.getGatewaySerial(), mSensorItem.getDetectorSerial(), safeMode, enable)
                        , new EzResultCallback<String>(this){
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        EzBaseResult ezBaseResult = new Gson().fromJson(result, EzBaseResult.class);
                        // For any code other than "200", the toggle returns to its state before
                        // the tap.
                        if(!ezBaseResult.getCode().equals("200")){
                            toggleButton.setChecked(!toggleButton.isChecked());
                        }
                        // The event is posted for every parsed reply, whatever its code.
                        EventBus.getDefault().post(new EzEventMsg.EzDetectorDefenceModeChangeEvent());
                        // The activity itself serves as the toast context, so no detach check is
                        // made here.
                        Toast.makeText(SingleDefenceSettingActivity.this,ezBaseResult.getMsg(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        Toast.makeText(SingleDefenceSettingActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                    }

                });
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Applies one visibility constant to each view in turn. An empty argument list changes
     * nothing.
     */
    public void setVisibility(int state,View  ... v){
        for (View view : v) {
            view.setVisibility(state);
        }
    }

    @Override
    public void finish() {
        // super.finish runs first. The device-serial finish follows only when the intent carried a
        // device.
        super.finish();
        if(mBoxDevice!=null){
            finish(mBoxDevice.getDeviceSerial());
        }
    }
}
