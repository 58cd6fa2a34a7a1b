/*
 * Lists one level of platform categories and marks the row at selectItem with a highlight
 * background. The highlight is kept by position, not by item. Callers set the list and the
 * highlighted position, then refresh the adapter themselves.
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
import com.belviro.android.seller.entity.SortChildResInfo;

import java.util.List;

/**
 * 平台类目逐级选择列表(添加子分类弹窗)，高亮选中的一行。与 AllCateGoryAdapter 相同，
 * 高亮按位置记录。
 */
public class SortChildAdapter extends BaseAdapter {
    private Context context;
    private List<SortChildResInfo> list;
    /**
     * -1 means no row is highlighted; any position outside the list has the same effect.
     */
    private int selectItem = -1;

    public SortChildAdapter(Context context, List<SortChildResInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the SortChildResInfo at that position, and throws if the list is null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent drops the root's layout params from the XML, so the
            // list view gives the row default ones.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_sort, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.addressName);
            viewHolder.ll_item_address = (LinearLayout) convertView.findViewById(R.id.ll_item_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SortChildResInfo sortChildResInfo = list.get(position);
        viewHolder.textView.setText(sortChildResInfo.getText());

        // Both branches set the text color and background, because a recycled row may have been
        // the highlighted one before.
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
     * Swaps the list reference only. The caller must call notifyDataSetChanged.
     */
    public void setList(List<SortChildResInfo> list) {
        this.list = list;
    }

    /**
     * Does not refresh the views. The caller must notify the adapter.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    class ViewHolder {
        TextView textView;
        LinearLayout ll_item_address;
    }
}
