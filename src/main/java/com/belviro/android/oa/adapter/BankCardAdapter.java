/*
 * Binds bank-card records into card-style rows through BaseQuickAdapter, which inflates the given
 * layout and calls convert for each item. BankTypeManager works out the card-type text, the two
 * logo images and the card's background colour from each record.
 */
package com.belviro.android.oa.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.com.belviro.R;
import com.belviro.android.oa.BankTypeManager;
import com.belviro.android.oa.entity.BankCardVo;

import java.util.List;

public class BankCardAdapter extends BaseQuickAdapter<BankCardVo, BaseViewHolder> {

    /**
     * Overwritten on every bind, so it holds only the card view most recently bound.
     */
    private CardView mCardView;

    public BankCardAdapter(@Nullable List<BankCardVo> data) {
        super(R.layout.item_bank_card_info_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankCardVo item) {
        helper.setText(R.id.tv_bank_name,item.getBankName())
                .setText(R.id.tv_bank_type, BankTypeManager.getCardTypeRes(item))
                .setText(R.id.tv_bank_card_num,item.getBankCardNum());

        // One lookup supplies both logos: the small logo and the large white one.
        BankTypeManager.BankTypeImage bankTypeImage= BankTypeManager.getBankLogoResource(item);
        helper.setImageResource(R.id.iv_bank_logo,bankTypeImage.getLogoRes())
                .setImageResource(R.id.iv_bank_logo_big_white,bankTypeImage.getLogoWhiteRes());

        mCardView = (CardView) helper.getView(R.id.cardView);
        mCardView.setCardBackgroundColor(BankTypeManager.getMainColor(item));
    }
}
