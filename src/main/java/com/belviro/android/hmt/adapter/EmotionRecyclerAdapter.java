/*
 * Shows a strip of emotion tabs in a RecyclerView. Each tab's icon is loaded with Glide, either
 * from a local resource or from a path on MyApplication.HMT_HOST, and the selected tab gets a grey
 * background. Selection is stored in the entities themselves: setPositionSelected marks one, and
 * the caller must then notify the adapter before the backgrounds update. Clicks are passed by
 * position to an optional onItemClick listener.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.entity.EmotionBottomEntity;

import java.util.List;

public class EmotionRecyclerAdapter extends RecyclerView.Adapter<EmotionRecyclerAdapter.ViewHolder> {
    private onItemClick itemClick;
    private Context mContext;
    private List<EmotionBottomEntity> mList;

    public EmotionRecyclerAdapter(Context context, List<EmotionBottomEntity> datas) {
        this.mContext = context;
        this.mList = datas;
    }

    /**
     * 添加底部Item，已存在时不重复添加
     */
    public void appandData(EmotionBottomEntity emotionBottomEntity) {
        // Duplicate detection relies on EmotionBottomEntity's equals. The adapter is not notified
        // of the addition.
        if (!mList.contains(emotionBottomEntity)) {
            mList.add(emotionBottomEntity);
        }
    }



    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_emotion_recyler, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.rl = (RelativeLayout) view.findViewById(R.id.bottom_rl);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_emotion_item);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Local entries load getResId; network entries load host + "/" + the head picture path as
        // a bitmap.
        if (!mList.get(position).isNet()) {
            Glide.with(mContext).load(mList.get(position).getResId()).into(holder.imageView);
        } else {
            Glide.with(mContext).
                    load(MyApplication.HMT_HOST + "/" + mList.get(position).getEmotionEntity().getHeadPic())
                    .asBitmap().into(holder.imageView);
        }
        // Both branches set a colour because holders are reused, and a reused holder would
        // otherwise keep a stale highlight.
        if (mList.get(position).isSelected()) {
            holder.rl.setBackgroundColor(Color.parseColor("#F6F6F6"));
        } else {
            holder.rl.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a listener is set, and the position reported is the one
                // bound at bind time.
                if (itemClick != null) {
                    itemClick.onItemClickListener(position);
                }

            }
        });

    }

    /**
     * Clears every entry and then marks one. For example, with 3 entries, setPositionSelected(5)
     * leaves none selected; a negative position would throw.
     */
    public void setPositionSelected(int position){
        for(int i=0;i<mList.size();i++){
            mList.get(i).setSelected(false);
        }
        if(position<mList.size()) {
            mList.get(position).setSelected(true); //设置点击的Item是Selected状态
        }
    }


    /**
     * The fields are filled in onCreateViewHolder, not in this constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout rl;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    public void setItemClickListener(onItemClick itemClick) {
        this.itemClick = itemClick;
    }
    public interface onItemClick {
        void onItemClickListener(int position);
    }
}
