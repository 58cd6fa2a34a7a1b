/*
 * Lists area names in an ArrayAdapter. The same list is passed to the superclass and also kept
 * locally, so getView reads each name from the list the adapter counts. Each row shows only the
 * name, with its image hidden.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.hmt.vo.AreaVo;

import java.util.List;

public class SelectAddressAdapter extends ArrayAdapter {
    private Context context;
    private List<AreaVo> list;
    private int selectItem= -1;

    @SuppressWarnings("unchecked")
    public SelectAddressAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.context = context;
        this.list = objects;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // A new view is inflated on every call and convertView is ignored, so no state carries
        // over between rows.
        view = LayoutInflater.from(context).inflate(R.layout.item_select_adress, null);
        TextView name_tv = (TextView) view.findViewById(R.id.item_address_name);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        TextView view1 = (TextView) view.findViewById(R.id.tv_online_number);
        imageView.setVisibility(View.GONE);
        name_tv.setText(list.get(position).getName());

        view.requestFocus();
        return view;

    }
    /**
     * Stores the chosen position, which starts at -1.
     */
    public void setSelectItem(int selectItem){
        this.selectItem = selectItem;
    }
}
