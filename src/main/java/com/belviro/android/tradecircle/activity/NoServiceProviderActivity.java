/*
 * Shows the profile ("用户资料") of the user whose name arrives in the intent extra "userName".
 * onCreate binds the views first, then posts that name to getUser.do with status 0, expecting a
 * BeanService. The status-tagged onReceiveMsg writes nickname, account name, email, signature, sex
 * and register value into the text views and loads a circular avatar. The status-tagged onError
 * hides the progress overlay and shows a failure toast. The other callbacks are empty.
 */
package com.belviro.android.tradecircle.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.base.BaseActivity;
import com.belviro.android.tradecircle.entity.BeanService;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 显示用户资料详情
 */

public class NoServiceProviderActivity extends BaseActivity implements JsonInterface, View.OnClickListener{


    /** 加载进度条 **/
    private RelativeLayout progressBar;
    /** 昵称 **/
    private TextView relativeLayout_textView;
    /** 账号 **/
    private TextView RelativeLayout_tvId;
    /** 昵称 **/
    private TextView RelativeLayout_tvName;
    /** 性别 **/
    private TextView RelativeLayout_tvXB;
    /** 邮箱 **/
    private TextView RelativeLayout_tvBM;
    /** 注册时间 **/
    private TextView RelativeLayout_tvD;
    /** 签名 **/
    private TextView RelativeLayout_tvQm;
    /** 头像 **/
    private ImageView relativeLayout_Iv;
    /**
     * The top-bar right icon, hidden in initData.
     */
    private ImageView imageView;
    /** 返回 **/
    private LinearLayout ly_back;
    private TextView top_tv;
    private String userName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_service_provider);
        userName = this.getIntent().getStringExtra("userName");
        // Views are bound before the request is sent, so the reply handler can write into them.
        initData();
        init(userName);
    }

    private void init(String userName){
        String getUserUrl = "/user/getUser.do";
        RequestParams params;
        params = new RequestParams(MyApplication.EXHIBATION_HOST+getUserUrl);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("userName", userName);
        // Status 0 is the tag onReceiveMsg checks before filling the views.
        PostEntity postEntity = new PostEntity(this, 0, BeanService.class, params);
        HttpUtils.getInstance().postEntity(postEntity);

    }
    private void initData() {
        relativeLayout_textView = (TextView)findViewById(R.id.relativeLayout_textView);
        RelativeLayout_tvId = (TextView)findViewById(R.id.RelativeLayout_tvId);
        RelativeLayout_tvName = (TextView) findViewById(R.id.RelativeLayout_tvName);
        RelativeLayout_tvXB = (TextView) findViewById(R.id.RelativeLayout_tvXB);
        RelativeLayout_tvBM = (TextView)findViewById(R.id.RelativeLayout_tvBM);
        RelativeLayout_tvD = (TextView)findViewById(R.id.RelativeLayout_tvD);
        RelativeLayout_tvQm = (TextView)findViewById(R.id.RelativeLayout_tvQm);
        relativeLayout_Iv = (ImageView) findViewById(R.id.relativeLayout_Iv);
        progressBar = (RelativeLayout) findViewById(R.id.ProgressBar);

        imageView = (ImageView) findViewById(R.id.top_iv_right);
        imageView.setVisibility(View.GONE);
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        top_tv = (TextView) findViewById(R.id.top_tv);
        // Only the back view is given this listener, so onClick can finish without checking which
        // view was tapped.
        ly_back.setOnClickListener(this);
        top_tv.setText("用户资料");


    }








    @Override
    public void onReceiveMsg(Object t) {

    }

    @Override
    public void onReceiveMsg(Object t, int status) {

        Log.d("", "");
        // Only tag 0 with a BeanService is handled; any other reply is ignored and the progress
        // overlay stays visible.
        if( status ==0 ){
            if (t instanceof BeanService) {
                progressBar.setVisibility(View.GONE);
                BeanService service = (BeanService) t;

                // The nickname fills both the header and the nickname row; the account row gets
                // the user's name.
                relativeLayout_textView.setText(service.getResInfo().getUser().getNickname());

                RelativeLayout_tvId.setText(service.getResInfo().getUser().getName());
                RelativeLayout_tvName.setText(service.getResInfo().getUser().getNickname());

                // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and setCircular
                // crops the avatar to a circle.
                ImageOptions options = new ImageOptions.Builder()
                        .setConfig(Bitmap.Config.RGB_565)
                        .setCircular(true)
                        .build();
                // The head picture path is appended to LOGIN_HOST, not to the host used for the
                // request.
                x.image().bind(relativeLayout_Iv, MyApplication.LOGIN_HOST + service.getResInfo().getUser().getHeadpic(), options);
                RelativeLayout_tvBM.setText(service.getResInfo().getUser().getEmail());
                RelativeLayout_tvQm.setText(service.getResInfo().getUser().getSignature());

                // Sex 0 shows "女" (female); any other value shows "男" (male).
                if (service.getResInfo().getUser().getSex() == 0) {
                    RelativeLayout_tvXB.setText("女");
                } else {
                    RelativeLayout_tvXB.setText("男");
                }
                // The register value is shown as its raw number; a value of 0 leaves the field as
                // the layout set it.
                if (service.getResInfo().getUser().getRegisterdate() != 0) {
                    RelativeLayout_tvD.setText(service.getResInfo().getUser().getRegisterdate() + "");
                }
            }
        }
    }


    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int status) {
        // Any failed request hides the overlay and shows "加载失败" (load failed).
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
