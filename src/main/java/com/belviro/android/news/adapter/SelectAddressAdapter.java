/*
 * Lists AreaEntity names for choosing a region. It keeps the parent adapter's item list and
 * changes only how each row is drawn.
 */
package com.belviro.android.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.android.news.entity.AreaEntity;
import com.example.com.belviro.R;

import java.util.List;

/**
 * 资讯选择地区的列表适配器: 与聊天模块的地区列表相同,只是列表项为 {@link AreaEntity}
 */
public class SelectAddressAdapter extends com.belviro.android.hmt.adapter.SelectAddressAdapter {

    /**
     * Kept here for inflating rows.
     */
    private Context context;

    public SelectAddressAdapter(Context context, int resource, List<AreaEntity> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // reused. With a null parent, the layout root's layout parameters are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_adress, null);
        TextView name_tv = (TextView) view.findViewById(R.id.item_address_name);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        // The image is hidden on every row, so only the name shows.
        imageView.setVisibility(View.GONE);
        // Each item must be an AreaEntity; any other type throws ClassCastException.
        name_tv.setText(((AreaEntity) getItem(position)).getName());
        view.requestFocus();
        return view;
    }
}
