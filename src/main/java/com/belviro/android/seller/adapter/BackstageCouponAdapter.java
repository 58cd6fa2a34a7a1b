/*
 * Renders seller coupons in a list, each with a button whose label and click action depend on the
 * adapter mode and on the coupon's state. Mode 0 is the live list: the button shows start or stop
 * issuing. When clicked, it sends the coupon id and a target state to the fragment held in
 * UsingFragment.mFragment. Mode 1 is the expired list, where every button is greyed and a click
 * sends nothing. The coupon's text fields are filled the same way in both modes.
 */
package com.belviro.android.seller.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.seller.entity.ShopBackstageCoupon.Coupon;
import com.belviro.android.seller.fragment.UsingFragment;

import java.util.List;

public class BackstageCouponAdapter extends BaseAdapter {
    private Context mContext;
    private List<Coupon> list;
    /**
     * Display mode: 0 for coupons that can still be issued, 1 for expired ones.
     */
    private int type;

    public BackstageCouponAdapter(Context mContext, List<Coupon> list, int type) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * View.setBackground taking a Drawable needs API 16, hence the annotation.
     */
    @TargetApi(16)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Read before the holder setup and declared final, so the click listener created below
        // refers to this row's coupon.
        final Coupon coupon = list.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.seller_coupon_item_layout,null);
            holder = new ViewHolder();
            holder.couName = (TextView) convertView.findViewById(R.id.shop_name);
            holder.couCount = (TextView) convertView.findViewById(R.id.id_use);
            holder.couMoney = (TextView) convertView.findViewById(R.id.down_left_up_text);
            holder.overMoney = (TextView) convertView.findViewById(R.id.id_save_momey);
            holder.couDate = (TextView) convertView.findViewById(R.id.validity_perio);
            holder.couButton = (Button) convertView.findViewById(R.id.bt_submit);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // State 0 labels the button start issuing (开始发放), 1 stop issuing (停止发放), and 2 all issued
        // (已发完) with a grey background.
        if (0 == type) {
            holder.couMoney.setTextColor(mContext.getResources().getColor(R.color.mall_bg));
            holder.couButton.setBackground(mContext.getResources().getDrawable(R.drawable.order_now));
            holder.couButton.setTextColor(mContext.getResources().getColor(R.color.mid_item_search));
            if (0 == coupon.getState()) {
                holder.couButton.setText("开始发放");
            }
            if (1 == coupon.getState()) {
                holder.couButton.setText("停止发放");
            }
            if (2 == coupon.getState()) {
                holder.couButton.setBackgroundColor(mContext.getResources().getColor(R.color.seller_coupon_item_gray_bg_color));
                holder.couButton.setTextColor(mContext.getResources().getColor(R.color.mid_item_search));
                holder.couButton.setText("已发完");
            }

        }
        // Expired mode greys the button and labels it expired (已过期), whatever the coupon's state.
        if(1 == type){
            holder.couMoney.setTextColor(mContext.getResources().getColor(R.color.popwindow_show));
            holder.couButton.setBackgroundColor(mContext.getResources().getColor(R.color.seller_coupon_item_gray_bg_color));
            holder.couButton.setTextColor(mContext.getResources().getColor(R.color.mid_item_search));
            holder.couButton.setText("已过期");
        }

        holder.couName.setText(coupon.getTopic());
        // Builds text such as 共10份,3份已领取 for a count of 10 with 3 already claimed.
        holder.couCount.setText("共"+coupon.getCount()+"份,"+coupon.getEffectUseCount()+"份已领取");
        holder.couMoney.setText("¥"+coupon.getUsePrice());
        holder.overMoney.setText("购物满"+coupon.getUseCondition()+"元立减");
        holder.couDate.setText("有效期:"+coupon.getStartDate()+"-"+coupon.getEndDate());
 // A new listener is set on every bind, replacing the one left by a recycled row, so a click
 // always uses the coupon this row now shows.
 holder.couButton.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
         if(0 == type){
             if(null != UsingFragment.mFragment){
                 // A coupon in state 0 is sent with 1, and one in state 1 is sent with 0, toggling
                 // between the two. State 2 and mode 1 send nothing, and nothing is sent while
                 // UsingFragment.mFragment is null.
                 if (0 == coupon.getState()) {
                     UsingFragment.mFragment.stopCoupon(coupon.getId(),1);
                 }
                 if (1 == coupon.getState()) {
                     UsingFragment.mFragment.stopCoupon(coupon.getId(),0);
                 }

             }

         }



     }
 });

        return convertView;
    }

    /**
     * Caches the six views found once per inflated row.
     */
    private static class ViewHolder {
        public TextView couName;
        public TextView couCount;
        public TextView couMoney;
        public TextView overMoney;
        public TextView couDate;
        public Button couButton;
    }
}
