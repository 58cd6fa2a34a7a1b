/*
 * Shows a shortcut card for a user with the avatar, name and an edition label: "version" 2 shows
 * 创客版 and any other value 单位版. The left action's label or visibility depends on login state,
 * whether the viewer matches the "userId" extra, and whether "storeId" is "0" or "-1". The left
 * action posts request 101, whose reply reaches onReceiveMsg and opens UpLoadApplyImgActivity;
 * otherwise it opens store details or shows a toast. The right action first finishes any running
 * MyCloudActivity held in its static field, then starts a new one. A receiver, registered in
 * onCreate and removed in onDestroy, closes the screen on the home or recent-apps key.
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

public class ShortCutUnitDialogActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mImgIcon;

    private TextView mTvName;

    private TextView mTvLeft;

    private TextView mTvRight;

    private TextView mTvType;

    private RelativeLayout mRlView;

    private View mView;

    /**
     * Created and registered in onCreate; onDestroy unregisters it without a null check.
     */
    private InnerRecevier innerReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unit_shortcut);
        // Registering here is required because onDestroy's unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        innerReceiver = new InnerRecevier();
        //动态注册广播
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        //开始监听
        registerReceiver(innerReceiver, intentFilter);

        // Must follow setContentView so the findViewById calls find views in dialog_unit_shortcut.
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
        mTvType = (TextView) findViewById(R.id.tv_type);
        mView = findViewById(R.id.view);

        // The placeholder and error image are both head_default, so a missing "icon" extra still
        // shows an avatar, cropped to a circle.
        Glide.with(this).load(getIntent().getStringExtra("icon"))
                .placeholder(R.mipmap.head_default)
                .error(R.mipmap.head_default)
                .bitmapTransform(new CropCircleTransformation(this)).into(mImgIcon);
        mTvName.setText(getIntent().getStringExtra("name"));

        // The logged-in owner sees the open-store label for storeId "0" or "-1" and the
        // enter-store label otherwise. Other viewers lose the left action and its divider for "0"
        // or "-1" and see the enter-store label otherwise.
        if (MyApplication.instance.isLogin) {
            // A missing "userId" extra makes equals false, so the viewer counts as someone else;
            // getUserid() must not return null while logged in.
            if(MyApplication.instance.hmtUser.getUserid().equals(getIntent().getStringExtra("userId"))){
                if(TextUtils.equals(getIntent().getStringExtra("storeId"), "0") || TextUtils.equals(getIntent().getStringExtra("storeId"), "-1")){
                    mTvLeft.setText("免费开店");
                }else {
                    mTvLeft.setText("进入店铺");
                }
            }else{
                if(TextUtils.equals(getIntent().getStringExtra("storeId"), "0") || TextUtils.equals(getIntent().getStringExtra("storeId"), "-1")){
                    // mView is hidden as well, so no divider remains next to the single right
                    // action.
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

        // A missing "version" extra reads as -1, so it falls to the 单位版 label just like any value
        // other than 2.
        if (getIntent().getIntExtra("version",-1) ==  2) {
            mTvType.setText("创客版");
        } else {
            mTvType.setText("单位版");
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
                // The reason extra is optional and is checked for null. Only "homekey" and
                // "recentapps" finish the screen.
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        ShortCutUnitDialogActivity.this.finish();
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        ShortCutUnitDialogActivity.this.finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onCreate before handing off to super.onDestroy.
        unregisterReceiver(innerReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                // Routing by storeId: "0" posts request 101; "-1" shows a toast; anything else,
                // including a missing value, opens StoreDetailsActivity with that id.
                if(TextUtils.equals(getIntent().getStringExtra("storeId"), "0")){
                    String url = MyApplication.MALL_HOST + "/storeAptitude/toAptitudePage";
                    RequestParams param = new RequestParams(url);
                    param.addQueryStringParameter("wd", "xUtils");
                    PostEntity postEntity = new PostEntity(this, 101, AppSellerData.class, param);
                    HttpUtils.getInstance().postEntity(postEntity);
                }else if(!TextUtils.equals(getIntent().getStringExtra("storeId"), "-1")){
                    Intent intent = new Intent(this, StoreDetailsActivity.class);
                    intent.putExtra("storeId",getIntent().getStringExtra("storeId"));
                    startActivity(intent);
                    finish();
                }else{
                    ToastTools.show(this,"该店铺已关闭或过期");
                }
                break;
            case R.id.tv_right:
                // Closes the instance held in the static field first, so the MyCloudActivity
                // started below is not stacked on an older one. The null check covers the case
                // where none is running.
                if(MyCloudActivity.myCloudActivity != null) {
                    MyCloudActivity.myCloudActivity.finish();
                }
                Intent mct = new Intent(this, MyCloudActivity.class);
                // The user id goes out under "uName", along with a fixed "uShort" value.
                mct.putExtra("uName", getIntent().getStringExtra("userId"));
                mct.putExtra("uShort","uShort");
                startActivity(mct);
                finish();

                break;
            // A tap on the background layout closes the card without any other action.
            case R.id.rl_view:
                finish();
                break;
        }
    }

    /**
     * Handles only the reply to request 101; other codes are ignored.
     */
    @Override
    public void onReceiveMsg(Object data, int requestCode) {
        switch (requestCode) {
            case 101:
                AppSellerData appSellerData = (AppSellerData) data;
                Intent intent = new Intent(this, UpLoadApplyImgActivity.class);
                intent.putExtra("appSellerData", appSellerData);
                // For example, state 0 with resInfo version 2 gives APPLY and CLIENT, and state 3
                // with version 1 gives REFUSE and UNIT; a null getResInfo() would throw.
                intent.putExtra("APPLY_OR_REFUSE", appSellerData.getState() == 0 ? "APPLY" : "REFUSE");
                intent.putExtra("CLIENT_OR_UNIT", appSellerData.getResInfo().getVersion() == 2 ? "CLIENT" : "UNIT");
                intent.putExtra("switchUserState", "a");
                startActivity(intent);
                finish();
                break;
        }
    }
}
