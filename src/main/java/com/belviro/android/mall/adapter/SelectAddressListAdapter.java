/*
 * Backs a ListView of AddressChildHost entries, with one row per entry showing getText. The row
 * whose index equals selectItem is drawn in the highlight colour with its check icon visible.
 * Selection is stored as an index, not an entry, so after setList the old index applies to the new
 * list. No setter refreshes the view, so callers must call notifyDataSetChanged themselves. The
 * fields are protected so subclasses share the same state.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.AddressChildHost;

import java.util.List;

/**
 * 地区选择列表：每行一个下级地区名称，选中的一行高亮并打勾。
 */
public class SelectAddressListAdapter extends BaseAdapter {
    protected Context context;
    protected List<AddressChildHost> list;
    /**
     * -1 表示没有选中行
     */
    protected int selectItem = -1;

    public SelectAddressListAdapter(Context context, List<AddressChildHost> list) {
        this.context = context;
        this.list = list;
    }

    public List<AddressChildHost> getList() {
        return list;
    }

    public void setList(List<AddressChildHost> list) {
        this.list = list;
    }

    /**
     * A value of -1 or any index past the end highlights no row.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    /**
     * Returns the last index that was set, or -1 if none has been set since construction.
     */
    public int getSelectItem() {
        return selectItem;
    }

    @Override
    public int getCount() {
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
        // The holder is built once per inflated row and stored as its tag, so reused rows skip
        // findViewById.
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the XML layout params and leaves
            // adding the view to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.mall_item_select_address, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_address_name);
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_address_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position is always below getCount here, so the lookup stays in range while the list is
        // unchanged.
        AddressChildHost addressChildHost = list.get(position);
        holder.tvName.setText(addressChildHost.getText());
        // Both branches set the colour and the icon visibility because recycled rows keep their
        // last state; for example, if row 2 is selected and its view is reused for row 9, the else
        // branch hides the icon again.
        if (position == selectItem) {
            holder.tvName.setTextColor(Color.parseColor("#e8380d"));
            holder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            holder.tvName.setTextColor(Color.parseColor("#333333"));
            holder.ivSelect.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the name text and the check icon of a single row view.
     */
    static class ViewHolder {
        TextView tvName;
        ImageView ivSelect;
    }
}
