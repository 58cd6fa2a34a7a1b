/*
 * Binds a list of ExhibitionExhibit to rows built from item_my_exhibits, showing the main picture,
 * loaded from its address by xUtils, plus the name and description. Rows are recycled: the first
 * inflation stores a ViewHolder in the view's tag, and later calls reuse it. The adapter keeps the
 * caller's list reference, so the caller changes the data through that list and then calls
 * notifyDataSetChanged.
 */
package com.belviro.android.tradecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.tradecircle.entity.myArea.ExhibitionExhibit;

import java.util.List;

import org.xutils.x;

/**
 * 展位里的展品列表：主图、名称和描述。
 */
public class MyExhibitionAdapter extends BaseAdapter {

    private Context context;
    private List<ExhibitionExhibit> list;

    public MyExhibitionAdapter(Context context, List<ExhibitionExhibit> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not reached for it.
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the layout parameters on the item layout's root are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_exhibits, null);
            viewHolder = new ViewHolder();
            viewHolder.pic = (ImageView) convertView.findViewById(R.id.exhibit_pic);
            viewHolder.name = (TextView) convertView.findViewById(R.id.exhibit_name);
            viewHolder.description = (TextView) convertView.findViewById(R.id.exhibit_description);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ExhibitionExhibit exhibit = list.get(position);
        // Every field is set on each call, overwriting whatever a recycled row showed before.
        x.image().bind(viewHolder.pic, exhibit.getPrimaryPic());
        viewHolder.name.setText(exhibit.getName());
        viewHolder.description.setText(exhibit.getDescription());
        return convertView;
    }

    /**
     * Child views are looked up once per inflated row and then reused.
     */
    class ViewHolder {
        ImageView pic;
        TextView name;
        TextView description;
    }
}
