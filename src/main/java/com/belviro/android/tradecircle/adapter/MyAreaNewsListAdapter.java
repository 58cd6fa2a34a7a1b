/*
 * Shows a mixed feed where each NewestVo carries one of three payloads: a circle, an exhibition or
 * a circle subject. getView checks them in that order and inflates the layout for the first
 * non-null payload, so an item with several set shows only the first. An item with none becomes an
 * empty TextView. Each call inflates a fresh view and leaves convertView unused, because the
 * layout depends on the item while all rows report one view type.
 */
package com.belviro.android.tradecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.tradecircle.entity.myArea.NewestVo;
import com.belviro.android.tradecircle.view.MultiImageView;

import java.util.List;

import org.xutils.x;

public class MyAreaNewsListAdapter extends BaseAdapter {

    private Context mContext;
    private List<NewestVo> listVo;

    /**
     * listVo must be non-null, since getCount calls size on it directly.
     */
    public MyAreaNewsListAdapter(Context mContext, List<NewestVo> listVo) {
        this.mContext = mContext;
        this.listVo = listVo;
    }

    @Override
    public int getCount() {
        return listVo.size();
    }

    @Override
    public Object getItem(int position) {
        return listVo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A circle payload shows its picture, name, member count, introduction and an image grid.
        if (listVo.get(position).getCircleVo() != null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.my_area_item_layout, null);
            ImageView headPic = (ImageView) view.findViewById(R.id.iv_head);
            TextView areaName = (TextView) view.findViewById(R.id.tv_name);
            TextView areaMember = (TextView) view.findViewById(R.id.tv_time);
            TextView areaText = (TextView) view.findViewById(R.id.id_text);
            MultiImageView myImgs = (MultiImageView)view.findViewById(R.id.myImgs);

            x.image().bind(headPic, listVo.get(position).getCircleVo().getHeadpic());
            areaName.setText(listVo.get(position).getCircleVo().getName());
            // The member count is appended after the "circle members:" label.
            areaMember.setText("圈子成员:" + listVo.get(position).getCircleVo().getMemberCount());
            areaText.setText(listVo.get(position).getCircleVo().getIntroduce());
            // The circle's image list is handed to MultiImageView, which lays out the pictures.
            myImgs.setList(listVo.get(position).getCircleVo().getImages());

        } else if (listVo.get(position).getExhibitionVo() != null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_trdecircle_home, null);
            ImageView headPic = (ImageView) view.findViewById(R.id.head_pic);
            TextView userName = (TextView) view.findViewById(R.id.userName);
            TextView userTime = (TextView) view.findViewById(R.id.time);
            Button button = (Button) view.findViewById(R.id.attention);
            TextView textView = (TextView) view.findViewById(R.id.summary);

            x.image().bind(headPic, listVo.get(position).getExhibitionVo().getHeadpic());
            // Concatenating with an empty string turns whatever getUsername returns into text; a
            // null shows as the word null.
            userName.setText(listVo.get(position).getExhibitionVo().getUsername() + "");
            // The start and end times are shown as "start-end", for example a start of 9:00 and an
            // end of 17:00 becomes "9:00-17:00".
            userTime.setText(listVo.get(position).getExhibitionVo().getStarttime() + "-" + listVo.get(position).getExhibitionVo().getEndtime());
            textView.setText(listVo.get(position).getExhibitionVo().getSummary());

        } else if (listVo.get(position).getCircleSubjectVo() != null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.trade_topic_item, null);

            ImageView headPic = (ImageView) view.findViewById(R.id.iv_head);
            TextView subName = (TextView) view.findViewById(R.id.tv_name);
            TextView subTime = (TextView) view.findViewById(R.id.tv_time);
            TextView subTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView subContent = (TextView) view.findViewById(R.id.tv_content);

            // The author's head picture path is relative and is joined to LOGIN_HOST; getUser must
            // not return null here.
            x.image().bind(headPic, MyApplication.LOGIN_HOST + listVo.get(position).getCircleSubjectVo().getUser().getHeadpic());
            subName.setText(listVo.get(position).getCircleSubjectVo().getUser().getNickname());
            subTitle.setText(listVo.get(position).getCircleSubjectVo().getTitle());
            subContent.setText(listVo.get(position).getCircleSubjectVo().getContend());

            subTime.setText(" 2016.12.26 15:40 北京 ");

        } else {
            // The fallback keeps getView from returning null when an item has no payload.
            TextView tv = new TextView(mContext);
            tv.setText("");
            view = tv;
        }

        return view;
    }
}
