/*
 * Handles phone-number verification for three flows chosen by the "type" extra: registration,
 * password recovery and SMS login. Tapping send posts the number to checkNumberUrl. DealData
 * receives the reply under STATUS_CHECK_NUMBER and decides, by flow, whether to open
 * VertifyCodeDialog; a dialog success locks the number field and starts a 60-second countdown on
 * the send button. Tapping next validates the number and code, keeps them in number1 and
 * vertifyCode, and posts them through HttpManager to the flow's URL. That callback opens the next
 * screen, or for SMS login saves the ticket and starts LoginService; the progress dialog is
 * dismissed in each response callback shown.
 */
package com.belviro.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.RegegistEntity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.tool.Connection;
import com.belviro.android.common.tool.LoginUtil;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.TimeCountUtil;
import com.belviro.android.common.util.VertifyCodeUtil;
import com.belviro.android.common.view.VertifyCodeDialog;
import com.belviro.android.hmt.entity.TicketUserVo;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.mall.utils.RegexValidateUtil;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.Interface.NoDoubleClickListener;

import java.util.HashMap;

import org.xutils.DbManager;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;

/**
 * 验证码界面
 *
 */
public class VertifyCodeActivity extends BaseActivity implements View.OnClickListener,
        TimeCountUtil.TimeCountFinish, VertifyCodeUtil.VertifycodeFinish {

    /**
     * Intent extra key; the static startActivity writes it and getDataFromIntent reads it, and its
     * value must equal one of the three flow names below to pick a title and a submit request.
     */
    private static final String TYPE = "type";
    private static final String REGEIST = "regeist";
    private static final String SMSLOGIN = "smsLogin";
    private static final String SEEKPASSWORD = "seek_password";
    /**
     * 状态
     */
    private static final int STATUS_REGEIST_FIRST = 0;//注册

    private static final int STATUS_SMS_LOGIN = 1;//短信登录

    private static final int STATUS_SEEKPASSWORD = 2;//找回密码

    /**
     * requestVertifyCode tags its number check with this state in PostEntity, and DealData
     * switches on the state it gets back.
     */
    private static final int STATUS_CHECK_NUMBER = 3;//验证手机号

    private RelativeLayout back;

    private TextView finish;

    /**
     * 填写手机号
     */
    private EditText phone_number;
    /**
     * 验证码
     */
    private EditText et_code;

    private TextView adress_name;

    private Button send;
    /**
     * 下一步
     */
    private Button login;

    private RelativeLayout rl_re_send;

    private DbManager dm;

    private String type;

    /**
     * Null until the code dialog first succeeds; each later success replaces it with a new
     * countdown, and onDestroy cancels whichever is current.
     */
    private TimeCountUtil timeCountUtil;

    /**
     * Each flow URL is built from MyApplication.LOGIN_HOST when the activity instance is created;
     * commitVertifyCode picks the one matching type, while checkNumberUrl serves all flows.
     */
    private String regeistUrl = MyApplication.LOGIN_HOST + "/phoneRegister.do";

    private String smsLoginUrl = MyApplication.LOGIN_HOST + "/phoneNumLogin.do";

    private String seekpasswordUrl = MyApplication.LOGIN_HOST + "/phoneRetrievePassword.do";

    private String checkNumberUrl = MyApplication.LOGIN_HOST + "/testUserInfo.do";

    // 验证码
    private String vertifyCode;

    private String number1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regeist_first);
        getDataFromIntent();
        initView();
        initListners();

        // Clears every cookie in the xUtils cookie store before any request from this screen is
        // sent, so the check and submit requests carry no earlier stored cookies.
        DbCookieStore dbCookieStore = DbCookieStore.INSTANCE;
        dbCookieStore.removeAll();
    }

    /**
     * 带上type类别，用静态方法启动
     */
    public static void startActivity(Activity context, String type) {
        // Callers choose the flow with "regeist", "smsLogin" or "seek_password", the values of the
        // private constants above.
        Intent intent = new Intent(context, VertifyCodeActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    /**
     * 获取数据
     */
    private void getDataFromIntent() {
        // Null when started without the extra; every comparison puts the constant first, so a null
        // type matches no flow and throws nothing.
        type = getIntent().getStringExtra(TYPE);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back_malls);
        finish = (TextView) findViewById(R.id.adress_finish);
        finish.setVisibility(View.GONE);
        adress_name = (TextView) findViewById(R.id.adress_name);
        if (REGEIST.equals(type)) {
            adress_name.setText("帐号注册");
        } else if (SEEKPASSWORD.equals(type)) {
            adress_name.setText("找回密码");
        } else if (SMSLOGIN.equals(type)) {
            adress_name.setText("短信凭证登录");
        }
        phone_number = (EditText) findViewById(R.id.phone_number);
        et_code = (EditText) findViewById(R.id.et_code);
        send = (Button) findViewById(me.lxz.photopicker.R.id.send);
        login = (Button) findViewById(R.id.login);
        login.setText("下一步");
        // 数据库实例化
        dm = Dbutils.getInstance().getDM();
    }

    /**
     * 初始化监听
     */
    private void initListners() {
        // Send and next use NoDoubleClickListener instead of onClick, so back is the only view
        // that reaches the switch in onClick.
        back.setOnClickListener(this);
        send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                requestVertifyCode();
            }
        });
        login.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                commitVertifyCode();
            }
        });
    }


    /**
     * 提交验证码
     */
    private void commitVertifyCode() {
        // Kept in fields because the register, password and SMS login requests build their maps
        // from number1 and vertifyCode. Checks run in order: empty phone, phone format, empty code.
        number1 = phone_number.getText().toString();
        if (checkEmpty(number1,
                "手机号码不能为空...")) {
            return;
        }
        if (!RegexValidateUtil.checkMobileNumber(number1)) {
            ToastTools.show(this,"请输入有效的手机号码");
            return;
        } else {
            vertifyCode = et_code.getText().toString();
            if (checkEmpty(vertifyCode,
                    "验证码不能为空...")) {
                return;
            }
            if (REGEIST.equals(type)) {
                getDataFormRegist(regeistUrl);
            } else if (SEEKPASSWORD.equals(type)) {
                getDataFromSeekPassword(seekpasswordUrl);
            } else if (SMSLOGIN.equals(type)) {
                getDataFromSmsLogin(smsLoginUrl);
            }
            sfProgrssDialog = SFProgrssDialog
                    .createProgrssDialog(VertifyCodeActivity.this);
            sfProgrssDialog.showCustomProgrssDialog("");
        }
    }

    /**
     * 请求验证码
     */
    private void requestVertifyCode() {

        String number = phone_number.getText().toString();
        if (checkEmpty(number,
                "手机号码不能为空...")) {
            return;
        }
        if (!RegexValidateUtil.checkMobileNumber(number)) {
            ToastTools.show(this,"请输入有效的手机号码");
            return;
        } else {
            // Stays unclickable until the number check in DealData, the code dialog's error, a
            // running countdown or connectFailed makes it clickable again.
            send.setClickable(false);
            // The number check goes through HttpUtils.postEntity with STATUS_CHECK_NUMBER and
            // RegegistEntity as the reply type, so its answer is handled in DealData rather than
            // in a callback here; it allows an 8000 ms connect timeout and up to 5 retries.
            RequestParams requestParams = new RequestParams(checkNumberUrl);
            requestParams.addQueryStringParameter("wd", "xUtils");
            requestParams.addBodyParameter("username", number);
            requestParams.setConnectTimeout(8000);
            requestParams.setMaxRetryCount(5);
            // Sets a process-wide system property, so HttpURLConnection stops reusing kept-alive
            // connections for the whole app, not just for this request.
            System.setProperty("http.keepAlive", "false");
            PostEntity postEntity = new PostEntity(VertifyCodeActivity.this, STATUS_CHECK_NUMBER,
                    RegegistEntity.class, requestParams);
            HttpUtils.getInstance().postEntity(postEntity);
        }
    }

    /**
     * 实现OnClick点击回调方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_malls:
                finish();
                break;
        }
    }

    /**
     * 找回密码
     */
    private void getDataFromSeekPassword(final String seekpasswordUrl) {
        // A true result opens SeekPasswordActivity with the typed phone and the user name from the
        // reply, then closes; false shows the server's validResult text. A failure only hides the
        // progress dialog and shows no message.
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNumber", number1);
        map.put("identifyCode", vertifyCode);
        HttpManager.getInstance().post(seekpasswordUrl, map, new BaseCallBack<RegegistEntity>() {
            @Override
            public void onFailure(int status, Exception e) {
                if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
                    sfProgrssDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(RegegistEntity seekEntity) {
                if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
                    sfProgrssDialog.dismiss();
                }
                if (seekEntity.isResult()) {
                    Intent intent = new Intent(VertifyCodeActivity.this,
                            SeekPasswordActivity.class);
                    intent.putExtra("phone", phone_number.getText().toString());
                    intent.putExtra("name", seekEntity.getUserName());
                    startActivity(intent);
                    finish();
                } else {
                    changeStateIfGetCodeFailue();
                    ToastTools.show(VertifyCodeActivity.this,seekEntity.getValidResult());
                }
            }
        });
    }

    /**
     * 短信登录：用换来的票据登录，同自动登录
     */
    private void getDataFromSmsLogin(final String smsLoginUrl) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNumber", number1);
        map.put("identifyCode", vertifyCode);
        HttpManager.getInstance().post(smsLoginUrl, map, new BaseCallBack<TicketUserVo>() {
            @Override
            public void onFailure(int status, Exception e) {
                if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
                    sfProgrssDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(TicketUserVo ticketUserVo) {
                if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
                    sfProgrssDialog.dismiss();
                }
                // Order on success: the encrypted ticket key is saved, the password held in
                // Connection is cleared, LOGIN_TYPE becomes 1, and then LoginService is started
                // and this screen closes; on error, the reply's msgCode is shown.
                if (!ticketUserVo.isError()) {
                    LoginUtil.getInstance().saveTicketKey(ticketUserVo.getTicketVo().getTicketEncryptKey());
                    Connection.getInstance().mPwd = null;
                    MyApplication.LOGIN_TYPE = 1;
                    startService(new Intent(VertifyCodeActivity.this, LoginService.class));
                    finish();
                } else {
                    changeStateIfGetCodeFailue();
                    ToastTools.show(VertifyCodeActivity.this, ticketUserVo.getMsgCode());
                }
            }
        });
    }

    /**
     * 注册
     */
    private void getDataFormRegist(final String regeistUrl) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNumber", number1);
        map.put("identifyCode", vertifyCode);
        HttpManager.getInstance().post(regeistUrl, map,new BaseCallBack<RegegistEntity>() {

            @Override
            public void onFailure(int status, Exception e) {
                if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
                    sfProgrssDialog.dismiss();
                }
                // Unlike password recovery and SMS login, a failed registration request also shows
                // a toast.
                ToastTools.show(VertifyCodeActivity.this);
            }

            @Override
            public void onSuccess(RegegistEntity registEntity) {
                if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
                    sfProgrssDialog.dismiss();
                }

                // True moves on to RegeistSecondActivity with the number as typed in the field
                // now; false keeps this screen and shows validResult.
                if (registEntity.isResult()) {
                    Intent intent = new Intent(VertifyCodeActivity.this,
                            RegeistSecondActivity.class);
                    intent.putExtra("phone", phone_number.getText().toString());
                    startActivity(intent);
                    finish();
                } else {
                    changeStateIfGetCodeFailue();
                    ToastTools.show(VertifyCodeActivity.this,registEntity.getValidResult());
                }
            }
        });
    }

    /**
     * Returns true after showing the given toast when content is null or has length zero, and
     * callers return on true; text made only of spaces counts as filled.
     */
    private boolean checkEmpty(String content, String toast) {
        boolean result = false;
        if (TextUtils.isEmpty(content)) {
            ToastTools.show(this,toast);
            result = true;
        }
        return result;
    }

    /**
     * Runs after the base class has handled a reply to a postEntity request, with the state set in
     * its PostEntity; the progress dialog is hidden first, whatever the state.
     */
    @Override
    protected void DealData(Object t, int state) {
        super.DealData(t, state);
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.dismiss();
        }
        switch (state) {
            case STATUS_REGEIST_FIRST:
                RegegistEntity registEntity = (RegegistEntity) t;
                if (registEntity.isResult()) {
                    Intent intent = new Intent(VertifyCodeActivity.this,
                            RegeistSecondActivity.class);
                    intent.putExtra("phone", phone_number.getText().toString());
                    startActivity(intent);
                    finish();
                } else {
                    changeStateIfGetCodeFailue();
                    ToastTools.show(VertifyCodeActivity.this,registEntity.getValidResult());
                }
                break;
            case STATUS_SEEKPASSWORD:
                RegegistEntity seekEntity = (RegegistEntity) t;
                if (seekEntity.isResult()) {
                    Intent intent = new Intent(VertifyCodeActivity.this,
                            SeekPasswordActivity.class);
                    intent.putExtra("phone", phone_number.getText().toString());
                    intent.putExtra("name", seekEntity.getUserName());
                    startActivity(intent);
                    finish();
                } else {
                    changeStateIfGetCodeFailue();
                    ToastTools.show(VertifyCodeActivity.this,seekEntity.getValidResult());
                }
                break;
            case STATUS_SMS_LOGIN:
                break;
            // The meaning of result depends on the flow. For registration, true means the number
            // is free to use, so the code is sent; for SMS login and password recovery, false
            // means go ahead. Any other pairing shows validResult and unlocks the number field and
            // send button. For example, type "smsLogin" with result false opens the code dialog.
            case STATUS_CHECK_NUMBER:
                RegegistEntity regeistResultEntity = (RegegistEntity) t;
                boolean isSuccess = regeistResultEntity.isResult();
                if (isSuccess) {
                    if (REGEIST.equals(type)) {
                        sendCode();
                    } else {
                        ToastTools.show(this, regeistResultEntity.getValidResult());
                        phone_number.setEnabled(true);
                        send.setClickable(true);
                    }
                } else {
                    if (SMSLOGIN.equals(type) || SEEKPASSWORD.equals(type)) {
                        sendCode();
                    } else {
                        ToastTools.show(this, regeistResultEntity.getValidResult());
                        phone_number.setEnabled(true);
                        send.setClickable(true);
                    }
                }
                break;
        }
    }

    private void sendCode() {
        // After a countdown has finished (the button is clickable again), a tap opens no new code
        // dialog; it only leaves the button clickable.
        if (timeCountUtil != null && timeCountUtil.isButtonClickable()) {
            send.setClickable(true);
        } else {
            // The dialog gets the number as currently typed, and only its onSuccess starts a
            // countdown of 60 000 ms in 1000 ms ticks on the send button; the number field then
            // stays grey and disabled until changeStateFinish enables it again.
            VertifyCodeDialog mVertifyCodeDialog = new VertifyCodeDialog(VertifyCodeActivity.this, phone_number.getText().toString());
            mVertifyCodeDialog.setOnRequstVertifyCodeListener(new VertifyCodeDialog.OnRequstVertifyCodeListener() {
                @Override
                public void onSuccess() {
                    phone_number.setTextColor(Color.GRAY);
                    phone_number.setEnabled(false);
                    timeCountUtil = new TimeCountUtil(VertifyCodeActivity.this,
                            60 * 1000, 1000, send);
                    timeCountUtil.setTimeCountFinish(VertifyCodeActivity.this);
                    timeCountUtil.start();
                }

                @Override
                public void onError() {
                    send.setClickable(true);
                }
            });
            mVertifyCodeDialog.show();
        }
    }

    /**
     * After the base handling of a connection failure, it hides the progress dialog and makes send
     * clickable again, undoing the lock that requestVertifyCode set so the user can retry.
     */
    @Override
    protected void connectFailed() {
        super.connectFailed();
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.dismiss();
        }
        send.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown still running when the screen closes; the field is null when no code
        // dialog ever succeeded.
        if (timeCountUtil != null) {
            timeCountUtil.cancel();
        }
    }

    /**
     * TimeCountFinish callback set in sendCode; it re-enables the number field and restores the
     * black text that the dialog's onSuccess had turned grey.
     */
    @Override
    public void changeStateFinish() {
        phone_number.setEnabled(true);
        phone_number.setTextColor(Color.BLACK);
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.dismiss();
        }
    }

    /**
     * VertifycodeFinish callback; it hides the progress dialog whether isGet is true or false.
     */
    @Override
    public void getCodeFinish(boolean isGet) {
        if(!isGet){
            changeStateIfGetCodeFailue();
        }
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.dismiss();
        }
    }

    private void changeStateIfGetCodeFailue() {
        if(timeCountUtil!=null){
        }
    }
}
