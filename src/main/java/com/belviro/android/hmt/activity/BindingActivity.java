/*
 * Drives a phone-binding screen in one of three modes, chosen by the "bindingType" intent extra:
 * entering a new number, re-verifying the bound number before rebinding, or verifying the bound
 * number before a payment-password reset. In new mode, typing a well-formed number triggers a
 * server check whose reply arrives in onReceiveMsg and enables the code button. That button opens
 * a verification dialog, and on success a handler-driven 60-second countdown locks the number
 * field. The main button either submits the new number with its code or validates the code against
 * the bound number; in update mode a valid code switches the screen to new mode, so one activity
 * covers both steps. A captcha image can also be fetched on a background thread, with cookies kept
 * in the WebView cookie store and the bitmap returned through the same handler.
 */
package com.belviro.android.hmt.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.RegegistEntity;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.entity.VertifyCodeEntity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.common.view.MyTitleBar;
import com.belviro.android.common.view.VertifyCodeDialog;
import com.belviro.android.mall.utils.RegexValidateUtil;
import com.belviro.android.mall.utils.ToastTools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Holds the mode, the countdown and the phone-check flag as fields that the text watchers, click
 * handlers and network callbacks all read and change.
 */
public class BindingActivity extends BaseActivity {
    /**
     * These values must match the "bindingType" extra read in initView; the type field always
     * holds one of them, and onClick and validateCode branch on it.
     */
    public final int TYPE_BINDING_NEW = 0;
    public final int TYPE_BINDING_UPDATE = 1;
    public final int TYPE_BINDING_VALITED = 2;


    @BindView(R.id.ll_binding_bottom)
    LinearLayout llBindViewingBottom;          //底部为换绑手机时显示
    @BindView(R.id.tv_binding_customer)
    TextView tvBindViewingCustomer;            //客服电话
    @BindView(R.id.et_binding_phone)
    EditText etBindViewingPhone;
    @BindView(R.id.et_binding_code)
    EditText etBindViewingCode;
    @BindView(R.id.btn_binding_code)
    Button btnBindViewingCode;
    @BindView(R.id.btn_binding)
    Button btnBindViewing;
    @BindView(R.id.title_bar)
    MyTitleBar myTitleBar;

    private PopupWindow popupWindow;

    private ImageView ivCode;

    private Context mContext;

    private final int SEND_CODE_TIME = 60;   //发送验证码倒计时时间（单位秒）
    /**
     * Set from the intent in initView and rewritten by initViewByType; it decides which request
     * the main button sends.
     */
    private int type = 0;                     //标记输入类型（0为初始状态，1为换绑手机（已验证只需验证第一步），2为检验手机号）

    private int timeCount = SEND_CODE_TIME;  //发送验证码倒计时显示
    /**
     * True once the server accepts a typed number, and preset to true in update and verify modes
     * because the number is the bound one. Every edit of the phone field clears it, and sendCode
     * refuses to proceed in new mode while it is false.
     */
    private boolean validatePhone = false;   //号码是否验证通过

