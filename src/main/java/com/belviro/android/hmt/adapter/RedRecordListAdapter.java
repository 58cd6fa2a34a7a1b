/*
 * Backs a list of red-packet records, where the caller supplies rows through setList or by filling
 * the list that getList returns. Each row is inflated once, and its views are cached in a
 * ViewHolder kept in the view's tag so that reused rows skip the lookups. The packet type sets a
 * label and a small icon. When showType is 1, the label is replaced by the friend's mark name and
 * a circular avatar is loaded from the login host plus the record's picture path.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.hmt.domain.RedPacketsRecorde;
import com.belviro.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 功能描述：红包记录的适配器
 */
public class RedRecordListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stays null until setList or getList runs. getCount treats null as zero rows, but getItem and
     * getView index into it directly.
     */
    private List<RedPacketsRecorde> pouchList = null;


    public RedRecordListAdapter(Context ctx) {
        this.mContext = ctx;
    }

    public void setList(List<RedPacketsRecorde> pouchList) {
        this.pouchList = pouchList;
    }

    public boolean isListEmpty() {
        return pouchList == null || pouchList.size() == 0;
    }

    @Override
    public int getCount() {
        return pouchList != null ? pouchList.size():0;
    }

    /**
     * Returns the adapter's own list, creating an empty one the first time if none was set, so
     * anything added to it is what getCount and getView read.
     */
    public List<RedPacketsRecorde> getList(){
        if(pouchList == null){
            pouchList = new ArrayList<RedPacketsRecorde>();
        }
        return pouchList;
    }
    /**
     * 1：显示对方头像和备注名
     * 2：只显示红包类型
     * **/
    private int showType = 1;
    /**
     * showType is compared only with TYPE_RECEIVE, so any other value, including TYPE_SEND, takes
     * the branch that hides the avatar.
     */
    private final int TYPE_RECEIVE = 1;
    private final int TYPE_SEND = 2;
    public void setShowType(int showType){
        this.showType = showType;
    }

    @Override
    public Object getItem(int position) {
        return pouchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are stored in the tag for later reuse.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.welfare_pouch_item,null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.headPic = (ImageView) convertView.findViewById(R.id.head_pic);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.type = (ImageView)convertView.findViewById(R.id.order);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        /**
         *  按条件显示数据
         * **/
        holder.type.setVisibility(View.VISIBLE);

        final RedPacketsRecorde pouch = pouchList.get(position);
        String pouchHeadPicUrl = MyApplication.LOGIN_HOST + pouch.getFriendheadpic();
        //转换用户看到的类型
        String name = "";
        // Any packet type not listed leaves name as the empty string.
        switch (pouch.getPacekettype()){
            case RED_PACKETS_PASSWORD:
                name = "口令红包";
                holder.type.setImageResource(R.mipmap.img_command_small);
                break;
            case RED_PACKETS_NORMAL:
                name = "普通红包";
                holder.type.setVisibility(View.GONE);
                break;
            case RED_PACKETS_FOR_LUCKY:
                name = "拼手气红包";
                holder.type.setImageResource(R.mipmap.img_luck_small);
                break;
        }

        /** 底部显示方式不同，数据也不同 **/
        if(showType == TYPE_RECEIVE){
            holder.headPic.setVisibility(View.VISIBLE);
            // In receive mode the friend's mark name replaces the type label. For example, a lucky
            // packet from a friend shows that friend's name beside the luck icon.
            name = pouch.getFriendmarkname();
            // Loads the image with the default head as placeholder and error image, then
            // center-crops it and crops it to a circle.
            Glide.with(mContext)
                    .load(pouchHeadPicUrl)
                    .placeholder(R.mipmap.head_default)
                    .error(R.mipmap.head_default)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(holder.headPic);
        }else{
            holder.headPic.setVisibility(View.GONE);
        }

        holder.name.setText(name);
        String time = TimeUtils.getAllDateTime(pouch.getTime());
        holder.time.setText(TimeUtils.getAllDateTime(pouch.getTime()));
        // The amount is shown followed by the yuan unit "元".
        holder.money.setText(pouch.getMoney()+"元");
        return convertView;
    }

    class ViewHolder{
        ImageView headPic;
        TextView name;
        ImageView type;
        TextView time;
        TextView money;
    }
}
