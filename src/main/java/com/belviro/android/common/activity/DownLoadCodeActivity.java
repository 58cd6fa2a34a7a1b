/*
 * Shows the app's Android download QR code, loaded from MyApplication.HMT_HOST. Tapping the code
 * opens it in the picture viewer, and the share button opens the ShareTools panel. The target
 * picked in the panel comes back through process or processMore. Sharing to HMCOUDY goes through
 * login first when the user is logged out, and resumes in onActivityResult with request code 2.
 */
package com.belviro.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.entity.PhotoEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DownLoadCodeActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener,
        ShareOperationInterface {

    private RelativeLayout back_malls;
    private TextView address_text;
    private ImageView addressPic;
    private TextView adress_finish;
    private TextView adress_name;
    private ImageView code_android;
    private ImageView down_code_share_bt;
    private ArrayList<PhotoEntity> viewPageList;
    private PictureViewerUtils pictureViewerUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.example.com.belviro.R.layout.activity_down_load_code);
        initView();
        initListners();
    }

    private void initView() {
        // The top bar is found by an id taken from the com.yalantis.ucrop R class and given a
        // black background.
        View view = findViewById(com.yalantis.ucrop.R.id.top);
        view.setBackgroundColor(getResources().getColor(R.color.bg_black));
        down_code_share_bt = (ImageView) findViewById(R.id.down_code_share_bt);
        down_code_share_bt.setVisibility(View.VISIBLE);
        back_malls = (RelativeLayout) findViewById(com.example.com.belviro.R.id.back_malls);

        addressPic = (ImageView) findViewById(R.id.address_pic);
        // The back icon, title text and name are restyled white for the dark bar, and the finish
        // label is hidden.
        addressPic.setImageResource(R.mipmap.back_top1);
        address_text = (TextView) findViewById(R.id.address_text);
        address_text.setTextColor(getResources().getColor(R.color.white));

        adress_finish = (TextView) findViewById(R.id.adress_finish);
        adress_finish.setVisibility(View.GONE);
        adress_name = (TextView) findViewById(R.id.adress_name);
        adress_name.setText("添加蝴蝶");
        adress_name.setTextColor(getResources().getColor(R.color.white));
        code_android    = (ImageView) findViewById(com.example.com.belviro.R.id.code_android);
        // The code image is fetched from HMT_HOST. If loading fails, the bundled code_android
        // drawable is shown instead.
        String androidUrl = MyApplication.HMT_HOST + "/app/code_android.png";
        ImageOptions androidOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.mipmap.code_android)
                .build();
        x.image().bind(code_android, androidUrl, androidOptions);
        pictureViewerUtils = new PictureViewerUtils(this);
        // The viewer list holds one entry for the same URL, so opening at index 0 shows the code
        // that was tapped.
        viewPageList       = new ArrayList<>();
        PhotoEntity photoEntityAndroid = new PhotoEntity();
        photoEntityAndroid.setIsReal("YES");
        photoEntityAndroid.setNetUrl(androidUrl);
        viewPageList.add(photoEntityAndroid);

    }



    private void initListners() {
        back_malls.setOnClickListener(this);
        code_android.setOnClickListener(this);
        down_code_share_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_malls:
                finish();
                break;
            case R.id.code_android:
                // Opens the viewer at the first entry, anchored on the tapped image.
                pictureViewerUtils.showPv(0,viewPageList,code_android);
                break;
            case R.id.code_ios:
                pictureViewerUtils.showPv(1,viewPageList,code_android);
                break;
            case R.id.down_code_share_bt:
                // Builds a share model from a fixed title and description, with its image and page
                // URLs under HMT_HOST. The panel is anchored on back_malls, and this activity
                // receives the chosen target.
                String shareImgUrl = MyApplication.HMT_HOST + "/app/yunshuo.png";
                String detailUrl  = MyApplication.HMT_HOST + "/app/code.html";
                ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel("蝴蝶云-百姓身边的云平台", detailUrl,
                        shareImgUrl, "购物、聊天、娱乐、资讯一站式服务", "NEWS", "share");
                ShareTools.share(this,back_malls,this,model);
                break;
        }
    }

    @Override
    public void process(String platFormName, Object transferObj) {
        if ("HMCOUDY".equals(platFormName)){
            if (!MyApplication.instance.isLogin){
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("transferObj",(ShareTools.ShareUrlModel)transferObj);
                startActivityForResult(intent,2);
            }else{
                Intent intent = new Intent(this,ShareToChooseActivity.class);
                intent.putExtra("transferObj",(ShareTools.ShareUrlModel)transferObj);
                startActivity(intent);
            }
        }else{
            ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) transferObj;
            ShareTools.shareURL(platFormName,model,this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
           if (requestCode == 2){ //登录后继续分享
                Intent intent = new Intent(this,ShareToChooseActivity.class);
                intent.putExtra("transferObj", data.getSerializableExtra("transferObj"));
                startActivity(intent);
            }
        }
    }

    @Override
    public void processMore(String platFormName, Object transferObj) {

        // Hands the object's string form to the system share.
        ShareTools.shareSystem(this,transferObj.toString());
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int action) {

    }
}
