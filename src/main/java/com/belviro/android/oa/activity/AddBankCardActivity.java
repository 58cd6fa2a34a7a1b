/*
 * Screen for binding a new bank card from an owner name, card number, phone number and
 * verification code. When the card number reaches 16 or 19 digits, a BankPresenter lookup fills
 * the card-type label and records the 0/1 card type. That label then acts as a gate, since
 * validation refuses an empty one. Requesting a code and submitting both run the same name, card
 * and phone checks before calling BankPresenter. A successful bind posts an EventBus update event
 * and closes the screen.
 */
package com.belviro.android.oa.activity;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.belviro.android.chci.terminal.utils.EditTextUtils;
import com.belviro.android.chci.terminal.view.BaseActivity;
import com.belviro.android.data.event.EBCommEvent;
import com.belviro.android.mall.utils.RegexValidateUtil;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.oa.BankPresenter;
import com.belviro.android.oa.BankTypeManager;
import com.belviro.android.oa.entity.GetBankNameDto;
import com.belviro.android.oa.listener.BeanResponseListener;
import com.belviro.android.oa.utils.RxViewUtils;
import com.belviro.android.oa.view.CardEditText;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class AddBankCardActivity extends BaseActivity {

    private static final int CARD_OWNER_MAX_LENGTH = 20;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_card_owner)
    EditText mEtCardOwner;
    @BindView(R.id.et_card_num)
    CardEditText mEtCardNum;
    @BindView(R.id.tv_card_type)
    TextView mTvCardType;
    @BindView(R.id.et_phone_num)
    EditText mEtPhoneNum;
    @BindView(R.id.et_verification_code)
    EditText mEtVerificationCode;
    @BindView(R.id.tv_get_verification_code)
    TextView mTvGetVerificationCode;
    @BindView(R.id.bt_ensure)
    Button mBtEnsure;

    /**
     * Holds the card type from the latest successful lookup and is sent unchanged to bindBankcard.
     * It stays -1 until a lookup succeeds.
     */
    private int mCardType01 = -1;  //0：信用卡 1：储蓄卡
    /**
     * Only card numbers with exactly these digit counts trigger a lookup; any other length clears
     * the label.
     */
    private static final int CARDNUM_MAX_LENGTH_16 = 16;
    private static final int CARDNUM_MAX_LENGTH_19 = 19;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    protected void initViews() {
        mTvTitle.setText(R.string.add_bankcard);

        //设置输入过滤及最大长度
        EditTextUtils.setEditTextFilters(this, mEtCardOwner, CARD_OWNER_MAX_LENGTH);

        //当银行卡号为16或19位时，识别并显示出银行卡的类型（卡名）
        RxTextView.textChanges(mEtCardNum)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence s) throws Exception {
                        // The label is visible whenever any text is present, even while it is
                        // blank because the length is not 16 or 19.
                        RxView.visibility(mTvCardType).accept(!TextUtils.isEmpty(s));

                        // Spaces are removed before counting, so a number entered as 4 groups of 4
                        // digits plus 3 spaces counts as 16.
                        String cardnum = s.toString().replace(" ", "");
                        if (null == cardnum
                                || (cardnum.length() != CARDNUM_MAX_LENGTH_16
                                && cardnum.length() != CARDNUM_MAX_LENGTH_19)) {
                            // Clearing the label makes checkNumVaild reject the card until a
                            // number of valid length is looked up again.
                            mTvCardType.setText("");
                        } else {
                            checkBankNameAndType(cardnum);
                        }
                    }
                });

        //当有输入值变化的时候判断是否可以提交
        RxViewUtils.combineLatest(mEtCardOwner, mEtCardNum, mEtPhoneNum, mEtVerificationCode, mBtEnsure);

        //获取验证码
        RxViewUtils.aviodDoubleClick(mTvGetVerificationCode, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                sendVerificationCode();
            }
        });

        //确定
        RxViewUtils.aviodDoubleClick(mBtEnsure, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                bindCard();
            }
        });
    }

    /**
     * 当银行卡号为16或19位时，识别并显示出银行卡的类型（卡名）
     * */
    private void checkBankNameAndType(String cardnum) {
        BankPresenter.getBankName(cardnum, new BeanResponseListener<GetBankNameDto.ResInfoBean>() {
            @Override
            public void onSuccess(GetBankNameDto.ResInfoBean result) {
                mCardType01 = result.getCardType();

                if (!TextUtils.isEmpty(result.getCardBankName())){
                    mTvCardType.setText(result.getCardBankName() + BankTypeManager.getCardTypeName(result.getCardType()));
                } else {
                    mTvCardType.setText("");
                }
            }

            @Override
            public void onFail(Object object) {
                ToastTools.show((String) object);
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Disables the phone field before validating so the number cannot change while a code is
     * requested. The field is enabled again on validation failure, on request failure, or when the
     * countdown finishes.
     */
    private void sendVerificationCode() {
        String name = getEditTextStr(mEtCardOwner);
        String cardNum = getEditTextStr(mEtCardNum);
        String phoneNum = getEditTextStr(mEtPhoneNum);

        mEtPhoneNum.setEnabled(false);

        if (!checkNumVaild(name, cardNum, phoneNum)) {
            mEtPhoneNum.setEnabled(true);
            return;
        }

        BankPresenter.sendVerificationCode(phoneNum, new BeanResponseListener<String>() {
            @Override
            public void onSuccess(String result) {
                ToastTools.show(result);

                // After a code is sent, the button stays disabled and greyed out, showing each
                // tick's value with a seconds suffix. The completion action restores the button
                // text, its color and the phone field.
                RxViewUtils.countDown(60, new Consumer<Long>() {
                    @Override
                    public void accept(Long seconds) throws Exception {
                        mTvGetVerificationCode.setEnabled(false);
                        mTvGetVerificationCode.setText(seconds + "秒");
                        mTvGetVerificationCode.setTextColor(ContextCompat.getColor(AddBankCardActivity.this, R.color.color999999));
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        mEtPhoneNum.setEnabled(true);
                        mTvGetVerificationCode.setEnabled(true);
                        mTvGetVerificationCode.setText(R.string.get_verification_code);
                        mTvGetVerificationCode.setTextColor(ContextCompat.getColor(AddBankCardActivity.this, R.color.black));
                    }
                });
            }

            @Override
            public void onFail(Object object) {
                mEtPhoneNum.setEnabled(true);
                ToastTools.show((String) object);
            }
        });
    }

    /**
     * The verification code is not checked locally. It is sent as typed, with spaces stripped,
     * together with mCardType01.
     */
    private void bindCard() {
        String cardNum = getEditTextStr(mEtCardNum);
        String verificationCode = getEditTextStr(mEtVerificationCode);
        String name = getEditTextStr(mEtCardOwner);
        String phoneNum = getEditTextStr(mEtPhoneNum);

        if (!checkNumVaild(name, cardNum, phoneNum)) {
            return;
        }

        BankPresenter.bindBankcard(cardNum, name, verificationCode, phoneNum, mCardType01, new BeanResponseListener<String>() {
            @Override
            public void onSuccess(String result) {
                ToastTools.show(result);
                //更新银行卡列表
                EventBus.getDefault().post(new EBCommEvent.UpdateDataEvent());
                finish();
            }

            @Override
            public void onFail(Object object) {
                ToastTools.show((String) object);
            }
        });
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing one toast. It needs
     * a name of at least 2 characters, then a non-empty card number with a non-empty type label,
     * then a phone number accepted by RegexValidateUtil. For example, the name "A" fails at the
     * first check even if the other fields are also wrong.
     */
    private boolean checkNumVaild(String name, String cardNum, String phoneNum) {
        if (name.length() < 2) {
            Toast.makeText(AddBankCardActivity.this, R.string.name_length_wrong, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(cardNum) || TextUtils.isEmpty(mTvCardType.getText().toString())) {
            Toast.makeText(AddBankCardActivity.this, R.string.cardnum_length_wrong, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!RegexValidateUtil.checkMobileNumber(phoneNum)) {
            Toast.makeText(AddBankCardActivity.this, R.string.phone_format_wrong, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Trims the text, then removes every inner space, so " 6222 0200 " becomes "62220200".
     */
    private String getEditTextStr(EditText et) {
        return et.getText().toString().trim().replace(" ", "");
    }

}
