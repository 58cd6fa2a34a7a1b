/*
 * Shows a shortcut card for a user, with the avatar and name taken from the launching intent. The
 * left action's label, or whether it shows at all, depends on three things: login state, whether
 * the logged-in user matches the "userId" extra, and whether "storeId" is "0" or "-1". Tapping the
 * left action does one of three things: posts request 101, whose reply reaches onReceiveMsg and
 * opens UpLoadApplyImgActivity; opens store details; or shows a toast. The right action opens
 * MyCloudActivity, and tapping the background closes the screen. A receiver registered in onCreate
 * and unregistered in onDestroy closes the screen when the home or recent-apps key dismisses
 * system dialogs.
 */
package com.belviro.android.hmt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.seller.activity.UpLoadApplyImgActivity;
import com.belviro.android.seller.entity.ApplyShop.AppSellerData;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.http.RequestParams;

public class ShortCutDialogActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mImgIcon;

    private TextView mTvName;

    private TextView mTvLeft;

    private TextView mTvRight;

    private RelativeLayout mRlView;

    private View mView;

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it must be non-null by
     * the time the activity is destroyed.
     */
    private InnerRecevier innerReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shortcut);
        // Registration has to happen here because onDestroy unregisters without a check, and
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        innerReceiver = new InnerRecevier();
        //动态注册广播
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        //开始监听
        registerReceiver(innerReceiver, intentFilter);

        // Runs after setContentView, because the findViewById calls need the inflated layout.
        initView();
    }

    private void initView() {
        mImgIcon = (ImageView) findViewById(R.id.img_icon);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setOnClickListener(this);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvRight.setOnClickListener(this);
        mRlView = (RelativeLayout) findViewById(R.id.rl_view);
        mRlView.setOnClickListener(this);
        mView = findViewById(R.id.view);

        // head_default is shown while the image loads and also if loading fails, for example when
        // the "icon" extra is missing; the result is cropped to a circle.
        Glide.with(this).load(getIntent().getStringExtra("icon"))
                .placeholder(R.mipmap.head_default)
                .error(R.mipmap.head_default)
                .bitmapTransform(new CropCircleTransformation(this)).into(mImgIcon);
        mTvName.setText(getIntent().getStringExtra("name"));

        // For a logged-in owner, storeId "0" or "-1" gives the open-store label and any other
        // value gives the enter-store label. For everyone else, "0" or "-1" hides the left action
        // and any other value gives the enter-store label.
        if (MyApplication.instance.isLogin) {
            // A missing "userId" extra makes equals return false, so the viewer is treated as
            // someone else; getUserid() itself must be non-null when isLogin is true.
            if(MyApplication.instance.hmtUser.getUserid().equals(getIntent().getStringExtra("userId"))){
                if(TextUtils.equals(getIntent().getStringExtra("storeId"), "0") || TextUtils.equals(getIntent().getStringExtra("storeId"), "-1")){
                    mTvLeft.setText("免费开店");
                }else {
                    mTvLeft.setText("进入店铺");
                }
            }else{
                if(TextUtils.equals(getIntent().getStringExtra("storeId"), "0") || TextUtils.equals(getIntent().getStringExtra("storeId"), "-1")){
                    // The divider mView is hidden together with the left action, leaving only the
                    // right action visible.
                    mTvLeft.setVisibility(View.GONE);
                    mView.setVisibility(View.GONE);
                }else {
                    mTvLeft.setText("进入店铺");
                }
            }
        } else {
            if(TextUtils.equals(getIntent().getStringExtra("storeId"), "0") || TextUtils.equals(getIntent().getStringExtra("storeId"), "-1")){
                mTvLeft.setVisibility(View.GONE);
                mView.setVisibility(View.GONE);
            }else {
                mTvLeft.setText("进入店铺");
            }
        }
    }

    class InnerRecevier extends BroadcastReceiver {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";

        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // The reason extra may be absent, so it is null-checked. Only "homekey" and
                // "recentapps" close the screen; any other reason is ignored.
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        ShortCutDialogActivity.this.finish();
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        ShortCutDialogActivity.this.finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate.
        unregisterReceiver(innerReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                // storeId "0" starts the request, and "-1" shows the closed-or-expired toast. Any
                // other value, including a missing extra (TextUtils.equals(null, "-1") is false),
                // opens StoreDetailsActivity.
                if(TextUtils.equals(getIntent().getStringExtra("storeId"), "0")){
                    String url = MyApplication.MALL_HOST + "/storeAptitude/toAptitudePage";
                    RequestParams param = new RequestParams(url);
                    param.addQueryStringParameter("wd", "xUtils");
                    // Request code 101 ties the reply to case 101 in onReceiveMsg, with
                    // AppSellerData.class given as the result type.
                    PostEntity postEntity = new PostEntity(this, 101, AppSellerData.class, param);
                    HttpUtils.getInstance().postEntity(postEntity);
                }else if(!TextUtils.equals(getIntent().getStringExtra("storeId"), "-1")){
                    Intent intent = new Intent(this, StoreDetailsActivity.class);
                    intent.putExtra("storeId",getIntent().getStringExtra("storeId"));
                    startActivity(intent);
                    // Finishing after the launch means pressing back from the store screen does
                    // not return to this card.
                    finish();
                }else{
                    ToastTools.show(this,"该店铺已关闭或过期");
                }
                break;
            case R.id.tv_right:
                Intent mct = new Intent(this, MyCloudActivity.class);
                // The profile user's id is sent under the key "uName", together with a fixed
                // "uShort" marker.
                mct.putExtra("uName", getIntent().getStringExtra("userId"));
                mct.putExtra("uShort","uShort");
                startActivity(mct);
                finish();
                break;
            case R.id.rl_view:
                finish();
                break;
        }
    }

    /**
     * Only code 101 is handled. state 0 maps to APPLY and any other state to REFUSE; resInfo
     * version 2 maps to CLIENT and any other version to UNIT. For example, state 1 with version 1
     * gives REFUSE and UNIT. A null resInfo would throw.
     */
    @Override
    public void onReceiveMsg(Object data, int requestCode) {
        switch (requestCode) {
            case 101:
                AppSellerData appSellerData = (AppSellerData) data;
                Intent intent = new Intent(this, UpLoadApplyImgActivity.class);
                intent.putExtra("appSellerData", appSellerData);
                intent.putExtra("APPLY_OR_REFUSE", appSellerData.getState() == 0 ? "APPLY" : "REFUSE");
                intent.putExtra("CLIENT_OR_UNIT", appSellerData.getResInfo().getVersion() == 2 ? "CLIENT" : "UNIT");
                intent.putExtra("switchUserState", "a");
                startActivity(intent);
                finish();
                break;
        }
    }
}
