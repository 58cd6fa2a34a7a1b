/*
 * Shows the application form for opening a shop, fills it from an AppSellerData passed in the
 * launching intent, checks the entries and posts them to the store aptitude submit endpoint
 * together with the image references already held in that data. The industry dropdown writes a
 * label into mEdit5 and the matching code into mIndusLayer, and the area picker returns through
 * onActivityResult with request code 11. A submit is only sent after the agreement row has been
 * ticked. Its reply comes back in onReceiveMsg with status 1; on success that method closes the
 * upload screen and this one and opens ReviewingActivity.
 */
package com.belviro.android.seller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.PhoneProving;
import com.belviro.android.mall.utils.RegexValidateUtil;
import com.belviro.android.mall.view.TimeCountView;
import com.belviro.android.news.Interface.NoDoubleClickListener;
import com.belviro.android.seller.entity.ApplyShop.AppSellerData;
import com.belviro.android.seller.entity.ApplyShop.StoreAptitude;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Acts as the JsonInterface passed to HttpUtils, so server replies come back through onReceiveMsg
 * tagged with the status number set in the PostEntity.
 */
public class ApplyShopActivity extends BaseActivity{

  

    private LinearLayout mBack;
    /**
     * The EditTexts are typed into by the user; mEdit5, mEdit6 and mEdit8 are TextViews filled by
     * the industry list, the area picker and the phone verification popup.
     */
    private EditText mEdit1, mEdit2, mEdit3, mEdit4, mEdit7;
    private TextView mEdit5, mEdit8, mEdit6;
    /**
     * The two lists are parallel: the label at index i in mIndusList goes with the code at index i
     * in mIndusLayerList, and both hold nine entries.
     */
    private List<String> mIndusList;
    private List<String> mIndusLayerList;


    /**
     * Snapshot of the form taken by getStringData on each submit; mIndusLayer is also set in
     * onCreate and by list clicks, and areaLayer1 in onCreate and onActivityResult.
     */
    private String mShopName, mShopperName, mEmail, mTel, mLocation, mDetailAddress, mMobile, mIndus, mIndusLayer,areaLayer1;
    private Button mSubmitBut;
    private ImageView mUp, mDown,mSelectIcon;
    private ListView mList;
    private IndusAdapter indusAdapter;
    /**
     * True only while the agreement row is ticked; it flips together with isSelectIcon, and submit
     * clicks do nothing while it is false.
     */
    private boolean accept;
    private Gson gson;
    private TimeCountView mVerification;
    private RelativeLayout mAgreement,mAreas;
    private RelativeLayout ll_8, mVindustry, mIndusItem;
    private boolean isSelectIcon;
    /**
     * True while the industry list is open; both the header click and a row click flip it.
     */
    private boolean subDown;
  
    /**
     * Intent extra; when it equals "d" the mobile number is left out of the submit request.
     */
    private   String flag ;
    private   AppSellerData appSellerData;
    private TextView mtitle_content;

