/*
 * Shows the details of one bank card and lets the user unbind it. start puts the card into the
 * Intent under "bankCardVo", and initDatas reads it back. BankTypeManager then supplies the card
 * colour, both logos and the card-type text. Unbinding asks for confirmation in a dialog, then
 * calls BankPresenter.unbindBankcard. On success it posts UpdateDataEvent so the card list
 * reloads, then closes the screen.
 */
package com.belviro.android.oa.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.CreateDialogHelper;
import com.belviro.android.chci.terminal.view.BaseActivity;
import com.belviro.android.data.event.EBCommEvent;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.oa.BankPresenter;
import com.belviro.android.oa.BankTypeManager;
import com.belviro.android.oa.entity.BankCardVo;
import com.belviro.android.oa.listener.BeanResponseListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 银行卡信息
 */
public class BankInfoActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_bank_logo)
    ImageView mIvBankLogo;
    @BindView(R.id.tv_bank_name)
    TextView mTvBankName;
    @BindView(R.id.tv_bank_type)
    TextView mTvBankType;
    @BindView(R.id.iv_bank_logo_big_white)
    ImageView mIvBankLogoBigWhite;
    @BindView(R.id.tv_bank_card_num)
    TextView mTvBankCardNum;
    @BindView(R.id.cardView)
    CardView mCardView;

    /**
     * Read from the Intent in initDatas and used without null checks, so it must be present.
     */
    private BankCardVo mBankCardVo;
    /**
     * Held in a field so both dialog buttons can dismiss it; each showUnbindDialog call replaces
     * it.
     */
    private Dialog mUnBindDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_unbind_bankcard;
    }

    /**
     * The extra key must match the one initDatas reads.
     */
    public static void start(Context context, BankCardVo bankCardVo) {
        Intent intent = new Intent(context, BankInfoActivity.class);
        intent.putExtra("bankCardVo", bankCardVo);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        mTvTitle.setText(R.string.title_bankcard_info);
    }

    @Override
    protected void initDatas() {
        // Precondition: the Intent must carry the card under "bankCardVo", as start puts it;
        // without it the getter calls below throw.
        mBankCardVo = (BankCardVo) getIntent().getSerializableExtra("bankCardVo");
        // One lookup gives both the coloured logo and the white logo used on the card face.
        BankTypeManager.BankTypeImage bankLogoResource = BankTypeManager.getBankLogoResource(mBankCardVo);
        mCardView.setCardBackgroundColor(BankTypeManager.getMainColor(mBankCardVo));
        mIvBankLogo.setImageResource(bankLogoResource.getLogoRes());
        mIvBankLogoBigWhite.setImageResource(bankLogoResource.getLogoWhiteRes());
        mTvBankName.setText(mBankCardVo.getBankName());
        mTvBankType.setText(BankTypeManager.getCardTypeRes(mBankCardVo));
        mTvBankCardNum.setText(mBankCardVo.getBankCardNum());
    }

    @OnClick({R.id.iv_back, R.id.tv_unbind_card})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_unbind_card:
                showUnbindDialog();
                break;
        }
    }

    private void showUnbindDialog() {
        // The first listener only closes the dialog; the second closes it and then sends the
        // unbind request for this card.
        mUnBindDialog = CreateDialogHelper.createDailog(this,
                getResources().getDimensionPixelOffset(R.dimen.dimen270), ViewGroup.LayoutParams.MATCH_PARENT,
                R.string.pay_warm_hint_title, R.string.unbind_hint, true, false,
                Gravity.CENTER, Gravity.CENTER, true, R.string.cancel, R.string.ensure2,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mUnBindDialog != null) {
                            mUnBindDialog.dismiss();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mUnBindDialog != null) {
                            // The dialog closes before the request is sent, so it does not stay
                            // open while the network call runs.
                            mUnBindDialog.dismiss();
                        }
                        BankPresenter.unbindBankcard(mBankCardVo.getId(), new BeanResponseListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                ToastTools.show(result);
                                // Posted before finish so that BankCardListActivity, which
                                // subscribes to this event, reloads its list without the removed
                                // card.
                                EventBus.getDefault().post(new EBCommEvent.UpdateDataEvent());
                                finish();
                            }

                            @Override
                            public void onFail(Object object) {
                                // On failure the screen stays open with the card shown; the
                                // payload is cast to String for the message.
                                ToastTools.show((String) object);
                            }
                        });
                    }
                });
        if (mUnBindDialog != null) {
            mUnBindDialog.show();
        }
    }
}
