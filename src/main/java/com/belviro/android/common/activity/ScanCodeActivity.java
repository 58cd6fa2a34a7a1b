/*
 * Confirms or rejects a login that was started by scanning a QR code. The scanned link arrives as
 * the "url" extra, and its "k" query parameter is the key posted with each of the three requests.
 * onCreate reads the key, binds the views and then posts a scan notice. The reply to that notice
 * reaches DealData with STATUS_CODE_STATUS and sets isResult. isResult then decides the buttons:
 * confirm either posts the authorize request or just closes, and cancel posts the failure request
 * before closing. A successful authorize reply sends the "codeLoginSuccess" broadcast and closes
 * the screen.
 */
package com.belviro.android.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.entity.CodeLoginSuccessEntity;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.ScanCodeLoginEntity;
import com.belviro.android.common.util.HttpUtils;

import org.xutils.http.RequestParams;

public class ScanCodeActivity extends BaseActivity {
    /**
     * Status codes passed with each PostEntity and handed back to DealData, so it can tell which
     * request a reply belongs to.
     */
    private static final int STATUS_CODE_STATUS = 0;
    private static final int STATUS_LOGIN = 1;
    private static final int STATUS_CANCLE = 2;

    private LinearLayout ly_back;
    private ImageView img;
    private TextView confirm_login;
    private TextView confirm_tip;
    private Button confirm, cancle;
    private String scanUrl = MyApplication.LOGIN_HOST + "/mobile/scanQRCodeSuccess.do";
    private String loginUrl = MyApplication.LOGIN_HOST + "/mobile/qrCodeAuthorize.do";
    private String cancleUrl = MyApplication.LOGIN_HOST + "/mobile/qrCodeloginFail.do";
    private String key;
    private String url;

    /**
     * False until a reply says the key is still valid, so any tap before the first reply simply
     * closes the screen.
     */
    private boolean isResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        getDataFromIntent();
        initView();
        initListner();
        initData();
    }

    /**
     * The key comes from the link's "k" query parameter, and getQueryParameter returns null when
     * the link has no such parameter.
     */
    private void getDataFromIntent() {
        url = getIntent().getStringExtra("url");
        Uri uri = Uri.parse(url);
        key = uri.getQueryParameter("k");
    }

    private void initView() {
        ly_back = findViewById(R.id.ly_back);
        img = findViewById(R.id.img);
        confirm_login = findViewById(R.id.confirm_login);
        confirm_tip = findViewById(R.id.confirm_tip);
        confirm = findViewById(R.id.confirm);
        cancle = findViewById(R.id.cancle);
    }

    private void initListner() {
        ly_back.setOnClickListener(this);
        confirm.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }



    /**
     * Posts the key to the scan endpoint as soon as the screen opens. The reply sets isResult and
     * may switch the screen to its expired state.
     */
    private void initData() {
        RequestParams params = new RequestParams(scanUrl);
        params.addBodyParameter("k",key);
        PostEntity<ScanCodeLoginEntity> postEntity = new PostEntity<>(this, STATUS_CODE_STATUS, ScanCodeLoginEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ly_back:
                finish();
                break;
            // After an expired reply this same button is relabelled as a rescan prompt, and with
            // isResult false a tap only finishes the activity.
            case R.id.confirm:
                if (isResult){
                    RequestParams params = new RequestParams(loginUrl);
                    params.addBodyParameter("k",key);
                    PostEntity<ScanCodeLoginEntity> postEntity = new PostEntity<>(this, STATUS_LOGIN, ScanCodeLoginEntity.class, params);
                    HttpUtils.getInstance().postEntity(postEntity);
                }else {
                    finish();
                }
                break;
            // finish runs right after the post is queued, without waiting for its reply.
            case R.id.cancle:
                if (isResult){
                    RequestParams params = new RequestParams(cancleUrl);
                    params.addBodyParameter("k",key);
                    PostEntity<CodeLoginSuccessEntity> postEntity = new PostEntity<>(this, STATUS_CANCLE, CodeLoginSuccessEntity.class, params);
                    HttpUtils.getInstance().postEntity(postEntity);
                }
                finish();
                break;
        }
    }

    @Override
    protected void DealData(Object t, int status) {
        super.DealData(t, status);
        // A null reply changes nothing, so isResult and the screen stay as they were.
        if (t != null){
            switch (status){
                case STATUS_CODE_STATUS:
                    ScanCodeLoginEntity scanLoginEntity = (ScanCodeLoginEntity) t;
                    isResult = scanLoginEntity.isResult();
                    // An expired key swaps the image and both texts to the failure state and
                    // relabels the confirm button.
                    if (!isResult){
                        img.setImageResource(R.mipmap.code_fail);
                        confirm_login.setText("二维码已失效");
                        confirm_tip.setText("请返回电脑重新扫描");
                        confirm.setText("重新扫描");
                    }
                    break;
                case STATUS_LOGIN:
                    ScanCodeLoginEntity scanCodeLoginEntity = (ScanCodeLoginEntity) t;
                    isResult = scanCodeLoginEntity.isResult();
                        if (!isResult){
                            img.setImageResource(R.mipmap.code_fail);
                            confirm_login.setText("二维码已失效");
                            confirm_tip.setText("请返回电脑重新扫描");
                            confirm.setText("重新扫描");
                        }else {
                            Intent intent = new Intent("codeLoginSuccess");
                            sendBroadcast(intent);
                            finish();
                        }
                    break;
            }
        }
    }
}
