/*
 * Shows a grid of unit strings, one text cell each, from a list the caller keeps. getItem returns
 * the String at that position for the click handler to use. A null list gives an empty grid.
 */
package com.belviro.android.seller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.com.belviro.R;

import java.util.List;

/**
 * 发布商品时的常用单位网格(件、个、台……)，getItem 返回单位文字。
 */
public class UnitFromGvAdapter extends BaseAdapter {

    private Context context;
    private List<String> unitList;

    public UnitFromGvAdapter(Context context, List<String> unitList) {
        this.context = context;
        this.unitList = unitList;
    }

    @Override
    public int getCount() {
        return unitList == null ? 0 : unitList.size();
    }

    @Override
    public Object getItem(int position) {
        // The result is a String despite the Object return type, and it throws if the list is
        // null.
        return unitList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // View.inflate with a null root drops the layout params of the item's root, so the
            // grid gives each cell default ones.
            convertView = View.inflate(context, R.layout.item_unit_form, null);
            holder = new ViewHolder();
            holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every bind, because a recycled cell still holds its old unit.
        holder.tvUnit.setText(unitList.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tvUnit;
    }
}
