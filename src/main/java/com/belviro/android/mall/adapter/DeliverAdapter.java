/*
 * Binds DeliverInfo rows to an area name and a price text chosen by type. The row at selectItem is
 * colored red and all others dark gray.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.DeliverInfo;

import java.util.List;

/**
 * 配送区域列表：区域名和运费(类型 1 包邮，类型 2 按运费、满额包邮)。
 */
public class DeliverAdapter extends BaseAdapter {
    private Context context;
    private List<DeliverInfo> list;
    /**
     * -1 表示没有选中行
     */
    private int selectItem = -1;

    public DeliverAdapter(Context context, List<DeliverInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only stores the index; colors change when rows are next bound, e.g. after
     * notifyDataSetChanged.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mall_item_deliver, parent, false);
            holder = new ViewHolder();
            holder.tvArea = (TextView) convertView.findViewById(R.id.tv_deliver_area);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_deliver_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeliverInfo deliverInfo = list.get(position);
        holder.tvArea.setText(deliverInfo.getAreaName());
        // The type is turned into its string form before comparing, so only "1" and "2" match; any
        // other type leaves the price blank.
        if ("1".equals(deliverInfo.getType() + "")) {
            holder.tvPrice.setText("包邮");
        } else if ("2".equals(deliverInfo.getType() + "")) {
            // For example, type 2 with price 10 and quota 99 shows "10元（满99元包邮）".
            holder.tvPrice.setText(deliverInfo.getPrice() + "元（满" + deliverInfo.getQuota() + "元包邮）");
        } else {
            holder.tvPrice.setText("");
        }
        // Both text colors are set on every bind because a recycled row would otherwise keep
        // another position's highlight.
        int color = position == selectItem ? Color.parseColor("#e8380d") : Color.parseColor("#333333");
        holder.tvArea.setTextColor(color);
        holder.tvPrice.setTextColor(color);
        return convertView;
    }

    static class ViewHolder {
        TextView tvArea;
        TextView tvPrice;
    }
}
