/*
 * A form that creates or edits a delivery address: recipient name, mobile number, a region picked
 * on another screen and a free-text detailed address. The type extra selects edit mode (endpoint
 * addressSave) or add mode (addressAdd), and an originaladdress extra fills in the fields. Tapping
 * the region opens MallChangeAddressActivity, whose result sets both the region text shown and
 * currentUrl, the area layer sent on save. Saving checks the fields in order and posts them;
 * DealData handles the reply and, on success, hands the saved address back to the caller as the
 * activity result and closes.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.AddReceiptEntity;
import com.belviro.android.mall.entity.AddressEntity;
import com.belviro.android.mall.entity.AddressLinkedMap;
import com.belviro.android.mall.entity.AddressResInfo;
import com.belviro.android.mall.entity.ReceiptEntityResInfo;
import com.belviro.android.mall.utils.RegexValidateUtil;
import com.belviro.android.mall.utils.ToastTools;

import org.xutils.http.RequestParams;

public class AddReceiptActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Status tags that tell DealData which request a reply belongs to.
     */
    private static final int SAVE_ADDRESS = 10;
    private static final int STATUS_FROM_AREA = 11;

    private String type;
    private RelativeLayout back;
    private TextView adress_finish;
    private EditText et_name;
    private EditText et_number;
    private TextView address;
    private EditText edit_detail_address;
    private String addressName;
    private TextView adress_name;

    //用于记录select address返回的AreaLayer
    private String currentUrl;
    private static final int LOCATION = 1;
    private final int SELECT_ADDRESS = 0;
    private final int RELOCATION = 11;
    private LinearLayout reLocation;
    private String name;
    private String number;
    private String detail_address;
    private String receiptUrl;
    private ReceiptEntityResInfo receiptEntityResInfo;//若是编辑 则取出相关内容展示给界面上
    private String province;
    private String city;
    private String street;
    private String town;
    private String county;
    private String fromArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_receipt);
        getDataFromIntent();
        initViews();
        initListners();
        initData();
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        fromArea = intent.getStringExtra("fromArea");
        // currentUrl starts as the fromArea extra, so a new address saved without picking a region
        // sends that value as areaLayer; picking a region overwrites it.
        currentUrl = fromArea;
        receiptEntityResInfo = (ReceiptEntityResInfo) intent.getSerializableExtra("originaladdress");
    }

    private void initViews() {
        back = (RelativeLayout) findViewById(R.id.back_malls);
        adress_finish = (TextView) findViewById(R.id.adress_finish);
        adress_finish.setText("保存");
        adress_name = (TextView) findViewById(R.id.adress_name);
        // Only the exact string edit_address turns on edit mode; a missing or different type is
        // treated as adding.
        if("edit_address".equals(type)) {
            adress_name.setText("修改地址");
            receiptUrl = MyApplication.MALL_HOST + "/address/addressSave";
        }else {
            adress_name.setText("新建地址");
            receiptUrl = MyApplication.MALL_HOST + "/address/addressAdd";
        }


        et_name = (EditText) findViewById(R.id.et_name);
        et_number = (EditText) findViewById(R.id.et_number);
        address = (TextView) findViewById(R.id.address);
        edit_detail_address = (EditText) findViewById(R.id.edit_detail_address);
        // The fields are filled whenever the extra is present, even in add mode; the original
        // areaLayer is not copied into currentUrl here and is read only at save time.
        if (receiptEntityResInfo != null) {
            et_name.setText(receiptEntityResInfo.getRecipient());
            et_number.setText(receiptEntityResInfo.getMobile());
            address.setText(receiptEntityResInfo.getAddress());
            edit_detail_address.setText(receiptEntityResInfo.getDetailedAddress());
        }

    }

    private void initListners() {
        back.setOnClickListener(this);
        adress_finish.setOnClickListener(this);
        address.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address:
                // The picker's answer comes back in onActivityResult under SELECT_ADDRESS.
                MallChangeAddressActivity.startForResult(this, SELECT_ADDRESS, false);
                break;
            case R.id.adress_finish:
                // The checks run in order: name, non-empty phone, phone format, chosen region,
                // detailed address. Each failure shows one toast and breaks out of the switch, so
                // nothing is posted until all of them pass.
                name = et_name.getText().toString();
                if (name.isEmpty()) {
                    showToast("收货人姓名不能为空");
                    break;
                }
                number = et_number.getText().toString();
                if (number.isEmpty()) {
                    showToast("收货人电话号码不能为空");
                    break;
                }
                if (!RegexValidateUtil.checkMobileNumber(number)) {
                    Toast.makeText(AddReceiptActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (address.getText().toString().isEmpty()) {
                    showToast("请选择收货人地址");
                    break;
                }
                detail_address = edit_detail_address.getText().toString();
                if(detail_address.isEmpty()) {
                    showToast("收货人详细地址不能为空");
                    break;
                }
                //上传服务器相关配置
                RequestParams params = new RequestParams(receiptUrl);
                params.addBodyParameter("recipient", name);
                params.addBodyParameter("mobile", number);
                // The region sent is the text on screen, which is the picker's name with its
                // dashes removed.
                params.addBodyParameter("address", address.getText().toString());
                params.addBodyParameter("detailedAddress", detail_address);
                // Edit mode needs the originaladdress extra, because addressId and possibly
                // areaLayer are read from it. areaLayer prefers a newly picked region and falls
                // back to the stored one; add mode always sends currentUrl, which is null if
                // neither fromArea nor a pick supplied one.
                if("edit_address".equals(type)){
                    params.addBodyParameter("addressId",receiptEntityResInfo.getId());
                    if(currentUrl == null) {
                        params.addBodyParameter("areaLayer", receiptEntityResInfo.getAreaLayer());
                    }else {
                        params.addBodyParameter("areaLayer", currentUrl);
                    }
                }else {
                    params.addBodyParameter("areaLayer", currentUrl);

                }
                params.addBodyParameter("token", "1");
                // The connect timeout is 8 × 1000 = 8000 ms, and xUtils may retry the request up
                // to five times.
                params.setConnectTimeout(8 * 1000);
                params.setMaxRetryCount(5);
                // SAVE_ADDRESS tags the request so DealData handles the reply in that case.
                PostEntity postEntity = new PostEntity(this,SAVE_ADDRESS, AddReceiptEntity.class,params);
                HttpUtils.getInstance().postEntity(postEntity);
                break;
            case R.id.back_malls:
                finish();
                break;
            default:
                break;
        }
    }
    private void showToast(String toastContent) {
        Toast.makeText(this, toastContent, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no data leaves the shown region and currentUrl unchanged.
        if (data != null) {
            switch (requestCode) {
                case SELECT_ADDRESS:
                    if (resultCode == RESULT_OK) {
                        addressName = data.getStringExtra("addressName");
                        // currentUrl is overwritten even when addressUrl is missing, so it can
                        // become null; an edit then falls back to the stored areaLayer.
                        currentUrl = data.getStringExtra("addressUrl");
                        if (addressName != null) {
                            if (addressName.contains("-")) {
                                // split uses the character class [-] to match a literal dash, and
                                // the parts are joined again with nothing between them. Example:
                                // A-B-C becomes ABC.
                                String[] s1 = addressName.split("[-]");
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < s1.length; i++) {
                                    sb.append(s1[i]);
                                }
                                address.setText(sb);
                            } else {
                                address.setText(addressName);
                            }

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void DealData(Object t, int status) {
        switch (status) {
            case SAVE_ADDRESS:
                if (t != null) {
                    AddReceiptEntity addReceiptEntity = (AddReceiptEntity) t;
                    // States -1 and 1 count as failures and only show the shared toast; any other
                    // state counts as success.
                    if (-1 == addReceiptEntity.getState() || 1 == addReceiptEntity.getState()) {
                        ToastTools.show(this);
                    } else {
                        ReceiptEntityResInfo receiptEntityResInfo = addReceiptEntity.getResInfo();
                        // setResult hands this intent back to the activity that started this one
                        // for a result; the class named in it is not launched.
                        Intent intent = new Intent(this, ReceiptAddressActivity.class);
                        intent.putExtra("receiptEntityResInfo", receiptEntityResInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            // Builds the region text from the nav map levels in a fixed order, from nation down to
            // street, skips any level that is missing, and shows the result in the region field.
            case STATUS_FROM_AREA:
                AddressEntity addressEntity = (AddressEntity) t;
                if (-1 == addressEntity.getState() || 1 == addressEntity.getState()) {
                    ToastTools.show(this);
                    break;
                } else {
                    AddressResInfo addressResInfo = addressEntity.getResInfo();
                    AddressLinkedMap addressLinkedMap = addressResInfo.getNavMap();
                    StringBuilder detailArea = new StringBuilder();
                    if (addressLinkedMap.getNation() != null) {
                        detailArea.append(addressLinkedMap.getNation().getText());
                    }
                    if (addressLinkedMap.getProvince() != null) {
                        detailArea.append(addressLinkedMap.getProvince().getText());
                    }
                    if (addressLinkedMap.getCity() != null) {
                        detailArea.append(addressLinkedMap.getCity().getText());
                    }
                    if (addressLinkedMap.getCountry() != null) {
                        detailArea.append(addressLinkedMap.getCountry().getText());
                    }
                    if (addressLinkedMap.getTown() != null) {
                        detailArea.append(addressLinkedMap.getTown().getText());
                    }

                    if (addressLinkedMap.getStreet() != null) {
                        detailArea.append(addressLinkedMap.getStreet().getText());
                    }
                    address.setText(detailArea.toString());
                    break;
                }
        }

    }

    @Override
    protected void connectFailed() {
        // Any failed connection is reported as a failed save, whatever request it was.
        showToast("保存失败");
    }
}
