/*
 * Drives a screen where the user opens the office service for one year by paying with cloud coins.
 * onResume fetches the price and balance, and the name field, the agreement checkbox and that
 * balance each set one slot of a three-slot flag array. btnEnabled turns the open button on only
 * when every slot is true. Clicking open checks the name and checkbox again, then either sends the
 * user to set a payment password or builds the password pop. Entering the password posts the order
 * through HttpUtils, and onReceiveMsg or onError handles the reply, closing the screen on state 0
 * or clearing the password for another try.
 */
package com.belviro.android.oa.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.CreateDialogHelper;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.activity.CustomerActivity;
import com.belviro.android.hmt.activity.PayPassWordSetActivity;
import com.belviro.android.hmt.activity.WalletActivity;
import com.belviro.android.hmt.view.ConfigToShowPop;
import com.belviro.android.hmt.view.PayPasswordPopLayout;
import com.belviro.android.hmt.view.PayPwdEditText;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.RechargeActivity;
import com.belviro.android.oa.entity.OpenOaEntity;
import com.belviro.android.oa.entity.OpenResultEntity;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class OpenOaActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.iv_back_cloud)
    ImageView ivBackCloud;
    @BindView(R.id.tv_title_cloud)
    TextView tvTitleCloud;
    @BindView(R.id.et_name_open)
    EditText etNameOpen;
    @BindView(R.id.tv_money_open)
    TextView tvMoneyOpen;
    @BindView(R.id.tv_balance_open)
    TextView tvBalanceOpen;
    @BindView(R.id.tv_recharge_open)
    TextView tvRechargeOpen;
    @BindView(R.id.ll_recharge_open)
    LinearLayout llRechargeOpen;
    @BindView(R.id.tv_explain_open)
    TextView tvExplainOpen;
    @BindView(R.id.cb_open)
    CheckBox cbOpen;
    @BindView(R.id.tv_agreement_open)
    TextView tvAgreementOpen;
    @BindView(R.id.btn_open)
    Button btnOpen;
    @BindView(R.id.iv_right_cloud)
    ImageView ivRightCloud;
    /**
     * Slot 0 means the agreement is accepted, slot 1 a valid name, slot 2 enough balance; slots 1
     * and 2 start false, so the button stays off until a name is typed and a sufficient balance
     * has been fetched.
     */
    private boolean[] isEnabled = new boolean[3];
    private Dialog mustKonwDialog;
    /**
     * Status tag passed with the order request; onReceiveMsg switches on it to recognise that
     * reply.
     */
    private static final int REQUEST_COMMIT = 1;
    /**
     * Full price from the last successful fetch; the pop shows this value with its fraction, while
     * the labels show it truncated to an int. It stays 0 until initData succeeds.
     */
    private double openOaMoney;
    /**
     * Both pop fields are created in initAndShowPop and read later by the reply handlers, so they
     * are set only once the user has reached the payment step.
     */
    public PayPasswordPopLayout passwordPopLayout;
    public ConfigToShowPop configToShowPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_oa);
        ButterKnife.bind(this);

        ivRightCloud.setImageResource(R.mipmap.term_chat);
        ivRightCloud.setVisibility(View.GONE);
        tvTitleCloud.setText("云终端办公系统开通");

        //协议一项默认视为已同意
        isEnabled[0] = true;
        // Applies the starting flags; with slots 1 and 2 still false, the button starts disabled
        // with the grey background.
        btnEnabled();

        etNameOpen.addTextChangedListener(this);
        // Keeps slot 0 in step with the checkbox, including when the agreement dialog checks the
        // box in code.
        cbOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    isEnabled[0] = true;
                    btnEnabled();
                } else {
                    isEnabled[0] = false;
                    btnEnabled();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the price and balance each time the
        // screen returns to the front, for example after the recharge or wallet screens.
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        // Posts with an empty parameter map; the reply carries the yearly price and the user's
        // balance.
        HttpManager.getInstance().post(MyApplication.OA_HOST + "/oaOffice/phoneOpenOA.do", params, new BaseCallBack<OpenOaEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                ToastTools.show(OpenOaActivity.this, "获取信息失败，请检查网络");
            }

            @Override
            public void onSuccess(OpenOaEntity openOaEntity) {
                // Any nonzero state is ignored without a message, leaving the labels and slot 2 as
                // they were.
                if (openOaEntity.getState() == 0) {
                    OpenOaEntity.ResInfoBean resInfo = openOaEntity.getResInfo();
                    openOaMoney = resInfo.getOpenOaMoney();
                    double userFinance = resInfo.getUserFinance();
                    // The cast truncates toward zero for the labels only, e.g. 365.8 is shown as
                    // 365, while openOaMoney keeps 365.8 for the pop.
                    int money = (int) openOaMoney;

                    // Example: a price of 365 with a balance of 200 shows the shortfall text and
                    // the recharge link and blocks the button; a balance of 365 or more hides the
                    // link and sets slot 2.
                    if (userFinance < openOaMoney) {
                        tvBalanceOpen.setText("云币余额不足，当前余额" + userFinance);
                        llRechargeOpen.setVisibility(View.VISIBLE);
                        isEnabled[2] = false;//余额是否充足
                        btnEnabled();
                    } else {
                        llRechargeOpen.setVisibility(View.GONE);
                        isEnabled[2] = true;//余额是否充足
                        btnEnabled();
                    }

                    tvExplainOpen.setText("云终端办公系统" + money + "云币一年");
                    tvMoneyOpen.setText(money + "");
                }
            }
        });
    }

    @OnClick({R.id.iv_back_cloud, R.id.ll_recharge_open, R.id.tv_agreement_open, R.id.btn_open, R.id.iv_right_cloud})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back_cloud:
                finish();
                break;
            case R.id.ll_recharge_open:
                Intent intent = new Intent(OpenOaActivity.this, RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_agreement_open:
                // The dialog's agree button checks the box, which fires the checkbox listener and
                // sets slot 0, then dismisses the dialog.
                mustKonwDialog = CreateDialogHelper.createDailog(this, 0, R.string.open_konw_title, R.string.must_konw_content, false, true, true, R.string.agree, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //勾选同意协议
                        cbOpen.setChecked(true);

                        if (mustKonwDialog != null && mustKonwDialog.isShowing()) {
                            mustKonwDialog.dismiss();
                        }
                    }
                });
                if (mustKonwDialog != null && !mustKonwDialog.isShowing()) {
                    mustKonwDialog.show();
                }
                break;
            case R.id.btn_open:
                // Name and checkbox are checked again here because the name slot is not cleared
                // when the field is emptied, so the button can still be enabled with an empty
                // name.
                String name = etNameOpen.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastTools.show(OpenOaActivity.this, "公司名称不能为空");
                } else if (!cbOpen.isChecked()) {
                    ToastTools.show(OpenOaActivity.this, "请先同意开通协议");
                }else {
                    openCloud();
                }
                break;
            case R.id.iv_right_cloud:
                startActivity(new Intent(this, CustomerActivity.class));
                break;
        }
    }

    private void openCloud() {
        // Without a stored payment password the user is sent to set one (type 1) instead of
        // paying; pressing open again after that reaches the pop.
        boolean paypassword = GloableVarShareprefrence.getPaypassword();
        if (!paypassword) {
            Intent intent = new Intent(this, PayPassWordSetActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            //支付弹框
            initAndShowPop();
        }
    }

    private void initAndShowPop() {
        // Builds a new pop on each call. The password-complete callback submits the order, and the
        // cancel callback hides the pop through configToShowPop, which is assigned below before
        // either callback can fire.
        passwordPopLayout = new PayPasswordPopLayout(this).setContent("支付金额")
                .setMoney(openOaMoney + "")
                .setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
                    @Override
                    public void onFinish(String password) {
                        //密码输入完成后提交开通
                        toOpen(password);
                    }
                }).setOnViewClick(new PayPasswordPopLayout.OnViewClickListener() {
                    @Override
                    public void onFinishIvClick() {
                        //取消的逻辑
                        configToShowPop.hindPopView();
                    }

                    @Override
                    public void onResourceClick() {
                        Intent intent = new Intent(OpenOaActivity.this, WalletActivity.class);
                        intent.putExtra("needNet", true);
                        startActivity(intent);
                    }
                });
        //以开通按钮为基准居中弹出支付密码框
        configToShowPop = new ConfigToShowPop.Builder(this)
                .setPopView(passwordPopLayout)
                .setBaseOnView(btnOpen)
                .setGravity(Gravity.CENTER)
                .build();
    }

    private void toOpen(String password) {
        // Sends the current name field text and the entered password as body parameters; the reply
        // comes back later to onReceiveMsg or onError.
        String url = MyApplication.OA_HOST + "/oaOffice/openOaOffice.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("teamName", etNameOpen.getText().toString());
        requestParams.addBodyParameter("payPassword", password);
        PostEntity postEntity = new PostEntity(this, REQUEST_COMMIT, OpenResultEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object data, int status) {
        switch (status) {
            case REQUEST_COMMIT:
                OpenResultEntity mallBaseData = (OpenResultEntity) data;
                // On state 0 the pop is hidden and the screen closes; on any other state the
                // password is cleared so it can be typed again, and the server's stateInfo is
                // shown.
                if (mallBaseData.getState() == 0) {
                    configToShowPop.hindPopView();
                    ToastTools.showCenter(OpenOaActivity.this);
                    finish();
                } else {
                    passwordPopLayout.clearPassword();
                    ToastTools.show(this, mallBaseData.getStateInfo());
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex) {
        super.onError(ex);
        // Clears the typed password after a network failure so the user can retry in the same pop.
        passwordPopLayout.clearPassword();
        ToastTools.show(this, "获取信息失败，请检查网络");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // More than 100 characters clears slot 1 with a warning, and 1 to 100 characters sets it;
        // an empty field leaves slot 1 unchanged.
        if (editable.length() > 100) {
            ToastTools.show(this, "单位名称不符合规则");
            isEnabled[1] = false;//名字是否有效
            btnEnabled();
        } else if (editable.length() > 0) {
            isEnabled[1] = true;//名字是否有效
            btnEnabled();
        }
    }

    /**
     * 所有条件都满足时开通按钮才可点击
     */
    private void btnEnabled() {
        // Stops at the first false slot, disabling the button with the grey background; only when
        // all three slots pass is the button enabled with the blue background.
        for (int i = 0; i < isEnabled.length; i++) {
            if (!isEnabled[i]) {
                btnOpen.setEnabled(false);
                btnOpen.setBackground(getResources().getDrawable(R.drawable.rte_no_btn));
                return;
            }
        }
        btnOpen.setEnabled(true);
        btnOpen.setBackground(getResources().getDrawable(R.drawable.light_blue_background));
    }

}
