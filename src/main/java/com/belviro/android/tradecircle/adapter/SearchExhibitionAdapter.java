/*
 * Binds exhibition search results to rows from item_search_exhibition: cover image, name, date
 * range and summary. It recycles rows through a ViewHolder kept in the view's tag, and takes the
 * start and end times as longs, formatting them as dates for display.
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
import com.belviro.android.tradecircle.entity.Exhibation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.x;

/**
 * 展会搜索结果：封面、名称、时间和简介。
 */
public class SearchExhibitionAdapter extends BaseAdapter {

    private Context context;
    private List<Exhibation> list;

    public SearchExhibitionAdapter(Context context, List<Exhibation> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_exhibition, null);
            viewHolder = new ViewHolder();
            viewHolder.headPic = (ImageView) convertView.findViewById(R.id.head_pic);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.summary = (TextView) convertView.findViewById(R.id.tv_summary);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Exhibation exhibation = list.get(position);
        x.image().bind(viewHolder.headPic, exhibation.getHeadpic());
        viewHolder.name.setText(exhibation.getName());
        // Shown as "yyyy.MM.dd---yyyy.MM.dd", with both ends formatted separately.
        viewHolder.time.setText(changeLongToDate(exhibation.getStarttime()) + "---" + changeLongToDate(exhibation.getEndtime()));
        viewHolder.summary.setText(exhibation.getSummary());
        return convertView;
    }

    /**
     * Treats the value as epoch milliseconds and formats it in the device's default time zone; a
     * new formatter is created on every call, twice per row.
     */
    private String changeLongToDate(long time) {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(time));
    }

    /**
     * Child views are looked up once per inflated row and then reused.
     */
    class ViewHolder {
        ImageView headPic;
        TextView name;
        TextView time;
        TextView summary;
    }
}
