/*
 * Feeds a list of SortResInfo entries to an AdapterView. Each recycled row shows one entry's name,
 * and at most one row, chosen by index, is highlighted. The caller picks the highlighted position
 * with setSelectItem and may swap the whole list with setList. Neither method redraws by itself,
 * so the owning view must be told afterwards that the data changed.
 */
package com.belviro.android.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.seller.entity.SortResInfo;

import java.util.List;

public class AllCateGoryAdapter extends BaseAdapter {
    private Context context;
    private List<SortResInfo> list;
    /**
     * Position of the highlighted row. -1 matches no position, so no row is highlighted until
     * setSelectItem is called.
     */
    private int selectItem = -1;

    public AllCateGoryAdapter(Context context, List<SortResInfo> list) {
        this.context = context;
        this.list = list;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only once, and its views are cached in a ViewHolder on the tag. A
        // recycled row reuses that holder instead of searching the layout again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_sort, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.addressName);
            viewHolder.ll_item_address = (LinearLayout) convertView.findViewById(R.id.ll_item_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SortResInfo sortResInfo = list.get(position);
        viewHolder.textView.setText(sortResInfo.getName());

        // Both branches set the text color and the background, so a recycled row that was
        // highlighted before is put back to the normal look.
        if (position == selectItem) {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.textView.setBackgroundResource(R.drawable.shape_selected_address);
        } else {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.text_black_color));
            viewHolder.textView.setBackgroundColor(context.getResources().getColor(R.color.mid_item_search));
        }
        return convertView;
    }

    /**
     * Replaces the backing list reference, which getCount and getView read directly.
     */
    public void setList(List<SortResInfo> list) {
        this.list = list;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    class ViewHolder {
        TextView textView;
        LinearLayout ll_item_address;
    }

    /**
     * Returns the same list object the adapter reads, so changes made to it show up in later
     * calls.
     */
    public List<SortResInfo> getList() {
        return list;
    }
}
