/*
 * Runs the payment screen reached from a scanned QR code. It reads a QcCodeResultEntity from the
 * intent's "data" extra, shows the payee's name and round avatar, and either shows a fixed amount
 * or lets the user type one. The transfer button checks for self-payment and for a set pay
 * password, then goTransfer validates the amount and opens a password popup. The finished password
 * drives sendCodeTransfer, which posts the payment and opens the success screen on state 0.
 * codePaymentModel is set once in initData and read by most later methods, so initData must run
 * before any click can arrive.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.hmt.entity.QcCodeResultEntity;
import com.belviro.android.hmt.util.MoneyEditTextUtils;
import com.belviro.android.hmt.view.ConfigToShowPop;
import com.belviro.android.hmt.view.PayPasswordPopLayout;
import com.belviro.android.hmt.view.PayPwdEditText;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.entity.PayResult;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.hmt.domain.QRCodePaymentModel;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Every dialog and popup here goes through showPop, and hidePop dismisses whichever one was shown
 * last.
 */
public class QcPayTransferActivity extends BaseActivity {

    @BindView(me.lxz.photopicker.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_go_shop)
    TextView tvGoShop;
    @BindView(R.id.et_edit_money)
    EditText etEditMoney;
    @BindView(R.id.rl_transfer_edit)
    RelativeLayout rlTransferEdit;
    @BindView(R.id.tv_no_edit_money)
    TextView tvNoEditMoney;
    @BindView(R.id.ll_transfer_no_edit)
    LinearLayout llTransferNoEdit;
    @BindView(R.id.btn_transfer)
    Button btnTransfer;

