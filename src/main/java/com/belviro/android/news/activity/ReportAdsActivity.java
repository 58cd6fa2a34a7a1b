/*
 * Lets the user report an ad. start passes the ad ids as an intent extra, and initViews reads them
 * back, keeps the submit button disabled until a reason radio button is checked, and caps the
 * advice text length. Checking a reason records it in type as a number from 1 to 4. Pressing
 * submit posts the area layer, ids, type and advice to the advertising report endpoint. On a zero
 * state in the JSON reply it thanks the user and closes the screen.
 */
package com.belviro.android.news.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.view.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.mall.utils.ToastTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportAdsActivity extends BaseActivity {


    @BindView(R.id.iv_back_cloud)
    ImageView ivBackCloud;
    @BindView(R.id.tv_title_cloud)
    TextView tvTitleCloud;
    @BindView(R.id.radiogroup_ads)
    RadioGroup radiogroupAds;
    @BindView(R.id.et_ads)
    EditText etAds;
    @BindView(R.id.btn_ads)
    Button btnAds;
    /**
     * Ad ids from the launching intent, sent unchanged as displayIds.
     */
    private String imageIds;
    /**
     * Reason code 1 to 4, set by the radio listener. It stays 0 until a reason is chosen, and
     * submit stays disabled until then.
     */
    private int type;
    @BindView(R.id.rb_one)
    RadioButton rbOne;
    @BindView(R.id.rb_two)
    RadioButton rbTwo;
    @BindView(R.id.rb_three)
    RadioButton rbThree;
    @BindView(R.id.rb_four)
    RadioButton rbFour;

    /**
     * The extra key "adsId" must match the one read in initViews.
     */
    public static void start(Context context, String imageIds) {
        Intent starter = new Intent(context, ReportAdsActivity.class);
        starter.putExtra("adsId", imageIds);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_ads;
    }

    @Override
    protected void initViews() {
        imageIds = getIntent().getStringExtra("adsId");
        tvTitleCloud.setText(R.string.ads_title);
        btnAds.setEnabled(false);
        // Example: checking rb_three sets type to 3 and enables submit. An id not in the switch
        // leaves type unchanged but still enables and restyles the button.
        radiogroupAds.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_four:
                        type = 4;
                        break;
                    case R.id.rb_one:
                        type = 1;
                        break;
                    case R.id.rb_three:
                        type = 3;
                        break;
                    case R.id.rb_two:
                        type = 2;
                        break;
                }
                btnAds.setBackground(getResources().getDrawable(R.drawable.light_blue_background));
                btnAds.setTextColor(getResources().getColor(R.color.white));
                btnAds.setEnabled(true);
            }
        });

        // Limits the advice text to 300 characters as it is typed.
        InputFilter[] filters = {new InputFilter.LengthFilter(300)};
        etAds.setFilters(filters);
    }

    @Override
    protected void initDatas() {

    }

    @OnClick({R.id.iv_back_cloud, R.id.btn_ads})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back_cloud:
                finish();
                break;
            case R.id.btn_ads:
                toReport();
                break;
        }
    }

    private void toReport() {
        // Both callbacks, success and failure, hide the loading popup.
        showLoadingPop("");
        Map<String, String> map = new HashMap<>();
        map.put("areaLayer", MyApplication.instance.getAreaEntity().getLayer());
        map.put("displayIds", imageIds);
        // type is sent as its decimal string, for example "2".
        map.put("type", type + "");
        map.put("advice", etAds.getText().toString());
        HttpManager.getInstance().post(MyApplication.ADVERTISING + "/adRemote/report", map, new BaseCallBack<String>() {
            @Override
            public void onFailure(int errorNo, Exception strMsg) {
                hindLoadingPop();
                ToastTools.show("连接服务器失败，请检查网络");
            }

            @Override
            public void onSuccess(String string) {
                hindLoadingPop();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // optInt returns 0 when state is missing, so a reply without a state field
                    // counts as success.
                    int state = jsonObject.optInt("state");
                    if (state == 0) {
                        ToastTools.topShow(ReportAdsActivity.this, "谢谢您的反馈!");
                        finish();
                    } else {
                        // A non-zero state shows the server's stateInfo text, and the screen stays
                        // open for another try.
                        ToastTools.show(jsonObject.optString("stateInfo"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON lands here and shows a retry message.
                    e.printStackTrace();
                    ToastTools.show("提交失败，请稍后重试");
                }
            }
        });
    }

}
