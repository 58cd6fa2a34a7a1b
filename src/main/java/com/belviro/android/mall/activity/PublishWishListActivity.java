/*
 * Collects a buy-request form (title, details, contact name, phone, area, street address and
 * validity in days) and posts it to the mall's infoBuyAdd endpoint. Text watchers on six inputs,
 * plus a manual call after the area picker returns, rerun one check that enables the publish
 * button only while every field is filled. Tapping publish checks login and the phone number,
 * builds an xUtils RequestParams and hands it to HttpUtils. The parsed reply reaches DealData,
 * which on success returns the created entry to the caller as a RESULT_OK result and closes. The
 * area label and the currentUrl layer value both come from MallChangeAddressActivity through
 * onActivityResult.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.PublishWishEntity;
import com.belviro.android.mall.entity.WishDetailEntity;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.RegexValidateUtil;

import org.xutils.http.RequestParams;

public class PublishWishListActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private RelativeLayout back_malls;
    private ImageView addressPic;
    private TextView address_text;
    private TextView adress_finish;
    private TextView adress_name;
    private EditText tv_title;
    private EditText tv_remark;
    private EditText tv_contact;
    private EditText tv_number;
    private TextView tv_area;
    private EditText et_address;
    private EditText tv_avilable_time;
    private Button publish_wish;
    /**
     * PUBLISH_WISH is the request code carried by the PostEntity for the publish reply;
     * SELECT_ADDRESS is the separate activity-request code for the area picker.
     */
    private static final int PUBLISH_WISH = 1;
    private static final int SELECT_ADDRESS = 2;
    private LinearLayout ll_changeaddress;
    private LinearLayout ll_select_address;
    /**
     * Area layer value returned by the picker under addressUrl; it stays null until an area is
     * picked and is sent as areaLayer.
     */
    private String currentUrl;
    private String addressName;
    private String publishUrl = MyApplication.MALL_HOST + "/infoBuy/infoBuyAdd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list_ddetail);
        initViews();
        initListners();
    }


    /**
     * Binds the form views and restyles the shared top bar: red background, white back icon and
     * text, the finish label hidden and the title text set.
     */
    private void initViews() {
        View view = findViewById(R.id.top);
        view.setBackgroundColor(getResources().getColor(R.color.common_red));
        back_malls = (RelativeLayout) findViewById(R.id.back_malls);
        addressPic = (ImageView) findViewById(R.id.address_pic);
        addressPic.setImageResource(R.mipmap.back_top1);
        address_text = (TextView) findViewById(R.id.address_text);
        address_text.setTextColor(getResources().getColor(R.color.white));
        adress_finish = (TextView) findViewById(R.id.adress_finish);
        adress_finish.setVisibility(View.GONE);
        adress_name = (TextView) findViewById(R.id.adress_name);
        adress_name.setText("求购");
        adress_name.setTextColor(getResources().getColor(R.color.white));
        tv_title = (EditText) findViewById(R.id.tv_title);
        tv_remark = (EditText) findViewById(R.id.tv_remark);
        tv_contact = (EditText) findViewById(R.id.tv_contact);
        tv_number = (EditText) findViewById(R.id.tv_number);
        tv_area = (TextView) findViewById(R.id.tv_area);
        et_address = (EditText) findViewById(R.id.et_address);
        tv_avilable_time = (EditText) findViewById(R.id.tv_avilable_time);
        publish_wish = (Button) findViewById(R.id.publish_wish);
        ll_changeaddress = (LinearLayout) findViewById(R.id.ll_changeaddress);
        ll_select_address = (LinearLayout) findViewById(R.id.ll_select_address);
    }

    private void initListners() {
        back_malls.setOnClickListener(this);
        publish_wish.setOnClickListener(this);
        // Must come after setOnClickListener, which marks the view clickable again; the button
        // stays disabled until afterTextChanged finds every field filled.
        publish_wish.setClickable(false);
        tv_title.addTextChangedListener(this);
        tv_remark.addTextChangedListener(this);
        tv_contact.addTextChangedListener(this);
        tv_number.addTextChangedListener(this);
        et_address.addTextChangedListener(this);
        tv_avilable_time.addTextChangedListener(this);
        ll_changeaddress.setOnClickListener(this);
        ll_select_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_malls:
                finish();
                break;
            case R.id.ll_select_address:
                //前往收货地址
                MallChangeAddressActivity.startForResult(PublishWishListActivity.this, SELECT_ADDRESS, true);
                break;
            case R.id.publish_wish://发布
                if (!NoDoubleClickUtils.isDoubleClick()) {//防止快速点击
                    // When not logged in, the login screen opens on top and this form stays open
                    // with its input intact; nothing is sent.
                    if (!MyApplication.instance.isLogin) {
                        Toast.makeText(this, "你已经掉线，请重新登陆", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(PublishWishListActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;

                    }
                    // Only the phone number is validated here; the other fields are covered by the
                    // button's clickable state, which requires them to be non-empty.
                    String mobile = tv_number.getText().toString();
                    if(!RegexValidateUtil.checkMobileNumber(mobile)){
                        Toast.makeText(PublishWishListActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Every form field goes in the POST body; the area is sent twice, as its layer
                    // value and as the displayed name.
                    RequestParams params = new RequestParams(publishUrl);
                    params.addBodyParameter("title", tv_title.getText().toString());
                    params.addBodyParameter("content", tv_remark.getText().toString());
                    params.addBodyParameter("token", "1");

                    params.addBodyParameter("validity", tv_avilable_time.getText().toString());
                    params.addBodyParameter("mobile", tv_number.getText().toString());
                    params.addBodyParameter("address", et_address.getText().toString());
                    // Null if no area was picked while this screen was open.
                    params.addBodyParameter("areaLayer", currentUrl);

                    params.addBodyParameter("areaName", tv_area.getText().toString());
                    params.addBodyParameter("userName", tv_contact.getText().toString());
                    // Connect timeout is 8000 ms, with up to five retries.
                    params.setConnectTimeout(8000);
                    params.setMaxRetryCount(5);
                    // The reply is expected as a PublishWishEntity and is handled in DealData
                    // under PUBLISH_WISH.
                    PostEntity postEntity = new PostEntity(this, PUBLISH_WISH, PublishWishEntity.class, params);
                    HttpUtils.getInstance().postEntity(postEntity);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // All seven fields must be non-empty to enable publishing. tv_area is not watched itself
        // and is filled from the address picker result, which runs this check again after
        // setting it.
        if (!tv_title.getText().toString().isEmpty()
                && !tv_remark.getText().toString().isEmpty()
                && !tv_contact.getText().toString().isEmpty()
                && !tv_number.getText().toString().isEmpty()
                && !tv_area.getText().toString().isEmpty()
                && !et_address.getText().toString().isEmpty()
                && !tv_avilable_time.getText().toString().isEmpty()) {
            publish_wish.setClickable(true);
            publish_wish.setAlpha(1.0f);
        } else {
            publish_wish.setClickable(false);
            publish_wish.setAlpha(0.5f);
        }
        // Validity is a day count from 1 to 31. A value such as 0 or 45 is cleared; since setText
        // on a watched field reruns this method, the second pass sees an empty field and disables
        // the button.
        String time = tv_avilable_time.getText().toString();
        if(!TextUtils.isEmpty(time)){
            int day = Integer.parseInt(time);
            if(day<1||day>31){
                Toast.makeText(PublishWishListActivity.this, "请输入1-31", Toast.LENGTH_SHORT).show();
                tv_avilable_time.setText("");
            }
        }
    }

    @Override
    protected void DealData(Object t, int requestCode) {
        // A stateInfo other than success or failed leaves the form open with no message.
        PublishWishEntity publishWishEntity = (PublishWishEntity) t;
        if ("success".equals(publishWishEntity.getStateInfo())) {
            Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
            WishDetailEntity wishDetailEntity = publishWishEntity.getResInfo();
            Intent intent = new Intent(PublishWishListActivity.this, MyWishListActivity.class);
            // The created entry goes back to the caller as the RESULT_OK data; the intent's target
            // class plays no part in how setResult delivers it.
            intent.putExtra("wishDetailEntity", wishDetailEntity);
            setResult(RESULT_OK, intent);
            finish();
        } else if ("failed".equals(publishWishEntity.getStateInfo())) {
            Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void connectFailed() {
        Toast.makeText(this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, or one that is not RESULT_OK, changes nothing.
        if (data != null) {
            switch (requestCode) {
                case SELECT_ADDRESS://求购选择地址
                    if (resultCode == RESULT_OK) {
                        addressName = data.getStringExtra("addressName");
                        currentUrl = data.getStringExtra("addressUrl");
                        if (addressName != null) {
                            // Hyphens between area levels are dropped before display: for example
                            // A-B-C is shown as ABC.
                            if (addressName.contains("-")) {
                                String[] s1 = addressName.split("[-]");
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < s1.length; i++) {
                                    sb.append(s1[i]);
                                }
                                tv_area.setText(sb);
                            } else {
                                tv_area.setText(addressName);
                            }
                        }
                        // The Editable argument is never read, so null is passed.
                        afterTextChanged(null);
                    }
                    break;
            }
        }
    }
}
