/*
 * Lets the user rename either a gateway or camera device or a single detector. initIntent reads
 * the target and mode from Intent extras, and initViews must run after it because it reads those
 * fields to pick the prefilled text and the length limit. initData fills a grid of preset names
 * that write into the edit field. Confirming builds a rename request from EzHttpManager and posts
 * it with xUtils. A "200" reply broadcasts EzRenameDeviceEvent on EventBus and closes the screen.
 */
package com.belviro.android.sensor.view;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RenameActivity extends EzBaseActivity {


    @BindView(me.lxz.photopicker.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.text_top_title)
    TextView textTopTitle;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.rename)
    EditText rename;
    @BindView(R.id.input_hint)
    TextView inputHint;
    @BindView(R.id.names_hint)
    TextView namesHint;
    @BindView(R.id.names_list)
    GridView namesList;
    private DefenceBean mSensorItem;
    /**
     * Stays null unless the "detectorSerial" extra is present, and loadSensorItem looks the
     * detector up by it.
     */
    private String detectorSerial;
    /**
     * The parent box or gateway item from the "box" extra. Its serial is used by both rename
     * requests and by finish().
     */
    private EzDeviceListBean.DeviceItem boxItem;
    private boolean isGateway;//智能网关(目前ipc的改名也采用这个接口,所以ipc改名也是这个判断)
    private boolean isCamera;//ipc
    private String deviceName;

    /**
     * Preset names from R.array.names_list. They are loaded in initData and read by index in the
     * grid click listener.
     */
    String[] names;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rename;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        String detectorSer = intent.getStringExtra("detectorSerial");
        // The field is overwritten only when the extra holds a value.
        if (!StringUtil.isNull(detectorSer)) {
            detectorSerial = detectorSer;
        }
        boxItem = (EzDeviceListBean.DeviceItem) intent.getSerializableExtra("box");
        isGateway = intent.getBooleanExtra("isGateway", false);
        isCamera = intent.getBooleanExtra("isCamera", false);
        deviceName = intent.getStringExtra("deviceName");
    }

    @Override
    public void initViews() {
        textTopTitle.setText(R.string.modify_name);
        loadSensorItem();
        ivSetting.setVisibility(View.VISIBLE);
        ivSetting.setImageResource(R.mipmap.common_title_confirm);
        ivBack.setImageResource(R.drawable.play_close_sel);

        // Gateways and cameras show their device name with a 50-character cap and hide the preset
        // grid. Detectors show their stored location with a 10-character cap. LengthFilter stops
        // the field accepting text past the cap.
        if (isGateway || isCamera) {
            rename.setText(boxItem.getDeviceName());
            namesList.setVisibility(View.GONE);
            namesHint.setVisibility(View.GONE);
            // The limit number is formatted into the hint string, for example 50 for devices and
            // 10 for detectors.
            inputHint.setText(String.format(getString(R.string.ez_name_length_limit), 50));
            rename.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }else{
            rename.setText(mSensorItem.getLocation());
            namesList.setVisibility(View.VISIBLE);
            namesHint.setVisibility(View.VISIBLE);
            inputHint.setText(String.format(getString(R.string.ez_name_length_limit), 10));
            rename.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }

        // A "deviceName" extra, when given, replaces the text prefilled by either branch above.
        if (deviceName != null) {
            rename.setText(deviceName);
        }
    }

    @Override
    public void initData() {

        names = getResources().getStringArray(R.array.names_list);

        if (names != null) {

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.name_grid_item,
                    R.id.tv_item, names);
            namesList.setAdapter(adapter);

            // Tapping a preset cell replaces the whole field with that name; it does not append.
            namesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    rename.setText(names[position]);
                }
            });

        }


    }

    @OnClick({R.id.delete, R.id.iv_setting, me.lxz.photopicker.R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case me.lxz.photopicker.R.id.delete:
                rename.setText(null);
                break;
            case me.lxz.photopicker.R.id.iv_back:
                finish();
                break;
            case R.id.iv_setting:
                // The input is trimmed before the check, so a name made only of spaces counts as
                // empty and is rejected with a toast.
                String newName = rename.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    Toast.makeText(this, "名称不能为空,请输入!", Toast.LENGTH_SHORT).show();
                    return;
                }

                RequestParams renameDetector = null;
                // A device rename needs only the device serial; a detector rename needs both the
                // box serial and the detector serial. In the device branch, nothing is sent when
                // boxItem is null.
                if (isGateway || isCamera) {
                    if (boxItem != null) {
                        renameDevice(EzHttpManager.renameDevice(boxItem.getDeviceSerial(), newName));
                    }
                } else {
                    if(boxItem!=null && mSensorItem!=null){
                        Log.e("test",newName);
                    }
                    renameDetector = EzHttpManager.renameDetector(
                            boxItem.getDeviceSerial(),mSensorItem.getDetectorSerial(), newName);
                    renameDevice(renameDetector);
                }
                break;
        }
    }

    /**
     * Looks the detector up in the local DAO by detectorSerial. When no match is found,
     * mSensorItem keeps its previous value.
     */
    private void loadSensorItem() {
        DefenceBeanDao newInstance = DefenceBeanDao.newInstance();
        DefenceBean sensorItem = newInstance.findByDetectorSerial(detectorSerial);
        if (sensorItem != null) {
            mSensorItem = sensorItem;
        }
    }

    /**
     * On success the JSON reply is parsed into EzBaseResult. The server message is shown as a
     * toast for every reply, but the event and finish happen only when the code is "200".
     */
    private void renameDevice(RequestParams ezRenameRequstPamrs) {
        x.http().post(ezRenameRequstPamrs, new EzResultCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                Log.e("test",result);

                EzBaseResult ezResult = new Gson().fromJson(result, EzBaseResult.class);
                if (ezResult.getCode().equals("200")) {
                    EventBus.getDefault().post(
                            new EzEventMsg.EzRenameDeviceEvent(isGateway, rename.getText().toString().trim()));
                    RenameActivity.this.finish();
                }
                Toast.makeText(RenameActivity.this, ezResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * After the normal finish, the box serial is passed to the base class's finish(String)
     * overload, but only when boxItem was supplied.
     */
    @Override
    public void finish() {
        super.finish();
        if(boxItem!=null){
            finish(boxItem.getDeviceSerial());
        }
    }

}