    /**
     * Created on the main thread, so it runs there; this is how the background captcha download
     * gets back to the UI. Message 100 ticks the countdown and 200 delivers the captcha bitmap.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Dropping any queued tick first keeps a single countdown chain running, even
                    // though both sendCode's dialog callback and onReceiveMsg status 3 send
                    // message 100.
                    mHandler.removeMessages(100);

                    // Trace: timeCount starts at 60, so the first tick shows 59; after the 60th
                    // tick it reaches 0, the field and button are re-enabled, and the count is
                    // restored to 60 for the next send.
                    timeCount--;
                    btnBindViewingCode.setText(timeCount + "秒后可重新获取");
                    setBtnEnable(btnBindViewingCode, false);

                    if (timeCount > 0) {
                        mHandler.sendEmptyMessageDelayed(100, 1000);
                    } else {
                        etBindViewingPhone.setEnabled(true);
                        btnBindViewingCode.setText("获取验证码");
                        setBtnEnable(btnBindViewingCode, true);
                        mHandler.removeMessages(100);
                        timeCount = SEND_CODE_TIME;
                    }
                    break;
                case 200:
                    // msg.obj can be null if BitmapFactory failed to decode the stream. ivCode
                    // must already be inflated by toShowCodePop before a download is started.
                    Bitmap bitmap = (Bitmap) msg.obj;
					ivCode.setImageBitmap(bitmap);
					break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);

        ButterKnife.bind(this);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears pending countdown ticks and captcha messages so the handler doesn't touch views
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        mContext = this;
        type = this.getIntent().getIntExtra("bindingType", TYPE_BINDING_NEW);

        // Runs before the text watchers are attached, so the masked number set for update and
        // verify modes doesn't trigger a phone check.
        initViewByType(type);

        myTitleBar.setLeftText("");
        myTitleBar.setRightVisable(false);
        // The main button stays disabled until the code field holds at least four characters.
        setBtnEnable(btnBindViewing, false);

        myTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //输入手机号时监听
        etBindViewingPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit invalidates an earlier check and disables the code button. Only a
                // server confirmation, delivered to onReceiveMsg status 1, enables it again.
                validatePhone = false;
                setBtnEnable(btnBindViewingCode, false);
                if (validatePhoneNumber(editable.toString())) {  //当输入正确手机号后发送验证码键可用
                    goForSmsCode();
                }
            }
        });

        //输入验证码时监听
        etBindViewingCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed length decides the state: "12 " trims to 2 and keeps the button
                // disabled, while "1234" enables it.
                if (editable.toString().trim().length() < 4) {
                    setBtnEnable(btnBindViewing, false);
                } else {
                    setBtnEnable(btnBindViewing, true);
                }
            }
        });
    }


    /**
     * Resets the views for the given mode and then stores it in the field. In new mode, clearing
     * the phone text fires the phone watcher, which clears validatePhone; an empty string fails
     * validation, so no request is sent.
     */
    private void initViewByType(int type) {
        myTitleBar.setTitleText("账号绑定");

        if (type == TYPE_BINDING_NEW) {  //初始化输入手机
            etBindViewingPhone.setText("");
            etBindViewingCode.setText("");
            etBindViewingPhone.setEnabled(true);

            btnBindViewing.setText("确定");
            btnBindViewingCode.setText("获取验证码");

            // Restoring timeCount and dropping message 100 stops any running countdown, so
            // switching here from update mode starts with a fresh timer. The code button stays off
            // until a new number passes the server check.
            timeCount = SEND_CODE_TIME;
            llBindViewingBottom.setVisibility(View.GONE);

            mHandler.removeMessages(100);
            setBtnEnable(btnBindViewingCode, false);
            setBtnEnable(btnBindViewing, false);

        } else if (type == TYPE_BINDING_UPDATE) {
            myTitleBar.setTitleText("换绑手机");
            // The field shows the masked number only; the real number for requests comes from
            // getCurrentPhone.
            etBindViewingPhone.setText(getPhoneNumber(MyApplication.instance.hmtUser.getTelephone()));    //初始显示当前绑定号码
            etBindViewingPhone.setEnabled(false);

            btnBindViewing.setText("验证后绑定新的手机号");
            llBindViewingBottom.setVisibility(View.VISIBLE);

            setBtnEnable(btnBindViewingCode, true);                            //开启验证码发送键

            // No server check is needed for the bound number, so sending a code is allowed
            // straight away.
            validatePhone = true;
        } else if (type == TYPE_BINDING_VALITED) {   //验证手机号
            myTitleBar.setTitleText("手机验证");

            etBindViewingPhone.setText(getPhoneNumber(MyApplication.instance.hmtUser.getTelephone()));    //初始显示当前绑定号码
            etBindViewingPhone.setEnabled(false);

            btnBindViewing.setText("下一步");
            llBindViewingBottom.setVisibility(View.VISIBLE);

            setBtnEnable(btnBindViewingCode, true);                            //开启验证码发送键

            validatePhone = true;
        }
        // Needed because the parameter shadows the field; the comparisons above used the parameter
        // only.
        this.type = type;
    }


