/*
 * Lets the logged-in user link QQ, WeChat and Sina Weibo accounts, and open the phone-binding
 * screen. On start it posts the user id to ask which third parties are already linked.
 * onReceiveMsg with status 0 then shows and wires up the rows and marks each linked platform.
 * Tapping a row runs a third-party login through LoginApi and takes that platform's user
 * identifier from the result; QQ needs an extra lookup request for it. The identifier is posted to
 * the binding endpoint, and a success state marks the row. The phone row reflects the current
 * user's telephone and validation status and is refreshed when the binding screen returns.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.ThirdPlatstrUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.hmt.util.LoginApi;
import com.belviro.android.hmt.util.OnLoginListener;
import com.belviro.android.hmt.util.UserInfo;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.ToastTools;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BindThirdActivity extends BaseActivity {

    private TextView tvBindWeibo;
    private TextView tvBindQQ;
    private TextView tvBindWechat;
    private TextView tvBindPhone;
    private ImageView ivBack;
    private ImageView ivPhoneRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_third);
        tvBindWeibo = (TextView) findViewById(R.id.tv_bind_weibo);
        tvBindQQ = (TextView) findViewById(R.id.tv_bind_qq);
        tvBindWechat = (TextView) findViewById(R.id.tv_bind_wechat);
        tvBindPhone = (TextView) findViewById(R.id.tv_bind_phone);
        ivBack = (ImageView) findViewById(me.lxz.photopicker.R.id.iv_back);
        ivPhoneRight = (ImageView)findViewById(R.id.iv_phone_right);

        // Status 0 goes with this request, and onReceiveMsg acts only on status 0.
        getBindList(0);
    }

    /**
     * Rows become visible and clickable only here, which onReceiveMsg calls before marking bound
     * platforms, so nothing can be tapped before the bound list arrives.
     */
    private void initData(){
        tvBindQQ.setVisibility(View.VISIBLE);
        tvBindWechat.setVisibility(View.VISIBLE);
        tvBindWeibo.setVisibility(View.VISIBLE);
        tvBindPhone.setVisibility(View.VISIBLE);
        // Clicks are routed to onClick below, which switches on the view id.
        tvBindQQ.setOnClickListener(this);
        tvBindWechat.setOnClickListener(this);
        tvBindWeibo.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvBindPhone.setOnClickListener(this);

        setBindedPhoneTxt();
    }

    private void getBindList(int status){
        String url = MyApplication.LOGIN_HOST + "/getUserThirdParty.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", MyApplication.instance.hmtUser.getUserid());
        // The response is parsed into BindListEntity and handed back with the given status.
        PostEntity postEntity = new PostEntity(this, status, BindListEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Response shape: the MallBaseData state fields plus resInfo.thirdPartys, one entry per linked
     * platform.
     */
    public class BindListEntity extends MallBaseData {
        private ResInfo resInfo;

        public ResInfo getResInfo() {
            return resInfo;
        }

        public void setResInfo(ResInfo resInfo) {
            this.resInfo = resInfo;
        }
    }

    public class ResInfo {
        private List<BindPlatEntity> thirdPartys;

        public List<BindPlatEntity> getThirdPartys() {
            return thirdPartys;
        }

        public void setThirdPartys(List<BindPlatEntity> thirdPartys) {
            this.thirdPartys = thirdPartys;
        }
    }

    /**
     * thirdParty holds the platform code that onReceiveMsg and bindPlat compare with "QQ",
     * "WeChat" and "Sina".
     */
    public class BindPlatEntity {
        private int id;
        private String uid;
        private String userId;
        private String thirdParty;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getThirdParty() {
            return thirdParty;
        }

        public void setThirdParty(String thirdParty) {
            this.thirdParty = thirdParty;
        }
    }

    /**
     * Sets the bound or bind-now label and its color; only the bound case changes the click
     * listener.
     */
    private void setTextState(TextView textView, boolean isBind){
        if (isBind) {
            textView.setText("已绑定");
            textView.setTextColor(Color.parseColor("#b5b5b5"));
            // Removing the listener keeps a bound platform from being bound again; the unbound
            // case leaves the existing listener in place.
            textView.setOnClickListener(null);
        }else {
            textView.setText("立即绑定");
            textView.setTextColor(Color.parseColor("#4183ff"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case me.lxz.photopicker.R.id.iv_back:
                finish();
                break;
            case R.id.tv_bind_qq:
                login(QQ.NAME);
                break;
            case R.id.tv_bind_wechat:
                login(Wechat.NAME);
                break;
            case R.id.tv_bind_weibo:
                login(SinaWeibo.NAME);
                break;
            case R.id.tv_bind_phone:
                startBindPhone();
                break;
        }
    }

    private void login(String platformName){
        LoginApi api = new LoginApi();
        api.setPlatform(platformName);
        api.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onLogin(String platform, HashMap<String, Object> res) {
                ShareSDK.getPlatform(platform);
                // Each platform gives its id differently: WeChat from unionid in the login map,
                // Weibo from its numeric id turned into text, and QQ through a separate request.
                // The platform code sent to the server comes from ThirdPlatstrUtils.thirdToLocal.
                if (QQ.NAME.equals(platform)) {
                    getQQunionId(res);
                }else if (Wechat.NAME.equals(platform)) {
                    String unionId = (String) res.get("unionid");
                    String platstr = ThirdPlatstrUtils.thirdToLocal(Wechat.NAME);
                    bindPlat(unionId, platstr);
                }else if (SinaWeibo.NAME.equals(platform)){
                    // The id must be present in the map; unboxing a missing Long throws
                    // NullPointerException.
                    long unionId = (Long) res.get("id");
                    String platstr = ThirdPlatstrUtils.thirdToLocal(SinaWeibo.NAME);
                    bindPlat(unionId + "", platstr);
                }
                return true;
            }

            @Override
            public boolean onRegister(UserInfo info) {
                return true;
            }
        });
        api.login(this);
    }

    /**
     * Requests the QQ unionid with a GET carrying the access token ShareSDK stored for QQ, so the
     * QQ login must already have completed.
     */
    private void getQQunionId(HashMap<String, Object> res){
        Platform pf = ShareSDK.getPlatform(QQ.NAME);
        String url = "https://graph.qq.com/oauth2.0/me";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("access_token",pf.getDb().getToken());
        requestParams.addBodyParameter("unionid","1");
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The id is cut out of the response text, between the unionid":" marker and the
                // first "}; for example, a body ending in "unionid":"ABC"} gives ABC.
                int start = result.indexOf("unionid\":\"");
                int end = result.indexOf("\"}");
                String unionId = result.substring(start + "unionid\":\"".length(), end);
                String platstr = ThirdPlatstrUtils.thirdToLocal(QQ.NAME);
                bindPlat(unionId, platstr);
            }

            // On error or cancel no binding request is sent and nothing is shown.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Shows a loading dialog, then posts uid, thirdParty and userId to the binding endpoint.
     */
    private void bindPlat(String uid, final String thirdPlat) {
        loadingDilog = LoadingDialogUtils.createLoadingDialog(this, "");
        String url = MyApplication.LOGIN_HOST + "/bindingThirdParty.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("uid", uid);
        requestParams.addBodyParameter("thirdParty", thirdPlat);
        requestParams.addBodyParameter("userId", MyApplication.instance.hmtUser.getUserid());

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("onSuccess", "" + result);
                Gson gson = new Gson();
                MallBaseData baseData = gson.fromJson(result, MallBaseData.class);
                // State 0 means success; any other state shows the server's stateInfo as a toast.
                if (baseData.getState() == 0) {
                    // thirdPlat is the code thirdToLocal produced in login or getQQunionId; only
                    // "QQ", "WeChat" and "Sina" update a row.
                    if ("QQ".equals(thirdPlat)) {
                        setTextState(tvBindQQ, true);
                    } else if ("WeChat".equals(thirdPlat)) {
                        setTextState(tvBindWechat, true);
                    } else if ("Sina".equals(thirdPlat)) {
                        setTextState(tvBindWeibo, true);
                    }
                }else {
                    ToastTools.show(BindThirdActivity.this, baseData.getStateInfo());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("error", "" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the dialog is always closed.
                LoadingDialogUtils.closeDialog(loadingDilog);
            }
        });
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // Only the reply to the status-0 request from onCreate is handled.
        if (status == 0) {
            BindListEntity bindListEntity = (BindListEntity) t;
            List<BindPlatEntity> list = bindListEntity.getResInfo().getThirdPartys();
            initData();
            for (BindPlatEntity bindPlatEntity : list) {
                String thirdPlat = bindPlatEntity.getThirdParty();
                if ("QQ".equals(thirdPlat)) {
                    setTextState(tvBindQQ, true);
                }else if ("WeChat".equals(thirdPlat)) {
                    setTextState(tvBindWechat, true);
                }else if ("Sina".equals(thirdPlat)) {
                    setTextState(tvBindWeibo, true);
                }
            }
        }
    }

    /**
     * A phone counts as bound only when the telephone is non-empty and the validation status is
     * one of the two values naming mobile validation. The telephone comes from hmtUser and the
     * status from getCurrentUser().
     */
    private boolean IsPhoneBinded() {
        boolean isBinded = false;
        String telephone = MyApplication.instance.hmtUser.getTelephone();
        String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();

        if (telephone != null && !telephone.isEmpty() && validatestatus != null &&
                ("ONLY_VALIDATE_MOBLIEPHONE".equals(validatestatus) || "ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validatestatus))) {
            isBinded = true;
        }
        return isBinded;
    }


    private void setBindedPhoneTxt() {
        if (IsPhoneBinded()) {
            // Shows the masked number when bound; otherwise the bind-now text is shown and the
            // arrow is hidden.
            tvBindPhone.setText(getPhoneNumber(MyApplication.instance.hmtUser.getTelephone()));
            tvBindPhone.setTextColor(Color.parseColor("#b5b5b5"));
            ivPhoneRight
                    .setVisibility(View.VISIBLE);
        } else {
            ivPhoneRight.setVisibility(View.GONE);
            tvBindPhone.setText("立即绑定");
            tvBindPhone.setTextColor(Color.parseColor("#4183ff"));
        }
    }

    /**
     * 从绑定手机页面返回后刷新手机号的显示
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request and result code, including cancel, so the phone row always
        // reflects the current user data.
        setBindedPhoneTxt();
    }


    private void startBindPhone() {
        Intent intent = new Intent(this, BindingActivity.class);
        if (IsPhoneBinded()) {
            // bindingType 1 when a phone is already bound, 0 when not.
            intent.putExtra("bindingType", 1);
        } else {
            intent.putExtra("bindingType", 0);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Replaces characters 3 to 6 with four asterisks: 12345678901 becomes 123****8901. The string
     * must have at least 7 characters, or replace throws.
     */
    private String getPhoneNumber(String str) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        ssb.replace(3, 7, "****");
        return ssb.toString();
    }

}
