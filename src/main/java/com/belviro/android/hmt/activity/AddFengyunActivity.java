/*
 * Shows a profile passed in the "userInfo" intent extra and lets the signed-in user follow it.
 * When the user is not logged in, the follow button opens LoginActivity for a result, and a
 * RESULT_OK repeats the follow. A reply with state 0 builds a FengyunUserEntity from the profile,
 * opens FengyunPushActivity and closes this screen; any other state shows the server's stateInfo.
 * A loading dialog opens before each request and closes in onFinished.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.hmt.entity.FengyunUserEntity;
import com.belviro.android.hmt.entity.FyUserDetail;
import com.belviro.android.hmt.util.FengyunImageurl;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.ToastTools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

//添加风云
public class AddFengyunActivity extends BaseActivity {

    private ImageView ivPic;
    private TextView tvSummary;
    private TextView tvAddress;
    private TextView tvCompanyName;
    private TextView tvFyName;
    private Button btConcern;
    private TextView tvTop;
    private LinearLayout lyBack;

    /**
     * Null when the extra is missing; the view fields are then left unfilled and the follow button
     * shows "无数据".
     */
    private FyUserDetail fyInfo;
    /**
     * Read from the intent, but concern is always called with the ids from fyInfo instead.
     */
    private String userId;
    private String userName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fengyun);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        tvSummary = (TextView) findViewById(R.id.tv_summary);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        tvFyName = (TextView) findViewById(R.id.tv_name);
        btConcern = (Button) findViewById(R.id.bt_concern);
        tvTop = (TextView) findViewById(R.id.tv_top);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        initData();
    }

    private void initData(){
        fyInfo= (FyUserDetail) getIntent().getSerializableExtra("userInfo");
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        if(fyInfo != null){
            tvFyName.setText(fyInfo.getSiteName());
            tvCompanyName.setText(fyInfo.getSiteName());
            tvSummary.setText(fyInfo.getSiteContend());
            tvAddress.setText(fyInfo.getAddress());
            tvTop.setText(fyInfo.getSiteName());
            // The image path from fyInfo is prefixed with CHCI_IMAGE and then passed through
            // FengyunImageurl.format before loading.
            String newImg = FengyunImageurl.format(MyApplication.CHCI_IMAGE+fyInfo.getImageUrl());
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setCircular(true).build();
            x.image().bind(ivPic,newImg,imageOptions);
        }
        btConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fyInfo == null){
                    ToastTools.show(AddFengyunActivity.this,"无数据");
                    return;
                }
                if(MyApplication.instance.isLogin){
                    // Concatenating with "" turns the numeric user id into the String that concern
                    // expects.
                    concern(fyInfo.getUserId()+"",fyInfo.getUserName());
                }else{
                    Intent intent = new Intent(AddFengyunActivity.this,LoginActivity.class);
                    startActivityForResult(intent,0);
                }
            }
        });
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK returned to this screen starts the
        // follow request.
        if(resultCode == RESULT_OK){
            concern(fyInfo.getUserId()+"",fyInfo.getUserName());
        }
    }

    /**
     * Finishing after the push screen opens keeps Back from returning to a profile that is already
     * followed.
     */
    private void startPushActivity(){
        FengyunUserEntity fengyunUserEntity = new FengyunUserEntity();
        fengyunUserEntity.setAtdUserId(fyInfo.getUserId());
        fengyunUserEntity.setSpaceName(fyInfo.getSiteName());
        fengyunUserEntity.setAtdUserName(fyInfo.getUserName());
        FengyunPushActivity.start(AddFengyunActivity.this, fengyunUserEntity);
        finish();
    }

    private void concern(String userId,String layer){
        // Sends the followed user's id and name with the signed-in user's numeric id and user id.
        RequestParams requestParams = new RequestParams(MyApplication.N_HOST+"/attention/attention.vhtm");
        requestParams.addBodyParameter("atdUserId",userId);
        requestParams.addBodyParameter("atdUserName",layer);
        requestParams.addBodyParameter("myUserId",MyApplication.instance.getCurrentUser().getId()+"");
        requestParams.addBodyParameter("myUserName",MyApplication.instance.hmtUser.getUserid());
        // Kept in the inherited field so onFinished can close it; xUtils calls onFinished after
        // success, error or cancel.
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("reault",result);
                Gson gson = new Gson();
                MallBaseData mallBaseData = gson.fromJson(result,MallBaseData.class);
                // State 0 means the follow succeeded; any other state shows the server's stateInfo
                // text.
                if(mallBaseData.getState() == 0){
                    ToastTools.show(AddFengyunActivity.this, "关注成功");
                    startPushActivity();
                }else{
                    ToastTools.show(AddFengyunActivity.this,mallBaseData.getStateInfo());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // String.valueOf turns a null exception message into the text "null", because
                // Log.i needs a non-null message.
                Log.i("reault", String.valueOf(ex.getMessage()), ex);
                ToastTools.show(AddFengyunActivity.this, "网络异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadingDialogUtils.closeDialog(loadingDilog);
            }
        });

    }


}