    private void initData() {

    }

    @OnClick({R.id.tv_binding_customer, R.id.btn_binding_code, R.id.btn_binding})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_binding:
                // New mode submits the new number together with its code; update and verify modes
                // only check the code sent to the bound number.
                if (type == TYPE_BINDING_NEW) {
                    modifyPhoneNumber();    //修改手机号
                } else {
                    validateCode();         //验证手机号
                }

                break;
            case R.id.btn_binding_code:
                // Disabled at once to stop repeated taps; the dialog's error callback re-enables
                // it.
                setBtnEnable(btnBindViewingCode, false);
                sendCode();
                break;
            case R.id.tv_binding_customer:  //启动拨号界面（需要权限）
                startCallCustomer();        //客服电话
                break;
        }
    }

    /**
     * 设置按钮时候可以点击
     */
    private void setBtnEnable(Button btn, boolean isEnable) {
        // The background is swapped to blue or gray along with the enabled state, so the look
        // matches whether the button can be clicked.
        btn.setEnabled(isEnable);

        if (isEnable) {
            btn.setBackground(getResources().getDrawable(R.drawable.bg_btn_circle_blue));
        } else {
            btn.setBackground(getResources().getDrawable(R.drawable.bg_btn_circle_gray));
        }
    }

    /**
     * 联系客服
     */
    private void startCallCustomer() {
        // Without the CALL_PHONE permission only a toast is shown. ACTION_CALL dials directly
        // rather than opening the dialer, which is why the permission is needed.
        boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.CALL_PHONE, 1);

        if (!hasPermission) {
            Toast.makeText(mContext, "请确认开启电话权限", Toast.LENGTH_SHORT).show();
        } else {
            //启动拨号界面
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + "4000000000");
            mIntent.setData(data);
            startActivity(mIntent);
        }
    }

    /**
     * 获取代替后的手机号
     */
    private String getPhoneNumber(String originalPhoneNumber) {
        // Replaces characters 3 to 6 with four asterisks, so "12345678901" becomes "123****8901".
        // Input shorter than seven characters makes replace throw.
        SpannableStringBuilder ssb = new SpannableStringBuilder(originalPhoneNumber);
        ssb.replace(3, 7, "****");

        return ssb.toString();
    }

    /**
     * In update and verify modes the field holds a masked number, so the real number is read from
     * the stored user; in new mode the typed text is used.
     */
    private String getCurrentPhone() {
        String currPhone = etBindViewingPhone.getText().toString();

        if (type == TYPE_BINDING_UPDATE || type == TYPE_BINDING_VALITED) {
            currPhone = MyApplication.instance.hmtUser.getTelephone();
        }

        return currPhone;
    }


    /**
     * 校验手机号的用户信息
     */
    private void goForSmsCode() {
        // Sends no SMS. It posts the current number as "username" to testUserInfo.do, and the
        // reply goes to onReceiveMsg with status 1, which also hides the loading popup.
        showLoadingPop("");

        String checkNumberUrl = MyApplication.LOGIN_HOST + "/testUserInfo.do";
        RequestParams params = new RequestParams(checkNumberUrl);
        params.addQueryStringParameter("wd", "xUtils");

        params.addBodyParameter("username", getCurrentPhone());
        params.setConnectTimeout(8000);                               //设置连接超时时间
        params.setMaxRetryCount(5);                                   //最大重试次数
        // This is a process-wide system property, so it affects every HttpURLConnection in the
        // app, not only this request.
        System.setProperty("http.keepAlive", "false");

        // Request id 1 routes the reply to case 1 in onReceiveMsg.
        PostEntity postEntity = new PostEntity(BindingActivity.this, 1, RegegistEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);


    }


    /**
     * 提交用户修改的手机号
     */
    private void modifyPhoneNumber() {
        String identifyCode = etBindViewingCode.getText().toString();
        String phoneNumber = etBindViewingPhone.getText().toString();

        // The number is re-validated locally. The code already has at least four characters,
        // because the button is only enabled then.
        if (identifyCode == null || phoneNumber == null || !validatePhoneNumber(phoneNumber)) {
            ToastTools.show(mContext, "输入信息有误，请正确填写");
            return;
        }

        showLoadingPop("");

        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("identifyCode", identifyCode);
        // The "username" parameter carries the user id, not the phone number.
        params.put("username", MyApplication.instance.hmtUser.getUserid());

        // On failure the loader is hidden and no message is shown. On success the user's
        // validation status is upgraded, the new number is stored, and the activity finishes
        // either after opening the payment-password screen (when launched with isFromPayPwd) or
        // after returning result code 1.
        HttpManager.getInstance().post(MyApplication.LOGIN_HOST + "/modifyPhoneNumber.do", params, new BaseCallBack<ValideCode>() {
            @Override
            public void onFailure(int code, Exception e) {
                hindLoadingPop();
            }

            @Override
            public void onSuccess(ValideCode valideCode) {
                hindLoadingPop();

                if (valideCode.isResult()) {
                    User user = MyApplication.instance.getCurrentUser();

                    // "ONLY_VALIDATE_EMAIL" becomes email plus mobile; any other status becomes
                    // mobile-only.
                    if (user.getValidatestatus().equals("ONLY_VALIDATE_EMAIL")) {
                        user.setValidatestatus("ONLY_VALIDATE_EMAIL_MOBLIEPHONE");
                    } else {
                        user.setValidatestatus("ONLY_VALIDATE_MOBLIEPHONE");
                    }

                    // type is new here, so getCurrentPhone returns the typed number.
                    MyApplication.instance.hmtUser.setTelephone(getCurrentPhone());

                    ToastTools.show(mContext, "绑定成功");

                    if (getIntent().getBooleanExtra("isFromPayPwd", false)) {
                        Intent intent = new Intent(mContext, PayPassWordSetActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else {
                        setResult(1, new Intent());
                    }

                    finish();

                } else {
                    ToastTools.show(mContext, valideCode.getValidResult());
                }
            }
        });
    }

    private void sendCode() {


        // Only new mode needs the server check; update and verify modes pass because validatePhone
        // was preset to true.
        if (!validatePhone && type == TYPE_BINDING_NEW) {
            Toast.makeText(mContext, "手机号码填写有误", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog receives the real, unmasked number. Its success callback starts the
            // countdown and locks the field; its error callback lets the user try again.
            final VertifyCodeDialog vertifyCodeDialog = new VertifyCodeDialog(this, getCurrentPhone());

            vertifyCodeDialog.setOnRequstVertifyCodeListener(new VertifyCodeDialog.OnRequstVertifyCodeListener() {
                @Override
                public void onSuccess() {
                    mHandler.sendEmptyMessage(100);                           //更改验证码按钮状态
                    etBindViewingPhone.setEnabled(false);                     //不可更改手机号码
                    setBtnEnable(btnBindViewingCode, false);
                }

                @Override
                public void onError() {
                    setBtnEnable(btnBindViewingCode, true);
                }
            });

            vertifyCodeDialog.show();
        }
    }

    /**
     * 验证验证码
     */
    private void validateCode() {
        // Only update and verify modes reach this method, since onClick sends new mode to
        // modifyPhoneNumber. The bound number and the typed code are posted to
        // validIdentifyCode.do.
        showLoadingPop("");

        String getCodeUrl = MyApplication.LOGIN_HOST + "/validIdentifyCode.do";
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", getCurrentPhone());
        params.put("identifyCode", etBindViewingCode.getText().toString());

        HttpManager.getInstance().post(getCodeUrl, params, new BaseCallBack<ValideCode>() {
            @Override
            public void onFailure(int code, Exception e) {
                hindLoadingPop();
            }

            @Override
            public void onSuccess(ValideCode valideCode) {
                hindLoadingPop();

                if (valideCode.isResult()) {
                    switch (type) {
                        case TYPE_BINDING_UPDATE:                //换绑手机，验证好后变为初始输入状
                            // The same screen now collects the new number; after its code is
                            // entered, the main button routes to modifyPhoneNumber because type is
                            // now new.
                            initViewByType(TYPE_BINDING_NEW);
                            break;

                        case TYPE_BINDING_VALITED:               //验证手机号，通过后进入密码设置界面
                            Intent intent = new Intent(mContext, PayPassWordSetActivity.class);
                            intent.putExtra("type", 1);
                            // isFindBack tells the payment-password screen that this came from the
                            // verification flow; this activity then finishes.
                            intent.putExtra("isFindBack", true);
                            startActivity(intent);

                            BindingActivity.this.finish();
                            break;
                    }
                } else {
                    ToastTools.show(mContext, valideCode.getValidResult());
                }
            }
        });
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // status is the request id given to the PostEntity, and t is the parsed reply of that
        // request's entity class.
        hindLoadingPop();

        switch (status) {
            case 1:   //校验手机号
                RegegistEntity regeistResultEntity = (RegegistEntity) t;

                if (regeistResultEntity.isResult()) {
                    // This is the step that makes the code button usable after a typed number
                    // passes the server check.
                    validatePhone = true;
                    setBtnEnable(btnBindViewingCode, true);                            //开启验证码发送键
                } else {
                    ToastTools.show(this, regeistResultEntity.getValidResult());
                }
                break;

            case 2:   //提交更换后的手机号

                ValideCode valideCode = (ValideCode) t;

                if (valideCode.isResult()) {
                    User user = MyApplication.instance.getCurrentUser();

                    // Same status upgrade and finish logic as the success callback in
                    // modifyPhoneNumber.
                    if (user.getValidatestatus().equals("ONLY_VALIDATE_EMAIL")) {
                        user.setValidatestatus("ONLY_VALIDATE_EMAIL_MOBLIEPHONE");
                    } else {
                        user.setValidatestatus("ONLY_VALIDATE_MOBLIEPHONE");
                    }

                    MyApplication.instance.hmtUser.setTelephone(getCurrentPhone());

                    ToastTools.show(mContext, "绑定成功");

                    if (getIntent().getBooleanExtra("isFromPayPwd", false)) {
                        Intent intent = new Intent(mContext, PayPassWordSetActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else {
                        setResult(1, new Intent());
                    }

                    finish();

                } else {
                    ToastTools.show(mContext, valideCode.getValidResult());
                }

                break;
            case 3: //请求验证码


                VertifyCodeEntity vertifyCodeEntity = (VertifyCodeEntity) t;

                // A result of 1 means the code was sent, which starts the countdown and locks the
                // number. Any other value is reported as too-frequent sending.
                if (1 == vertifyCodeEntity.getResult()) {
                    ToastTools.show(mContext, "验证消息已发送");

                    //变更验证码请求按钮状态
                    mHandler.sendEmptyMessage(100);
                    //设置号码不可变更
                    etBindViewingPhone.setEnabled(false);
                } else {
                    ToastTools.show(mContext, "验证码发送太频繁，请稍后再试");
                }


                break;
        }
    }

    /**
     * Inflates the captcha popup and assigns the shared ivCode before starting the download,
     * because handler case 200 writes the image there. Tapping the image fetches a new one; the OK
     * button only checks for empty input.
     */
    private void toShowCodePop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_binding_code, null);

        final EditText etCode = (EditText) view.findViewById(R.id.et_pop_code);
        ivCode = (ImageView) view.findViewById(R.id.iv_pop_code);
        String valCodeUrl = MyApplication.LOGIN_HOST + "/valCode.do";

        downImgCode();

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_pop_cancel);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_pop_submit);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hindPopView();
            }
        });

        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downImgCode();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = etCode.getText().toString();

                if ("".equals(code) || code == null) {
                    Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }

            }
        });

        showPop(view, btnBindViewing, Gravity.CENTER);
    }

    public void showPop(View view, View baseView, int gravity) {
        // A background drawable is set so that touches outside the popup dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //点击外部关闭。
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //设置屏幕透明度
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is dimmed to 0.6 while shown; the dismiss listener restores 1, so any way of
        // closing the popup brings back full brightness.
        backgroundAlpha(0.6f);
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                getWindow().setAttributes(params);
            }
        });

        //设置焦点可获取
        popupWindow.setFocusable(true);
        //软键盘不会挡着popupwindow
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(baseView, gravity, 0, 0);//显示

    }

    /**
     * A value of exactly 1 clears the dim flag and any other value sets it, so 0.6 dims and 1f
     * undims. The exact float comparison works because callers pass literals.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Does nothing when no popup was created or it is already closed.
     */
    public void hindPopView() {
        if (popupWindow != null && popupWindow.isShowing()) {

            popupWindow.dismiss();
        }
    }

    /**
     * Both the pattern check and the non-empty check must pass. The pattern call runs first, even
     * on empty input.
     */
    public static boolean validatePhoneNumber(String mobiles) {
        boolean isPhoneNumber = RegexValidateUtil.checkMobileNumber(mobiles);
        return (!TextUtils.isEmpty(mobiles) && isPhoneNumber);
    }


	protected String getCookie() {
		// Everything is stored under the single key "cookie" in the WebView CookieManager. A null
		// value becomes "", so the request header is always a string.
		String cookie = CookieManager.getInstance().getCookie("cookie");
		if (cookie != null) {
			cookie = "" + cookie;
		} else {
			cookie = "";
		}
		return cookie;
	}

	protected void setCookie(String cookie){
		// Each Set-Cookie value from downloadPicture is written under the same key, which
		// getCookie later reads back.
		CookieManager.getInstance().setCookie("cookie", cookie);
	}
    
    /*
    获取验证码截图
     */


	private void downImgCode(){
    	// Network access can't run on the main thread, so the fetch runs on its own thread and
    	// returns the bitmap through handler message 200.
    	new Thread(new Runnable() {
			@Override
			public void run() {
				downloadPicture();
			}
		}).start();


	}


	private void downloadPicture(){
		String urlStr =  MyApplication.LOGIN_HOST + "/valCode.do";;
		// The timestamp makes every URL distinct, so each tap fetches a fresh image instead of a
		// cached one.
		urlStr = urlStr + "?tmp=" + System.currentTimeMillis();

		HttpURLConnection conn = null;
		try {

			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();

			// Sending the stored cookie and saving any Set-Cookie reply carries one cookie session
			// across successive captcha fetches.
			String cookie = getCookie();
			conn.setRequestProperty("Cookie", cookie);

			conn.setConnectTimeout(5 * 1000);//设置连接超时时间
			conn.setReadTimeout(10 * 1000);//设置读取超时时间
			conn.setDoInput(true);//打开输入流，以便从服务器获取数据
			conn.setDoOutput(true);//打开输出流，以便向服务器提交数据

			InputStream in = conn.getInputStream();

			// Headers are read after getInputStream, once the response has arrived. Any exception
			// is printed and no message is sent, so the current image simply stays.
			setCookies(conn.getHeaderFields());
			Bitmap bm = BitmapFactory.decodeStream(in);

			Message message = Message.obtain();
			message.obj = bm;
			message.what = 200;
			mHandler.sendMessage(message);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

	}

	/**
	 * A null map or a missing Set-Cookie header leaves the store unchanged; each value present is
	 * written in turn.
	 */
	protected void setCookies(Map<String, List<String>> headerFields) {
		if (headerFields != null)  {
			List<String> cookies = headerFields.get("Set-Cookie");
			if (cookies != null) {
				for (String cookie : cookies) {
					setCookie(cookie);
				}
			}
		}
	}

    /**
     * Reply model for the HttpManager posts: result marks success, and validResult holds the text
     * shown in a toast when result is false.
     */
    class ValideCode {
        private boolean result;
        private String validResult;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        public String getValidResult() {
            return validResult;
        }

        public void setValidResult(String validResult) {
            this.validResult = validResult;
        }
    }


}
