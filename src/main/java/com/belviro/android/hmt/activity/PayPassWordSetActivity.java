/*
 * Drives a payment-password screen through a small state machine: entering and then confirming a
 * new password, validating the old password, or prompting the user to bind a phone. initView picks
 * the starting state from the stored "password set" flag and the isFindBack extra. initByType
 * resets the views and applies a state, forcing the bind-phone state while no phone is bound.
 * Completed entries advance the state in onFinish, and the confirm button submits through
 * btnPassClick to the add, update or retrieve endpoint. Add, update and validate replies return
 * through onReceiveMsg keyed by a status code, while retrieve uses its own callback.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.MyTitleBar;
import com.belviro.android.hmt.entity.PayPwdRecieveEntity;
import com.belviro.android.hmt.view.PayPwdEditText;
import com.belviro.android.mall.utils.ToastTools;

import java.util.HashMap;

import org.xutils.http.RequestParams;

public class PayPassWordSetActivity extends BaseActivity {

    @BindView(R.id.ppe_pwd)
    PayPwdEditText ppePwd;
    @BindView(R.id.btn_set_pass)
    Button btnSetPass;

    @BindView(R.id.my_titleBar)
    MyTitleBar myTitleBar;
    @BindView(R.id.tv_pay_pass_hint)
    TextView tvPayPassHint;
    @BindView(R.id.lr_no_bind)
    RelativeLayout lrNoBindView;
    @BindView(R.id.tv_hint_pass)
    TextView tvHintPass;
    @BindView(R.id.ll_pass_not_same)
    LinearLayout llPassNotSame;
    @BindView(R.id.lr_set_pass)
    RelativeLayout lrSetPass;
    @BindView(R.id.ll_pass_forget)
    LinearLayout llPassForget;

    /**
     * Current screen state, one of the TYPE_ values; the input listener and btnPassClick both
     * switch on it, and initByType writes it as its last step.
     */
    private int type;
    private final int TYPE_NEW_FIRST = 1;//新密码
    private final int TYPE_NEW_FINALY = 2;//新密码再输入
    private final int TYPE_NO_BINDED = 3;//绑定手机
    private final int TYPE_VALIDE_OLD = 4;//验证旧密码
    /**
     * The NET_STATUS_ codes travel with each PostEntity request and are matched again in
     * onReceiveMsg to pick the result handler.
     */
    private final int NET_STATUS_ADD_PASS = 1;//添加支付密码
    private final int NET_STATUS_UPDATE_PASS = 2;//更新支付密码
    private final int NET_STATUS_VALIDE_OLD_PASS = 3;//校验旧支付密码
    private final int NET_STATUS_FIND_BACK_PASS = 4;//找回支付密码
    /**
     * First entry of the new password, compared with the second entry in both onFinish and
     * btnPassClick.
     */
    private String newPassFirst;
    /**
     * Set only after the server confirms the old password, then sent as oldPayPassword when
     * updating.
     */
    private String oldPassWord;
    private Context mContext;
    /**
     * Set only when the starting state is TYPE_NEW_FIRST and never reset, so a run that began by
     * validating the old password keeps it false and ends in an update.
     */
    private boolean isAdd = false;//添加密码
    private boolean isFindBack = false;//是否是忘记支付密码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pass_word_set);

        ButterKnife.bind(this);

        initView();
    }

    private void initView() {

        mContext = this;
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        isFindBack = intent.getBooleanExtra("isFindBack", false);
        boolean paypassword = GloableVarShareprefrence.getPaypassword();
        // Example: stored flag true and isFindBack false gives TYPE_VALIDE_OLD with isAdd false,
        // so the flow ends in toUpdatePayPwd; the other two combinations start at TYPE_NEW_FIRST.
        if (!paypassword) {//未设置支付密码
            type = TYPE_NEW_FIRST;
        } else if (paypassword && isFindBack) {//已有支付密码且要找回
            type = TYPE_NEW_FIRST;
        } else if (paypassword && !isFindBack) {//已有支付密码，不是找回
            type = TYPE_VALIDE_OLD;
        }

        if (type == TYPE_NEW_FIRST) {//是添加密码
            isAdd = true;
        }

        myTitleBar.setLeftTvVisable(false);
        myTitleBar.setRightVisable(false);
        myTitleBar.setTitleText("设置支付密码");
        // The back arrow only closes the screen; nothing entered so far is sent.
        myTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置支付密码字符串格式
        ppePwd.initStyle(R.drawable.edit_num_bg, 6, 0.33f, R.color.color999999,
                R.color.color999999, 20);
        // Fires once an entry is complete; in the confirm state a match only hides the keyboard
        // and enables the button, so nothing is sent until the user taps it.
        ppePwd.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) { //密码输入完成
                switch (type) {
                    case TYPE_NEW_FIRST:
                        newPassFirst = str;
                        initByType(TYPE_NEW_FINALY);
                        break;
                    case TYPE_NEW_FINALY:
                        if (!newPassFirst.equals(str)) {
                            initByType(TYPE_NEW_FIRST);
                            // Shown after initByType because initByType hides this hint during its
                            // reset; in the reverse order the hint would stay hidden.
                            llPassNotSame.setVisibility(View.VISIBLE);
                        } else {
                            hideSoftInputView();
                            setBtnEnable(btnSetPass, true);
                        }
                        break;
                    case TYPE_VALIDE_OLD:
                        // The old password is sent immediately; the state changes only in
                        // analyValideResult once the reply arrives.
                        toValideOldPayPwd(str);
                        break;
                    default:
                        break;
                }

            }
        });

        // Applies the chosen starting state, which initByType may still replace with
        // TYPE_NO_BINDED when no phone is bound.
        initByType(type);
    }

    /**
     * Enables or disables the button and swaps its background between the blue and gray drawables
     * to match.
     */
    private void setBtnEnable(Button btn, boolean isEnable) {

        btn.setEnabled(isEnable);
        if (isEnable) {
            btn.setBackground(getResources().getDrawable(R.drawable.bg_btn_circle_blue));
        } else {
            btn.setBackground(getResources().getDrawable(R.drawable.bg_btn_circle_gray));
        }

    }

    /**
     * Returns true only when the telephone is non-null and non-empty and validatestatus is one of
     * the two phone-validated strings; a null status or any other value gives false. The telephone
     * comes from hmtUser, but the status comes from getCurrentUser.
     */
    private boolean IsPhoneBindViewed() {

        boolean isBindViewed = false;
        String telephone = MyApplication.instance.hmtUser.getTelephone();
        String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();
        //有手机号码 && (绑定了手机或者绑定了手机与邮箱
        if (telephone != null && !telephone.isEmpty() && validatestatus != null && ("ONLY_VALIDATE_MOBLIEPHONE".equals(validatestatus)
                || "ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validatestatus))) {
            isBindViewed = true;
        }
        return isBindViewed;
    }

    /**
     * Resets every section to a default (button hidden and disabled, field cleared, hints hidden,
     * entry area shown), then shows what the requested state needs, so widgets from the previous
     * state do not carry over. The parameter shadows the field and is copied into it at the end.
     */
    private void initByType(int type) {

        // This check overrides any requested state; for example, a TYPE_NEW_FINALY call still
        // shows the bind-phone screen while no phone is bound.
        if (!IsPhoneBindViewed()) {//未绑定手机，首页去绑定
            type = TYPE_NO_BINDED;
        }

        //先重置界面状态
        setBtnEnable(btnSetPass, false);
        // Each state starts with an empty field, which is why analyValideResult reads the text
        // before calling this method.
        ppePwd.clearText();
        llPassForget.setVisibility(View.GONE);
        llPassNotSame.setVisibility(View.GONE);
        btnSetPass.setVisibility(View.GONE);
        lrNoBindView.setVisibility(View.GONE);
        lrSetPass.setVisibility(View.VISIBLE);

        switch (type) {//修改界面状态
            case TYPE_NEW_FIRST:
                tvPayPassHint.setText(R.string.set_pay_pas);
                break;
            case TYPE_NEW_FINALY:
                tvPayPassHint.setText(R.string.set_pay_pas_again);
                btnSetPass.setVisibility(View.VISIBLE);
                btnSetPass.setText(R.string.finish);
                break;
            case TYPE_NO_BINDED://未绑定手机
                lrNoBindView.setVisibility(View.VISIBLE);
                lrSetPass.setVisibility(View.GONE);
                btnSetPass.setVisibility(View.VISIBLE);
                btnSetPass.setText(R.string.bind_phone);
                // This is the only state that enables the button at once, since tapping it just
                // opens the binding screen.
                setBtnEnable(btnSetPass, true);
                break;
            case TYPE_VALIDE_OLD://输入原密码界面
                llPassForget.setVisibility(View.VISIBLE);
                tvPayPassHint.setText("请输入原支付密码，以验证身份");
                break;
            default:
                break;
        }

        //更新当前状态
        this.type = type;
    }

    /**
     * The generated binding wires both views through a debouncing listener, so rapid repeated taps
     * are dropped.
     */
    @OnClick({R.id.btn_set_pass, R.id.ll_pass_forget})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set_pass:
                btnPassClick();
                break;
            case R.id.ll_pass_forget://忘记支付密码、绑定手机
                // Opens BindingActivity with bindingType 0 when no phone is bound and 2 otherwise,
                // then closes this screen.
                Intent intent = new Intent(mContext, BindingActivity.class);
                if (!IsPhoneBindViewed()) {//未绑定手机
                    intent.putExtra("bindingType", 0);
                } else {
                    intent.putExtra("bindingType", 2);
                }
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only in the confirm and bind-phone states; in the other states the button is hidden and
     * the default branch does nothing.
     */
    private void btnPassClick() {

        String pwdText;

        switch (type) {
            case TYPE_NEW_FINALY://再次输入
                pwdText = ppePwd.getPwdText();
                // An empty entry is rejected with a toast and the current state is kept.
                if (pwdText == null || "".equals(pwdText)) {
                    ToastTools.show(mContext, "支付密码不能为空！");
                } else if (!newPassFirst.equals(pwdText)) {//两次输入的新密码不一致
                    initByType(TYPE_NEW_FIRST);
                    llPassNotSame.setVisibility(View.VISIBLE);
                } else if (isAdd && isFindBack) {//通过忘记密码添加密码
                    toFindPayPwd(pwdText);
                } else if (isAdd && !isFindBack) {//单纯只是添加密码
                    toAddPayPwd(pwdText);
                } else {//修改支付密码
                    toUpdatePayPwd(oldPassWord, pwdText);
                }
                break;
            case TYPE_NO_BINDED://没绑定手机跳到绑定手机界面
                Intent intent = new Intent(mContext, BindingActivity.class);
                intent.putExtra("bindingType", 0);
                intent.putExtra("isFromPayPwd", true);//绑定验证后改支付密码（忘记密码）
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the new password with NET_STATUS_ADD_PASS, so the reply reaches
     * analyAddAndUpdateResult; the loading popup stays up until onReceiveMsg hides it.
     */
    private void toAddPayPwd(String pwd) {

        showLoadingPop("");
        RequestParams params = new RequestParams(MyApplication.LOGIN_HOST + "/paypassword/add.do");
        params.addBodyParameter("payPassword", pwd);

        PostEntity postEntity = new PostEntity(this, NET_STATUS_ADD_PASS, PayPwdRecieveEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * oldPwd is the value analyValideResult stored after the server accepted it.
     */
    private void toUpdatePayPwd(String oldPwd, String newPwd) {

        showLoadingPop("");
        RequestParams params = new RequestParams(MyApplication.LOGIN_HOST + "/paypassword/update.do");
        params.addBodyParameter("oldPayPassword", oldPwd);
        params.addBodyParameter("payPassword", newPwd);

        PostEntity postEntity = new PostEntity(this, NET_STATUS_UPDATE_PASS, PayPwdRecieveEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Tagged with NET_STATUS_VALIDE_OLD_PASS, so onReceiveMsg hands the reply to
     * analyValideResult.
     */
    private void toValideOldPayPwd(String oldPwd) {

        showLoadingPop("");
        RequestParams params = new RequestParams(MyApplication.LOGIN_HOST + "/paypassword/validate.do");
        params.addBodyParameter("oldPayPassword", oldPwd);

        PostEntity postEntity = new PostEntity(this, NET_STATUS_VALIDE_OLD_PASS, PayPwdRecieveEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Unlike the other requests, this one goes through HttpManager with an inline callback, so its
     * reply never reaches onReceiveMsg and both callbacks hide the loading popup themselves.
     */
    private void toFindPayPwd(String newPwd) {

        showLoadingPop("");

        HashMap<String, String> params = new HashMap<>();
        params.put("payPassword", newPwd);

        HttpManager.getInstance().post(MyApplication.LOGIN_HOST + "/paypassword/retrieve.do", params, new BaseCallBack<PayPwdRecieveEntity>() {
            @Override
            public void onFailure(int errCode, Exception exception) {
                hindLoadingPop();
                ToastTools.show(mContext, "网络不畅");
            }

            @Override
            public void onSuccess(PayPwdRecieveEntity payPwdRecieveEntity) {
                hindLoadingPop();
                // State 0 means success: the current user gets the encrypted password from the
                // reply, but the stored flag is not set, and the screen closes. Any other state
                // shows the server's message and keeps the screen open.
                if (payPwdRecieveEntity.getState() == 0) {
                    ToastTools.show(mContext, "设置成功！");
                    MyApplication.instance.getCurrentUser().setPaypassword(payPwdRecieveEntity.getResInfo().getEncryptPayPassword());
                    finish();
                } else {
                    ToastTools.show(mContext, payPwdRecieveEntity.getStateInfo());
                }
            }
        });
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // The popup is hidden before the switch so every status, including an unknown one, clears
        // it.
        hindLoadingPop();

        switch (status) {
            case NET_STATUS_ADD_PASS://添加支付密码
                analyAddAndUpdateResult(t);
                break;
            case NET_STATUS_UPDATE_PASS://修改支付密码
                analyAddAndUpdateResult(t);
                break;
            case NET_STATUS_VALIDE_OLD_PASS://验证原密码
                analyValideResult(t);
                break;
            case NET_STATUS_FIND_BACK_PASS://找回支付密码
                analyAddAndUpdateResult(t);
                break;
            default:
                break;
        }
    }

    /**
     * State 0 means success: setting the stored flag makes the next launch start at
     * TYPE_VALIDE_OLD, and the screen closes. Otherwise the server's stateInfo is shown and the
     * screen stays in its current state.
     */
    private void analyAddAndUpdateResult(Object t) {
        PayPwdRecieveEntity payPwdRecieveEntity = (PayPwdRecieveEntity) t;

        if (payPwdRecieveEntity.getState() == 0) {
            ToastTools.show(mContext, "设置成功！");
            GloableVarShareprefrence.savePaypassword(true);//已经设置支付密码
            finish();
        } else {
            ToastTools.show(mContext, payPwdRecieveEntity.getStateInfo());
        }
    }

    private void analyValideResult(Object t) {
        PayPwdRecieveEntity payPwdRecieveEntity = (PayPwdRecieveEntity) t;

        if (payPwdRecieveEntity.getState() == 0) {
            // A successful request can still report a wrong password, so the code checks the state
            // and isCorrect separately.
            if (payPwdRecieveEntity.getResInfo().isCorrect()) {
                // Read before initByType because initByType clears the field; in the other order
                // oldPassWord would come from an empty field.
                oldPassWord = ppePwd.getPwdText();
                initByType(TYPE_NEW_FIRST);
            } else {
                ToastTools.show(mContext, "原密码错误！");
                // Clears the field so the old password can be retyped without leaving this state.
                ppePwd.clearText();
            }

        } else {
            // The request itself failed, so the server message is shown and the state stays as it
            // was.
            ToastTools.show(mContext, payPwdRecieveEntity.getStateInfo());
        }
    }
}
