/*
 * Shows linked bank cards in a RecyclerView, followed by one footer row that reports paging
 * progress. Items are only ever appended, through addList, and changeMoreStatus sets the footer
 * state; both refresh the whole list. getItemCount adds the extra footer slot, getItemViewType
 * recognises it by position, and onBindViewHolder then dispatches on the holder class. Each card
 * row shows the user name, the date part of the link time, the bank name with the card kind, the
 * last four digits and a bank logo looked up through BankTypeManager.
 */
package com.belviro.android.seller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.oa.BankTypeManager;
import com.belviro.android.oa.entity.BankCardVo;
import com.belviro.android.seller.entity.CloudListEntity;

import java.util.ArrayList;
import java.util.List;

public class CloudListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType: TYPE_ITEM for card rows and TYPE_FOOTER for the
     * last slot.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Footer states passed to changeMoreStatus. The switch in onBindViewHolder matches their
     * values 0, 1 and 2.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int LOADING_FINISH = 2;
    private int load_more_status = 0;
    private List<CloudListEntity.ResInfoBean> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * A single BankCardVo reused for every bind; only its bank type is set before the logo lookup.
     */
    private BankCardVo item;


    public CloudListAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = new ArrayList<>();
        item = new BankCardVo();
    }

    /**
     * Appends rather than replaces, so each loaded page extends the list. notifyDataSetChanged
     * also rebinds the footer.
     */
    public void addList(List<CloudListEntity.ResInfoBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<CloudListEntity.ResInfoBean> getList() {
        return mList;
    }

    /**
     * 上拉加载更多状态
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only the two known view types create a holder, and getItemViewType returns nothing else.
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.cloud_listi_item, parent, false);
            holder = new CloudListViewHolder(view);

        } else if (viewType == TYPE_FOOTER) {

            View foot_view = mInflater.inflate(R.layout.recycler_load_more_layout, parent, false);
            FootViewHolder footViewHolder = new FootViewHolder(foot_view);
            holder = footViewHolder;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //判断holder属于哪一种
        if (holder instanceof CloudListViewHolder) {
            CloudListViewHolder itemHolder = (CloudListViewHolder) holder;
            CloudListEntity.ResInfoBean bean = mList.get(position);
            // The card kind text comes from cardType: 0 is a credit card, 1 a debit card.
            String cardName = bean.getBankName() + "（" + cardType(bean.getCardType()) + "）";
            // Keeps the last four characters of the card number, so 12345678 becomes 5678. The
            // number must have at least four characters.
            String cardNum = bean.getBankCardNum().substring(bean.getBankCardNum().length() - 4, bean.getBankCardNum().length());
            // Sets the type on the shared item right before getBankLogoResource reads it.
            item.setBankType(bean.getBankType());
            itemHolder.cloudNum.setText(bean.getUserName());
            // Keeps only the text before the first space, so a value like "day time" shows "day".
            itemHolder.cloudDate.setText(bean.getRelationDate().split(" ")[0]);
            itemHolder.bankName.setText(cardName);
            itemHolder.cloudCardNum.setText(cardNum);
            itemHolder.bankIcon.setImageResource(BankTypeManager.getBankLogoResource(item).getLogoRes());
        } else if (holder instanceof FootViewHolder) {

            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // Status 0 invites the user to pull up, 1 shows loading with the spinner, and 2 hides
            // the spinner and says everything is loaded.
            switch (load_more_status) {
                case 0:
                    footViewHolder.foot_view_item_tv.setText("上拉加载更多...");
                    footViewHolder.foot_view_progressbar.setVisibility(View.VISIBLE);
                    footViewHolder.foot_view_item_tv.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    footViewHolder.foot_view_item_tv.setText("正在加载更多数据...");
                    footViewHolder.foot_view_progressbar.setVisibility(View.VISIBLE);
                    footViewHolder.foot_view_item_tv.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    footViewHolder.foot_view_progressbar.setVisibility(View.GONE);
                    footViewHolder.foot_view_item_tv.setText("已经全部加载完毕");
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the data size, for the footer. An empty list still shows the footer alone
        // at position 0.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        //最后一个item设置为footerView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Maps card type codes to labels. Codes other than 0 and 1 return null.
     */
    private String cardType(int cardType){
        if(cardType == 0){
            return "信用卡";
        } else if(cardType == 1) {
            return "储蓄卡";
        }

        return null;
    }

    class CloudListViewHolder extends RecyclerView.ViewHolder {
        private TextView cloudNum;
        private TextView cloudDate;
        private TextView bankName;
        private TextView userName;
        private TextView cloudCardNum;
        private ImageView bankIcon;
        public CloudListViewHolder(View itemView) {
            super(itemView);
            cloudNum = (TextView) itemView.findViewById(R.id.cloud_num);
            cloudDate = (TextView) itemView.findViewById(R.id.cloud_date);
            bankName = (TextView) itemView.findViewById(R.id.bank_name);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            cloudCardNum = (TextView) itemView.findViewById(R.id.cloud_card_num);
            bankIcon = (ImageView) itemView.findViewById(R.id.bank_icon);
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar foot_view_progressbar;
        private TextView foot_view_item_tv;

        public FootViewHolder(View view) {
            super(view);
            foot_view_item_tv = (TextView) view.findViewById(R.id.foot_view_item_tv);
            foot_view_progressbar = (ProgressBar) view.findViewById(R.id.foot_view_progressbar);
        }
    }
}
