/*
 * Lets the user pick the gateway's alarm sound: long (mode 1), short (0) or silent (2), shown as
 * rows 0, 1 and 2 of a radio group, with the chosen row marked by a check drawable. Tapping a row
 * only changes currentMode; the choice goes to the server when the confirm icon is tapped. On a
 * "200" reply it posts EzAlertSoundChangeEvent so AlertSettingActivity refetches, then closes.
 * Without device info in the intent, the screen closes at once.
 */
package com.belviro.android.sensor.view.alert;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.ezsdk.EzBaseActivity;
import com.belviro.android.sensor.EzEventMsg;
import com.belviro.android.sensor.EzResultCallback;
import com.belviro.android.sensor.ezbean.EzBaseResult;
import com.belviro.android.sensor.ezbean.EzHttpManager;
import com.belviro.android.sensor.ezbean.SingleGwInfo;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class AlertVoiceChooseActivity extends EzBaseActivity {
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.rg_voice_mode)
    RadioGroup rgVoiceMode;
    @BindView(R.id.text_top_title)
    TextView textTopTitle;
    private SingleGwInfo.SingleDeviceInfo singleDeviceInfo;
    /**
     * Mode value sent to the server; -1 until initData copies the device's current mode.
     */
    private int currentMode = -1;
    /**
     * Index of the row that shows the check, or -1 for none; setChecked does nothing when asked
     * for this index again.
     */
    private int currentChecked=-1;


    @Override
    public int getLayoutId() {
        return R.layout.activity_alert_voice_choose;
    }

    @Override
    public void initIntent() {
        super.initIntent();

        singleDeviceInfo = (SingleGwInfo.SingleDeviceInfo) getIntent().getSerializableExtra(AlertSettingActivity.SignleDeviceInfo);
        // initData repeats this null check, so it does not touch the missing info.
        if (singleDeviceInfo == null) {
            finish();
            return;
        }

        // Maps mode to row: 1 to 0, 0 to 1, 2 to 2; any other mode leaves every row unchecked.
        if (singleDeviceInfo.getAlarmSoundMode() == 1) {//长音
            setChecked(0);
            currentChecked = 0;
        } else if (singleDeviceInfo.getAlarmSoundMode() == 0) {//短音
            setChecked(1);
            currentChecked = 1;
        } else if (singleDeviceInfo.getAlarmSoundMode() == 2) {//静音
            setChecked(2);
            currentChecked = 2;
        }

    }

    @Override
    public void initViews() {
        textTopTitle.setText(R.string.alert_voice_title);
        ivSetting.setVisibility(View.VISIBLE);
        ivSetting.setImageResource(R.mipmap.common_title_confirm);
    }

    @Override
    public void initData() {
        if (singleDeviceInfo == null) {
            return;
        }
        currentMode = singleDeviceInfo.getAlarmSoundMode();

    }

    @OnClick({R.id.iv_back, R.id.iv_setting,R.id.ll_long_alert,R.id.ll_short_alert,R.id.tv_selience_alert})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_setting:
                changeVoiceMode();
                break;
            case R.id.ll_long_alert:
                currentMode = 1;
                setChecked(0);
                break;
            case R.id.ll_short_alert:
                currentMode = 0;
                setChecked(1);
                break;
            case R.id.tv_selience_alert:
                currentMode = 2;
                setChecked(2);
                break;
        }
    }

    /**
     * Clears the drawable on every child, then sets the check on row i. For example, with
     * currentChecked 0, tapping short calls setChecked(1): all rows are cleared, row 1 is marked
     * and currentChecked becomes 1, and a second tap on short changes nothing. Every child of
     * rgVoiceMode must be a RadioButton or the cast throws.
     */
    private void setChecked(int i) {
        if (currentChecked!=i){
            for (int j = 0; j < rgVoiceMode.getChildCount(); j++) {
                RadioButton rb = (RadioButton) rgVoiceMode.getChildAt(j);
                rb.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            }
        RadioButton rb = (RadioButton) rgVoiceMode.getChildAt(i);
        rb.setButtonDrawable(getResources().getDrawable(R.drawable.mode_check_icon));
        currentChecked=i;
        }
    }

    private void changeVoiceMode() {
        // Confirming without tapping a row resends the mode the device already had.
        x.http().post(EzHttpManager.setAlarmSound(singleDeviceInfo.getDeviceSerial(), currentMode), new EzResultCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                EzBaseResult ezBaseResult = new Gson().fromJson(result, EzBaseResult.class);
                Toast.makeText(AlertVoiceChooseActivity.this, ezBaseResult.getMsg(), Toast.LENGTH_SHORT).show();
                // Only the code string "200" counts as success; any other code shows the message
                // and the screen stays open.
                if (ezBaseResult.getCode().equals("200")) {
                    //观察者模式发送消息，通知更改报警音模式。
                    EventBus.getDefault().post(new EzEventMsg.EzAlertSoundChangeEvent(currentMode));
                    finish();
                }
            }
        });
    }


}
