/*
 * Entry screen for an area: ten tiles open web pages in SannongDetailActivity, built from the
 * current area's domain, except one tile that opens ExhibitionActivity. The area name and domain
 * start from MyApplication's area entity. They change when the user picks an area through
 * MallChangeAddressActivity, which returns in onActivityResult, or when a location lookup
 * succeeds. A login button is shown only while logged out; it launches LoginActivity for a result,
 * after which its visibility is checked again. The static sanNongMainActivity field exposes the
 * live instance.
 */
package com.belviro.android.tradecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.MapUtils;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;

public class SanNongMainActivity1 extends Activity implements View.OnClickListener, MapLocationInterface, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * This code serves both as the permission request code and as the login request code.
     * onActivityResult treats any other request code, such as the 0 used for area picks, as an
     * area selection.
     */
    private static final int REQUEST_LOCATION = 1;
    private RelativeLayout rlSelLocation;
    private LinearLayout rlSelectLocation;
    private LinearLayout mRarul1;
    private LinearLayout mRarul2;
    private LinearLayout mRarul3;
    private LinearLayout mRarul4;
    private LinearLayout mRarul5;
    private LinearLayout mRarul6;
    private LinearLayout mRarul7;
    private LinearLayout mRarul8;
    private LinearLayout mRarul9;
    private LinearLayout mRarul10;
    private LinearLayout lyBack;
    private Button mButton;
    private TextView tvLocation;
    /**
     * Read during construction, so MyApplication.instance and its area entity must already exist.
     * Area picks and location success reassign it, and every tile URL reads it at click time.
     */
    private String domain = MyApplication.instance.getAreaEntity().getDomain();
    private TextView tvTitle;
    /**
     * Holds the most recently created instance, set in onCreate and cleared when it is destroyed.
     */
    public static SanNongMainActivity1 sanNongMainActivity;
    private TextView tvTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sanNongMainActivity = this;
        setContentView(R.layout.activity_three_rural_yun);
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only when it still points at this instance. A newer instance that
        // was created before this one was destroyed keeps its reference.
        if (sanNongMainActivity == this) {
            sanNongMainActivity = null;
        }
    }

    private void initEvent() {
        mRarul1.setOnClickListener(this);
        mRarul2.setOnClickListener(this);
        mRarul3.setOnClickListener(this);
        mRarul4.setOnClickListener(this);
        mRarul5.setOnClickListener(this);
        mRarul6.setOnClickListener(this);
        mRarul7.setOnClickListener(this);
        mRarul8.setOnClickListener(this);
        mRarul9.setOnClickListener(this);
        mRarul10.setOnClickListener(this);
        mButton.setOnClickListener(this);
        rlSelLocation.setOnClickListener(this);
        lyBack.setOnClickListener(this);
    }

    private void initView() {
        mRarul1 = (LinearLayout) findViewById(R.id.ll_1);
        mRarul2 = (LinearLayout) findViewById(R.id.ll_2);
        mRarul3 = (LinearLayout) findViewById(R.id.ll_3);
        mRarul4 = (LinearLayout) findViewById(R.id.ll_4);
        mRarul5 = (LinearLayout) findViewById(R.id.ll_5);
        mRarul6 = (LinearLayout) findViewById(R.id.ll_6);
        mRarul7 = (LinearLayout) findViewById(R.id.ll_7);
        mRarul8 = (LinearLayout) findViewById(R.id.ll_8);
        mRarul9 = (LinearLayout) findViewById(R.id.ll_9);
        mRarul10 = (LinearLayout) findViewById(R.id.ll_10);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTop = (TextView) findViewById(R.id.tv_top);
        rlSelectLocation = (LinearLayout) findViewById(R.id.ly_select_location);
        // This view's listener is set here; initEvent sets all the others.
        rlSelectLocation.setOnClickListener(this);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        // The button id comes from the photopicker library's R class, and onClick switches on the
        // same constant.
        mButton = (Button) findViewById(me.lxz.photopicker.R.id.button);
        tvLocation = (TextView) findViewById(R.id.id_text);
        rlSelLocation = (RelativeLayout) findViewById(R.id.rl_change_address);
        tvLocation.setText(MyApplication.instance.getAreaEntity().getName());
        tvTop.setText(MyApplication.instance.getAreaEntity().getName());
        tvTitle.setText(getSannongTitle(MyApplication.instance.getAreaEntity().getName()));
        // The button is hidden for logged-in users because its only action is to start login.
        if (MyApplication.instance.isLogin == true) {
            mButton.setVisibility(View.GONE);
        } else {
            mButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Names longer than 8 characters are cut to their first 8 characters plus "..." before the
     * fixed suffix. For example, a 10-character name keeps 8 characters. A name of 8 characters or
     * fewer is kept whole. The name must be non-null.
     */
    private String getSannongTitle(String str) {
        String subStr;
        if (str.length() > 8) {
            subStr = str.substring(0, 8);
            subStr += "...";
        } else {
            subStr = str;
        }
         return subStr + "三农云平台";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case me.lxz.photopicker.R.id.button:
                // When already logged in, the click does nothing. Login is started with
                // REQUEST_LOCATION, so its result takes the branch that refreshes the button.
                if (MyApplication.instance.isLogin == false) {
                    Intent user = new Intent(this, LoginActivity.class);
                    startActivityForResult(user, REQUEST_LOCATION);
                }
                break;
            // Most tiles add the current domain and a fixed suffix to the same path. ll_3 puts the
            // domain in the host name, ll_5 ignores the domain, and ll_9 opens ExhibitionActivity
            // instead of a web page.
            case R.id.ll_1:
                startDetailActivity("http://agri.portal.example/" + domain + "_news.vhtm");
                break;
            case R.id.ll_2:
                startDetailActivity("http://agri.portal.example/" + domain + "_cp.vhtm");
                break;
            case R.id.ll_3:
                startDetailActivity("http://" + domain + ".city.example/#threeAgriculture");
                break;
            case R.id.ll_4:
                startDetailActivity("http://agri.portal.example/" + domain + "_jr.vhtm");
                break;
            case R.id.ll_5:
                startDetailActivity("http://assoc.portal.example/");
                break;
            case R.id.ll_6:
                startDetailActivity("http://agri.portal.example/" + domain + "_sc.vhtm");
                break;
            case R.id.ll_7:
                startDetailActivity("http://agri.portal.example/" + domain + "_qy.vhtm");
                break;
            case R.id.ll_8:
                startDetailActivity("http://agri.portal.example/" + domain + "_kj.vhtm");
                break;
            case R.id.ll_9:
                Intent intent = new Intent(this, ExhibitionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_10:
                startDetailActivity("http://agri.portal.example/" + domain + "_gy.vhtm");
                break;
            case R.id.ly_back:
                finish();
                break;
            case R.id.rl_change_address:
            // Both location views open the area picker with request code 0, which onActivityResult
            // handles as an area pick.
            case R.id.ly_select_location:
                MallChangeAddressActivity.startForResultNotMall(SanNongMainActivity1.this,0);
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                // A grant for REQUEST_LOCATION starts a one-shot location lookup. Its result
                // arrives in onLocationSuccess or onLocationError.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MapUtils.getInstance().onCurrentLocationOnce(getApplicationContext(), this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored entirely, so a login result that has no data
        // leaves the button as it was.
        if (data == null) {
            return;
        }
        if (Activity.RESULT_OK == resultCode){
            if(REQUEST_LOCATION == requestCode){
                if (MyApplication.instance.isLogin == true) {
                    mButton.setVisibility(View.GONE);
                } else {
                    mButton.setVisibility(View.VISIBLE);
                }
            }else{
                String name = data.getStringExtra("lastName");
                String addressUrl= data.getStringExtra("addressUrl");

                // The domain falls back to "cn" when the picker returns none, so later tile clicks
                // always build a URL with some domain.
                domain = data.getStringExtra("domain");
                if(domain == null){
                    domain = "cn";
                }
                AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                // The picked area is pushed through ChangeAllArea as a manual choice. Only tvTop
                // and tvTitle change here; tvLocation keeps its earlier text.
                ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);
                tvTop.setText(name);
                tvTitle.setText(getSannongTitle(name));
            }
        }
    }

    /**
     * domain is replaced so that later tile clicks use the located area. ChangeAllArea receives
     * the AUTO status here, while manual picks pass MANUALMANUAL.
     */
    @Override
    public void onLocationSuccess(AreaEntity areaEntity) {

        // tvLocation and tvTop get the full name, while tvTitle gets the shortened title.
        areaEntity.setIsLast(false);
        tvLocation.setText(areaEntity.getName());
        tvTop.setText(areaEntity.getName());
        tvTitle.setText(getSannongTitle(areaEntity.getName()));
        domain = areaEntity.getDomain();
        ChangeAllArea.changAll(areaEntity,EnumLocationStatus.AUTO);
    }

    @Override
    public void onLocationError(String errorInfo) {
        // Shows a failure toast; the current area and domain stay unchanged.
        ToastTools.show(this,"定位失败");
    }

    /**
     * SannongDetailActivity reads the address from the "url" extra in initWeb.
     */
    private void startDetailActivity(String url) {
        Intent intent = new Intent(this, SannongDetailActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