    /**
     * Set in initView and used as the context for dialogs, toasts and intents.
     */
    private Context mContext;
    /**
     * Payee, amount, avatar and store data taken from the scanned result; non-null after initData.
     */
    private QRCodePaymentModel codePaymentModel;
    /**
     * Replaced on every showPop call, so it always refers to the most recently built popup.
     */
    private ConfigToShowPop configToShowPop = null;
    /**
     * Kept as a field so the network callbacks can clear the typed password after a failed
     * attempt.
     */
    private PayPasswordPopLayout payPasswordPopLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc_pay_transfer);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mContext = this;
        // The listener matters only in the editable mode: any typed amount above zero enables the
        // button, and zero or an empty field disables it again.
        MoneyEditTextUtils.setEditPointMoney(etEditMoney, new MoneyEditTextUtils.AfterTextChangedListener() {
            @Override
            public void onAfterChange(double num) {
                if (num > 0) {
                    changeBtn(true);
                } else {
                    changeBtn(false);
                }
            }
        });

        // The caller must put a QcCodeResultEntity under "data", because initData dereferences it
        // straight away.
        QcCodeResultEntity payResultEntity = (QcCodeResultEntity) getIntent().getSerializableExtra("data");
        initData(payResultEntity);
    }

    private void initData(QcCodeResultEntity payResultEntity) {
        codePaymentModel = payResultEntity.getResInfo().getQrCodePaymentModel();

        // A null or non-positive preset amount means the payee left the amount open: the input row
        // shows and the button stays disabled until an amount is typed. A preset of 12.5 instead
        // shows the read-only row with "12.5" and an enabled button.
        if (!isHasMoney()) {
            changeBtn(false);
            llTransferNoEdit.setVisibility(View.GONE);
            rlTransferEdit.setVisibility(View.VISIBLE);
        } else {
            changeBtn(true);
            llTransferNoEdit.setVisibility(View.VISIBLE);
            rlTransferEdit.setVisibility(View.GONE);

            tvNoEditMoney.setText(codePaymentModel.getMoney() + "");
        }
        addTransferClick();
        addGoShopClick(codePaymentModel.getStoreId());


        tvUsername.setText(getNickName());

        // The avatar URL is LOGIN_HOST plus the payee's stored path; load errors fall back to
        // head_default, and the image is cropped to a circle.
        Glide.with(mContext)
                .load(MyApplication.LOGIN_HOST + codePaymentModel.getHeadPic())
                .placeholder(R.mipmap.head_default)
                .error(R.mipmap.head_default)
                .centerCrop()
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(ivHead);
    }

    /**
     * Keeps the enabled state and the blue or gray background in step, so a disabled button always
     * looks gray.
     */
    private void changeBtn(boolean isEnable) {
        if (isEnable) {
            btnTransfer.setEnabled(true);
            btnTransfer.setBackground(getResources().getDrawable(R.drawable.bg_btn_circle_blue));
        } else {
            btnTransfer.setEnabled(false);
            btnTransfer.setBackground(getResources().getDrawable(R.drawable.bg_btn_circle_gray));
        }
    }

    /**
     * Checks for null before comparing, because the boxed amount may be absent. initData and
     * goTransfer both use it to choose between the preset amount and the typed one.
     */
    private boolean isHasMoney() {
        return codePaymentModel.getMoney() != null && codePaymentModel.getMoney() > 0;
    }


    @Override
    @OnClick({me.lxz.photopicker.R.id.iv_back})
    public void onClick(View v) {
        // Only the back arrow is bound to this handler; the other buttons get listeners in
        // initData.
        switch (v.getId()) {
            case me.lxz.photopicker.R.id.iv_back:
                finish();
                break;
        }
    }

    private void addGoShopClick(final int storeId) {

        tvGoShop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, StoreDetailsActivity.class);
                // The store id is sent as a String extra, made by concatenating it with an empty
                // string.
                intent.putExtra("storeId", "" + storeId);
                mContext.startActivity(intent);
            }
        });
    }


    private void addTransferClick() {

        btnTransfer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checks run in order: paying your own account is refused first, then a missing
                // pay password sends the user to set one, and only then does the transfer start.
                if (MyApplication.instance.hmtUser.getUserid().equals(codePaymentModel.getUserName())) {
                    // The cancel listener is null, so this alert shows a single confirm button.
                    initAndShowError("不支持向自己付款", "确定", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hidePop();
                        }
                    }, null);
                } else if (!GloableVarShareprefrence.getPaypassword()) {
                    initAndShowError("请先设置支付密码", "去设置", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hidePop();
                            Intent intent = new Intent(mContext, PayPassWordSetActivity.class);
                            // Opens the pay-password setup screen with type 1. This screen does
                            // not resume the transfer afterwards.
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hidePop();
                        }
                    });
                } else {
                    goTransfer();
                }
            }
        });
    }

    private void goTransfer() {
        double money;
        // A preset amount always wins over the input field. With an open amount, empty text is
        // rejected, and anything above 50000 is refused without a popup: "60000" is rejected,
        // while "50000" passes.
        if (isHasMoney()) {
            money = codePaymentModel.getMoney();
        } else {
            if (etEditMoney.getText().toString().length() <= 0) {
                ToastTools.show(mContext, "请输入正确金额");
                return;
            } else {
                money = Double.parseDouble(etEditMoney.getText().toString());
                if (money > 50000) {
                    ToastTools.show(mContext, "最大金额不能超过5万元");
                    return;
                }
            }
        }
        // Also reached from the retry button in showPwdNotTrueErrorPop, so the amount is worked
        // out again each time.
        initAndShowPop(money);
    }

    private String getNickName() {
        // Prefers the mark name and falls back to the nickname only when the mark name is null.
        return codePaymentModel.getMarkName() == null ? codePaymentModel.getNickName() : codePaymentModel.getMarkName();
    }

    /**
     * The title names the payee and shows the amount. Finishing the password entry sends the
     * payment with this same amount, the close icon hides the popup, and the resource link opens
     * WalletActivity with needNet set to true.
     */
    public void initAndShowPop(final double money) {
        payPasswordPopLayout = new PayPasswordPopLayout(mContext).setContent("向" + getNickName() + "转账")
                .setMoney(money + "")
                .setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
                    @Override
                    public void onFinish(String str) {
                        sendCodeTransfer(str, money);
                    }
                })
                .setOnViewClick(new PayPasswordPopLayout.OnViewClickListener() {
                    @Override
                    public void onFinishIvClick() {
                        // The showPop call below has already assigned configToShowPop before the
                        // user can tap close.
                        configToShowPop.hindPopView();
                    }

                    @Override
                    public void onResourceClick() {
                        Intent intent = new Intent(mContext, WalletActivity.class);
                        intent.putExtra("needNet", true);
                        startActivity(intent);
                    }
                });
        showPop(payPasswordPopLayout);
    }


    /**
     * Posts the payee's user name, the amount as text and the pay password. The loading indicator
     * shown first is hidden in both callbacks.
     */
    private void sendCodeTransfer(String payPassword, final double money) {
        Map<String, String> map = new HashMap<>();
        map.put("userName", codePaymentModel.getUserName());
        map.put("money", money + "");
        map.put("payPassword", payPassword);

        showLoadingPop("");
        HttpManager.getInstance().post(MyApplication.HMT_HOST + "/qrCodePayment.do", map,
                new BaseCallBack<PayResult>() {
                    @Override
                    public void onFailure(int errorCode, Exception e) {
                        ToastTools.show(mContext, "网络连接失败");
                        // Clearing the password lets the user type it again in the same popup.
                        payPasswordPopLayout.clearPassword();
                        hindLoadingPop();
                    }

                    @Override
                    public void onSuccess(PayResult result) {
                        hindLoadingPop();
                        // State 0 means the payment went through. The model and amount go to the
                        // success screen, and finish() removes this screen from the back stack.
                        if (result.getState() == 0) {
                            hidePop();
                            Intent intent = new Intent(mContext, QcPaySuccessActivity.class);
                            intent.putExtra("data", codePaymentModel);
                            intent.putExtra("money", money);
                            startActivity(intent);
                            finish();
                        } else {
                            payPasswordPopLayout.clearPassword();

                            // A wrong-password reply swaps the password popup for a dialog with
                            // forgot and retry actions. Any other error only shows the server's
                            // message, and the popup stays open with an empty password field.
                            if (result.getStateInfo().equals("支付密码不正确")) {
                                hidePop();
                                showPwdNotTrueErrorPop();
                            } else {
                                ToastTools.show(mContext, result.getStateInfo());
                            }
                        }
                    }
                });
    }

    private void showPwdNotTrueErrorPop() {
        initAndShowError("支付密码不正确", "忘记密码",
                "重试",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePop();
                        // bindingType is 2 when the phone counts as verified, otherwise 0.
                        Intent intent = new Intent(mContext, BindingActivity.class);

                        if (!IsPhoneBindViewed()) {
                            intent.putExtra("bindingType", 0);
                        } else {
                            intent.putExtra("bindingType", 2);
                        }
                        startActivity(intent);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePop();
                        // Retry goes back through goTransfer, which opens a fresh password popup.
                        goTransfer();
                    }
                });
    }

    /**
     * Returns true only for a non-empty telephone whose validation status is one of the two
     * phone-validated values. A null status gives false.
     */
    private boolean IsPhoneBindViewed() {
        boolean result = false;
        String telephone = MyApplication.instance.hmtUser.getTelephone();
        String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();

        if (telephone != null && !telephone.isEmpty() && validatestatus != null) {
            if ("ONLY_VALIDATE_MOBLIEPHONE".equals(validatestatus)
                    || "ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validatestatus)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The cancel row appears only when cancelListener is non-null, and leftStr relabels it only
     * when non-null. The confirm text and listener are always set.
     */
    private void initAndShowError(String content, String rightStr,
                                  String leftStr,
                                  View.OnClickListener okListener,
                                  View.OnClickListener cancelListener) {
        View errorView = LayoutInflater.from(mContext).inflate(R.layout.pop_alert_msg, null);
        TextView tvMoney = (TextView) errorView.findViewById(R.id.tv_content);
        TextView tv_ok = (TextView) errorView.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) errorView.findViewById(R.id.tv_cancel);
        LinearLayout ll_cancel = (LinearLayout) errorView.findViewById(R.id.ll_cancel);
        if (cancelListener != null) {
            ll_cancel.setVisibility(View.VISIBLE);
            tv_cancel.setOnClickListener(cancelListener);
        }
        if (leftStr != null) {
            tv_cancel.setText(leftStr);
        }
        tvMoney.setText(content);
        tv_ok.setText(rightStr);
        tv_ok.setOnClickListener(okListener);
        showPop(errorView);
    }

    private void showPop(View view) {
        // Builds a new popup centered on btnTransfer. The old reference is overwritten without
        // being dismissed, so callers hide the previous popup first.
        configToShowPop = new ConfigToShowPop.Builder(this)
                .setPopView(view)
                .setBaseOnView(btnTransfer)
                .setGravity(Gravity.CENTER)
                .build();
    }

    private void hidePop() {
        // The null check covers a call made before any popup was ever built.
        if (configToShowPop != null) {
            configToShowPop.hindPopView();
        }
    }
}
