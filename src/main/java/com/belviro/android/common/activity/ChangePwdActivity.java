/*
 * Screen for changing the user's password: old, new and confirmation fields are validated when
 * each loses focus and again on submit, with errors written to the matching prompt views. When the
 * stored user has no password the old-password row is hidden, its check is skipped, and no
 * oldPassword is sent. Valid input is posted to the password-change endpoint as request 0, and
 * onReceiveMsg either toasts success or shows a wrong-old-password prompt.
 */
package com.belviro.android.common.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.ClearEditText;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.ToastTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;

public class ChangePwdActivity extends BaseActivity implements View.OnFocusChangeListener {

    private ClearEditText edOldPwd;
    private ClearEditText edNewPwd;
    private ClearEditText edConfirmPwd;
    private TextView tvOldPrompt;
    private TextView tvNewPrompt;
    private TextView tvConfirmPrompt;
    private Button btCommit;
    private RelativeLayout rlBack;
    private CheckBox cbShowPwd;
    private LinearLayout lyOldPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
        //控件初始化之后
        initData();
    }

    private void initView() {
        edOldPwd = (ClearEditText) findViewById(R.id.ed_old_pwd);
        edNewPwd = (ClearEditText) findViewById(R.id.ed_new_pwd);
        edConfirmPwd = (ClearEditText) findViewById(R.id.ed_confirm_pwd);
        tvOldPrompt = (TextView) findViewById(R.id.tv_old_prompt);
        tvNewPrompt = (TextView) findViewById(R.id.tv_new_prompt);
        tvConfirmPrompt = (TextView) findViewById(R.id.tv_confirm_prompt);
        btCommit = (Button) findViewById(R.id.bt_commit);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        cbShowPwd = (CheckBox) findViewById(R.id.cb_show_pwd);
        lyOldPwd = (LinearLayout) findViewById(R.id.ly_old_pwd);
    }

    private void initData() {
        edOldPwd.setOnFocusChangeListener(this);
        edConfirmPwd.setOnFocusChangeListener(this);
        edNewPwd.setOnFocusChangeListener(this);

        btCommit.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The checkbox switches all three fields together between visible and masked
                    // password input.
                    edOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    edNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    edConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    edOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // With no stored password the row is hidden; commit then skips checkOldPwd, and the empty
        // field makes commitData omit oldPassword.
        if (TextUtils.isEmpty(MyApplication.instance.hmtUser.getPassword())) {
            lyOldPwd.setVisibility(View.GONE);
        }
    }

    private boolean isPwdRight(String password) {
        // Accepts 6 to 20 characters drawn from digits, letters and !#@$%^&_*. while the
        // lookaheads reject text made only of digits, only of letters or only of those symbols;
        // for example abc123 passes, 123456 and abcdef fail, and ab1 fails on length.
        String regx = "^(?![\\d]+$)(?![a-zA-Z]+$)(?![!#@$%^&_*.]+$)[\\da-zA-Z!#@$%^&_*.]{6,20}$";
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    private boolean checkOldPwd() {
        String oldPwd = edOldPwd.getText().toString();
        // Only emptiness is checked here; whether the old password is correct is known only from
        // the server reply.
        boolean isRight = !TextUtils.isEmpty(oldPwd) ? true : false;
        if (isRight) {
            tvOldPrompt.setVisibility(View.GONE);
        } else {
            tvOldPrompt.setVisibility(View.VISIBLE);
            tvOldPrompt.setText("密码不能为空");
        }

        return isRight;
    }

    private boolean checkNewPwd() {
        String newPwd = edNewPwd.getText().toString();
        boolean isRight = isPwdRight(newPwd);
        if (isRight) {
            tvNewPrompt.setVisibility(View.GONE);
        } else {
            tvNewPrompt.setVisibility(View.VISIBLE);
            // Empty and rule-breaking input get different messages, though an empty string already
            // fails the regex length bound.
            if (TextUtils.isEmpty(newPwd)) {
                tvNewPrompt.setText("密码不能为空");
            } else {
                tvNewPrompt.setText("密码不符合规则");
            }
        }

        return isRight;
    }

    private boolean checkConfirPwd() {
        String confrimPwd = edConfirmPwd.getText().toString();
        String newPwd = edNewPwd.getText().toString();
        // Compares with the current new-password text even when that text itself is invalid;
        // commit checks the new password first, so only valid input reaches submission.
        boolean isRight = confrimPwd.equals(newPwd);
        if (isRight) {
            tvConfirmPrompt.setVisibility(View.GONE);
        } else {
            tvConfirmPrompt.setVisibility(View.VISIBLE);
            tvConfirmPrompt.setText("两次输入不一样，请重新输入");
        }

        return isRight;
    }

    private void commit() {
        // If the old row is hidden the first condition short-circuits and checkOldPwd never runs;
        // because of &&, checkConfirPwd runs only after checkNewPwd passes, so its prompt is not
        // refreshed otherwise.
        if (lyOldPwd.getVisibility() != View.VISIBLE || checkOldPwd()) {
            if (checkNewPwd() && checkConfirPwd()) {
                commitData();
            }
        }

    }

    private void commitData() {
        String url = MyApplication.LOGIN_HOST + "/changePasswordMoblieAction.do";

        RequestParams requestParams = new RequestParams(url);

        requestParams.addQueryStringParameter("wd", "xUtils");
        if (!TextUtils.isEmpty(edOldPwd.getText().toString()))
            requestParams.addBodyParameter("oldPassword", edOldPwd.getText().toString());

        // The new password is sent as typed; validation has already happened in commit before this
        // runs.
        requestParams.addBodyParameter("newPassword", edNewPwd.getText().toString());

        // Request code 0 must match the check in onReceiveMsg, which casts the reply to
        // MallBaseData.
        PostEntity postEntity = new PostEntity(this, 0, MallBaseData.class, requestParams);

        HttpUtils.getInstance().postEntity(postEntity);

        Log.i("commitData", "commitData");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.bt_commit:
                commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checks run only when an EditText loses focus, so typing itself never updates the
        // prompts.
        if (!hasFocus && v instanceof EditText) {
            switch (v.getId()) {
                case R.id.ed_old_pwd:
                    checkOldPwd();
                    break;
                case R.id.ed_new_pwd:
                    checkNewPwd();
                    break;
                case R.id.ed_confirm_pwd:
                    checkConfirPwd();
                    break;
            }
        }

    }

    /**
     * Overriding this replaces the inherited forwarding, so DealData is never called for this
     * screen.
     */
    @Override
    public void onReceiveMsg(Object t, int requestWhat) {

        // State 0 means success; any other state is reported as a wrong old password.
        if (requestWhat == 0) {
            MallBaseData mallBaseData = (MallBaseData) t;
            if (mallBaseData.getState() == 0) {
                ToastTools.show(this, "修改密码成功");
            } else {
                tvOldPrompt.setVisibility(View.VISIBLE);
                tvOldPrompt.setText("旧密码输入错误，请重试");
            }
        }
    }
}