    private String UUID;
    private String mStrVerification ;
    /**
     * Set from the Integer resInfo of a successful status-0 reply and reset to null when that
     * reply fails.
     */
    private Integer mStrVerificationLayer ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_shop);
        // The order of these labels must match the code list below, because a row's position
        // selects its code.
        mIndusList = new ArrayList<>();
        mIndusList.add("工企实体");
        mIndusList.add("三农平台");
        mIndusList.add("工商电商");
        mIndusList.add("文化产业");
        mIndusList.add("吃喝玩乐");
        mIndusList.add("衣食住行");
        mIndusList.add("科教文卫");
        mIndusList.add("社会团体");
        mIndusList.add("虚拟服务");
        mIndusLayerList = new ArrayList<>();
        //各行业代号
        mIndusLayerList.add("ba");
        mIndusLayerList.add("bc");
        mIndusLayerList.add("be");
        mIndusLayerList.add("bm");
        mIndusLayerList.add("bn");
        mIndusLayerList.add("bu");
        mIndusLayerList.add("bv");
        mIndusLayerList.add("bx");
        mIndusLayerList.add("bz");
        // Default code that pairs with the first label; it is kept when the stored data has no
        // trade name.
        mIndusLayer = "ba";
        // The intent must be read before initView, which already reads the mobile from
        // appSellerData; appSellerData, its resInfo and storeAptitude must all be non-null or the
        // prefill lines throw NullPointerException.
        getDataFromIntent();
        initView();
        initEvent();
        String shopName = appSellerData.getResInfo().getStoreAptitude().getStoreName();
        mEdit1.setText(shopName);

        String shopPerson = appSellerData.getResInfo().getStoreAptitude().getConnected();
        mEdit2.setText(shopPerson);

        String shopEmail = appSellerData.getResInfo().getStoreAptitude().getEmail();
        mEdit3.setText(shopEmail);
        String shopTel = appSellerData.getResInfo().getStoreAptitude().getTel();
        mEdit4.setText(shopTel);

        String shopIndus = appSellerData.getResInfo().getStoreAptitude().getTradeName();
        // With no stored trade name the label falls back to the first entry and the code stays
        // "ba"; otherwise both come from the stored data, so label and code stay paired.
        if(TextUtils.isEmpty(shopIndus)){
            mEdit5.setText("工企实体");
        }else {
            mEdit5.setText(shopIndus);
            mIndusLayer = appSellerData.getResInfo().getStoreAptitude().getTradeLayer();
        }

        String shopAddress = appSellerData.getResInfo().getStoreAptitude().getAreaName();
        mEdit6.setText(shopAddress);
        // Keeping the stored area code lets a resubmission pass the required-field check without
        // opening the area picker again.
        areaLayer1 = appSellerData.getResInfo().getStoreAptitude().getAreaLayer();

        String shopDetailAddress = appSellerData.getResInfo().getStoreAptitude().getAddress();
        mEdit7.setText(shopDetailAddress);




    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        UUID = intent.getStringExtra("uuid");
        flag = intent.getStringExtra("flag");
        appSellerData = (AppSellerData) intent.getSerializableExtra("appSellerData");
    }

    private void initView() {
        mtitle_content = (TextView) findViewById(R.id.top_tv);
        mtitle_content.setText("申请开店");
        mBack = (LinearLayout) findViewById(R.id.ly_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEdit1 = (EditText) findViewById(R.id.edit1);
        mEdit2 = (EditText) findViewById(R.id.edit2);
        mEdit3 = (EditText) findViewById(R.id.edit3);
        mEdit4 = (EditText) findViewById(R.id.edit4);
        mEdit5 = (TextView) findViewById(R.id.edit5);
        mEdit6 = (TextView) findViewById(R.id.edit6);
        mEdit7 = (EditText) findViewById(R.id.edit7);
        mEdit8 = (TextView) findViewById(R.id.edit8);

        // An empty stored mobile falls back to the logged-in user's telephone from MyApplication.
        if (TextUtils.isEmpty(appSellerData.getResInfo().getStoreAptitude().getMobile())) {
            mEdit8.setText(MyApplication.instance.hmtUser.getTelephone());
        } else {
            mEdit8.setText(appSellerData.getResInfo().getStoreAptitude().getMobile());
        }
        ll_8 = (RelativeLayout) findViewById(R.id.ll_8);
        mVerification = (TimeCountView) findViewById(R.id.verification_code_button);
        mVindustry = (RelativeLayout) findViewById(R.id.id_industry);
        mUp = (ImageView) findViewById(R.id.id_up);
        mDown = (ImageView) findViewById(R.id.id_down);
        mIndusItem = (RelativeLayout) findViewById(R.id.id_industry_item);
        mList = (ListView) findViewById(R.id.indus_list);
        mList.setVerticalScrollBarEnabled(false);
        mSubmitBut = (Button) findViewById(R.id.id_submit);
        mAgreement = (RelativeLayout) findViewById(R.id.id_accept);
        mSelectIcon = (ImageView) findViewById(R.id.lilttle10);
        mAreas = (RelativeLayout) findViewById(R.id.id_areas);
        // Used by onReceiveMsg to parse server replies.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    private void initEvent() {
        mVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The verification popup is anchored on mBack; when it finishes, the number it
                // reports replaces mEdit8 and is read as mMobile at the next submit.
                PhoneProving phoneProving = new PhoneProving(ApplyShopActivity.this, mBack);
                phoneProving.setType("开通店铺中的验证码");
                phoneProving.popupWindow();
                phoneProving.setOnProveFinishListener(new PhoneProving.OnProveFinishListener() {
                    @Override
                    public void onProveFinish(String phoneNumber) {
                        mEdit8.setText(phoneNumber);
                    }
                });
            }
        });
        mVindustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens or closes the list: with subDown false the down arrow and list become
                // visible, the up arrow hides and subDown becomes true. A fresh adapter is set on
                // each click, so the highlight from an earlier pick is not kept.
                mUp.setVisibility(subDown ? View.VISIBLE : View.GONE);
                mDown.setVisibility(!subDown ? View.VISIBLE : View.GONE);
                mIndusItem.setVisibility(!subDown ? View.VISIBLE : View.GONE);
                subDown = !subDown;
                indusAdapter = new IndusAdapter(ApplyShopActivity.this, mIndusList);
                mList.setAdapter(indusAdapter);
            }
        });
        mSubmitBut.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Fields are read first so that every check below sees the current text.
                getStringData();
                // Without the ticked agreement the click is ignored silently, with no toast.
                if (accept) {
                    // Required fields are only checked against the empty string, so text made only
                    // of spaces passes.
                    if (!"".equals(mShopName) && !"".equals(mShopperName) && !"".equals(mIndus) && !"".equals(mLocation) && !"".equals(areaLayer1) && !"".equals(mDetailAddress)) {
                        // Shop name and contact name are each limited to 60 characters.
                        if(mShopName.length()>60||mShopperName.length()>60){
                            Toast.makeText(ApplyShopActivity.this, "店铺名与联系人姓名请不超过60字", Toast.LENGTH_SHORT).show();
                        }else {
                            String url = MyApplication.MALL_HOST + "/storeAptitude/aptitudeSubmit";
                            JsonInterface jsonInterface = ApplyShopActivity.this;
                            RequestParams requestParams = new RequestParams(url);
                            requestParams.addQueryStringParameter("wd", "xUtils");
                            // The mobile is sent for every flag value except "d".
                            if(!"d".equals(flag)){
                                requestParams.addBodyParameter("mobile",mMobile);
                            }
                            requestParams.addBodyParameter("storeName", mShopName);
                            requestParams.addBodyParameter("connected", mShopperName);
                            requestParams.addBodyParameter("tradeName", mIndus);
                            requestParams.addBodyParameter("tradeLayer",mIndusLayer);
                            requestParams.addBodyParameter("areaName",mLocation);
                            requestParams.addBodyParameter("areaLayer",areaLayer1);
                            requestParams.addBodyParameter("address", mDetailAddress);

                            //图片提交
                            StoreAptitude storeAptitude = appSellerData.getResInfo().getStoreAptitude();
                            requestParams.addBodyParameter("storeImage", storeAptitude.getStoreImage());
                            requestParams.addBodyParameter("businessImage", storeAptitude.getBusinessImage());
                            requestParams.addBodyParameter("cardFrontImage", storeAptitude.getCardFrontImage());
                            requestParams.addBodyParameter("cardBackImage", storeAptitude.getCardBackImage());
                            requestParams.addBodyParameter("cardSelfImage", storeAptitude.getCardSelfImage());

                            // The phone is optional. getStringData has already removed dashes, so
                            // "010-1234567" is checked as "0101234567"; anything not classified as
                            // FIXEDPHONE shows a toast and returns before the request is posted.
                            if (!"".equals(mTel)) {

                                RegexValidateUtil.Number telPhone = RegexValidateUtil.checkNumber(mTel);
                                if (RegexValidateUtil.PhoneType.FIXEDPHONE != telPhone.getType()) {
                                    Toast.makeText(ApplyShopActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    requestParams.addBodyParameter("tel", mTel);
                                }
                            }
                            // The email is optional too and is checked the same way; a failed
                            // check returns before posting, so nothing is sent.
                            if (!"".equals(mEmail)) {
                                boolean isEmail = RegexValidateUtil.isEmail(mEmail);

                                if (!isEmail) {
                                    Toast.makeText(ApplyShopActivity.this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    requestParams.addBodyParameter("email", mEmail);
                                }
                            }
                            // Status 1 tags this request so that its reply takes the submit branch
                            // of onReceiveMsg.
                            PostEntity postEntity = new PostEntity(jsonInterface, 1, CheckEntity.class, requestParams);
                            HttpUtils.getInstance().strPostEntity(postEntity);
                        }

                    } else {
                        Toast.makeText(ApplyShopActivity.this, "请填写以上带*的必填信息", Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });
        // Each click flips the tick icon, the submit button background and accept together.
        mAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectIcon) {
                    mSelectIcon.setImageResource(R.mipmap.apply_shop_select_yes);
                    mSubmitBut.setBackgroundResource(R.drawable.apply_shop_select_yes);
                    accept = true;
                } else {
                    mSelectIcon.setImageResource(R.mipmap.apply_shop_select_no);
                    mSubmitBut.setBackgroundResource(R.drawable.apply_shop_select_no);
                    accept = false;
                }
                isSelectIcon = !isSelectIcon;

            }
        });
        // Request code 11 is the one onActivityResult waits for.
        mAreas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MallChangeAddressActivity
                        .startForResultFromMall(ApplyShopActivity.this, 11, true);
            }
        });
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 11 with RESULT_OK is handled; a cancelled pick keeps the previous area.
        // "lastName" carries the shown label and "addressUrl" the area code.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            mLocation = data.getStringExtra("lastName");
            areaLayer1 = data.getStringExtra("addressUrl");
            mEdit6.setText(mLocation);

        }
    }

    /**
     * mEdit6 is read back as well, so mLocation always equals the area label on screen.
     */
    private void getStringData() {
        mShopName = mEdit1.getText().toString();
        mShopperName = mEdit2.getText().toString();
        mEmail = mEdit3.getText().toString();
        // Dashes are stripped so fixed numbers typed with separators can pass the phone check.
        mTel = mEdit4.getText().toString().replace("-","");
        mIndus = mEdit5.getText().toString();
        mLocation = mEdit6.getText().toString();
        mDetailAddress = mEdit7.getText().toString();
        mMobile = mEdit8.getText().toString();
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // Status 1 is the submit reply; state 0 means success, 1 carries a server message in
        // stateInfo, and -1 shows a busy notice.
        if (status == 1) {

            String str = (String) t;
            MallBaseData mallBaseData = gson.fromJson(str, MallBaseData.class);
            int state = mallBaseData.getState();
            if (state == 0) {
                Toast.makeText(ApplyShopActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                // UpLoadApplyImgActivity.instance is null once that screen is destroyed.
                if (UpLoadApplyImgActivity.instance != null) {
                    UpLoadApplyImgActivity.instance.killMyself();
                }
                // finish followed by startActivity replaces this form with ReviewingActivity, so
                // going back does not return to the form.
                finish();
                Intent intent = new Intent(ApplyShopActivity.this, ReviewingActivity.class);
                ApplyShopActivity.this.startActivity(intent);
            }
            if (state == 1) {
                MallBaseData resInfo = gson.fromJson(str, MallBaseData.class);
                Toast.makeText(ApplyShopActivity.this, resInfo.getStateInfo(), Toast.LENGTH_SHORT).show();
            }
            if (-1 == state) {
                Toast.makeText(ApplyShopActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
            }
        }

        // Status 0 is the verification code reply; on failure the countdown on mVerification is
        // stopped so the user can request a code again.
        if (status == 0) {
            //验证码接口
            String str = (String) t;
            MallBaseData mallBaseData = gson.fromJson(str, MallBaseData.class);
            int state = mallBaseData.getState();
            if (state == 0) {
             CheckEntity resInfo = gson.fromJson(str, CheckEntity.class);
                mStrVerificationLayer = resInfo.getResInfo();
            }
            if (state == 1) {
                MallBaseData resInfo = gson.fromJson(str, MallBaseData.class);
                mVerification.stopCount();
                Toast.makeText(ApplyShopActivity.this, resInfo.getStateInfo(), Toast.LENGTH_SHORT).show();
                mStrVerificationLayer = null;
            }

            if (-1 == state) {
                Toast.makeText(ApplyShopActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
                mStrVerificationLayer = null;
            }
        }


    }



    /**
     * Rows show the industry labels; a click writes the label to mEdit5 and the code at the same
     * position to mIndusLayer, then closes the list with the same toggling the header uses.
     */
    class IndusAdapter extends BaseAdapter {
        private Context mAdapterContext;
        private LayoutInflater mInflater;
        private List<String> list;
        private int initSelect;


        public IndusAdapter(Context context, List<String> list) {
            this.mAdapterContext = context;
            this.list = list;
            this.mInflater = LayoutInflater.from(mAdapterContext);
            initSelect = -1;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = mInflater.inflate(R.layout.indus_item_layout, null);
            //设置分割线不显示
            view.findViewById(R.id.line).setVisibility(View.GONE);
            final TextView text = (TextView) view.findViewById(R.id.tv_cell_indus);
            text.setText(list.get(position));
            final View finalConvertView = view;
            finalConvertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight only lasts until the list is reopened, because reopening sets
                    // a new adapter.
                    finalConvertView.setBackgroundResource(R.color.mall_bg);
                    text.setTextColor(getResources().getColor(R.color.mid_item_search));
                    mEdit5.setText(text.getText().toString());
                    // Position indexes the parallel code list, e.g. position 2 gives "be".
                    mIndusLayer = mIndusLayerList.get(position);
                    // The list is open here, so subDown is true: the up arrow shows, the down
                    // arrow and list hide, and subDown becomes false.
                    mUp.setVisibility(subDown ? View.VISIBLE : View.GONE);
                    mDown.setVisibility(!subDown ? View.VISIBLE : View.GONE);
                    mIndusItem.setVisibility(!subDown ? View.VISIBLE : View.GONE);
                    subDown = !subDown;
                }
            });
            return view;
        }

        public void setSelect(int initSelect) {
            this.initSelect = initSelect;
        }
    }

  /**
   * MallBaseData with an Integer resInfo; status-0 replies are parsed into it, and the submit
   * request names it as its response class.
   */
  class CheckEntity extends MallBaseData{
       private Integer resInfo;

      public Integer getResInfo() {
          return resInfo;
      }

      public void setResInfo(Integer resInfo) {
          this.resInfo = resInfo;
      }
  }

}
