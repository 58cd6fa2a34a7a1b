/*
 * Binds a list of DynamicEntity items to rows with an icon, a title, a summary and a download
 * button. The button's look and enabled state follow isIfDownload on each bind. Button taps go to
 * the listener registered with setItemBtnClickListener, along with the item and the row's holder,
 * so the listener can reach that row's public views such as the progress bar.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.entity.DynamicEntity;

import java.util.List;

public class CommendEmotionAdapter extends RecyclerView.Adapter<CommendEmotionAdapter.ViewHolder> {
    /**
     * May be null; getItemCount then reports 0 rows.
     */
    private List<DynamicEntity> mList;
    private Context mContext;
    private onItemBtnClick listener;

    public CommendEmotionAdapter(List<DynamicEntity> list, Context mContext) {
        this.mList = list;
        this.mContext = mContext;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public Button btnLoad;
        public TextView tvName;
        public TextView tvSummary;
        public ProgressBar progressBar;

        /**
         * The view fields stay empty here; onCreateViewHolder fills them right after construction.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_commend_emotion, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.imageView = (ImageView) view.findViewById(R.id.item_iv);
        holder.tvName = (TextView) view.findViewById(R.id.item_name);
        holder.tvSummary = (TextView) view.findViewById(R.id.item_summary);
        holder.btnLoad = (Button) view.findViewById(R.id.item_btn);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.item_pb_load);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        DynamicEntity emotionEntity = mList.get(position);
        holder.tvName.setText(emotionEntity.getTitile());
        holder.tvSummary.setText(emotionEntity.getInstruction());
        // The icon URL is HMT_HOST prefixed to the item's headPic; the icon is decoded at 50x50,
        // and image_bg is shown while loading and on error.
        Glide.with(mContext).load(MyApplication.HMT_HOST+emotionEntity.getHeadPic()).asBitmap()
                .placeholder(R.mipmap.image_bg).error(R.mipmap.image_bg)
                .override(50, 50).dontAnimate().into(holder.imageView);

        // Both branches set background, enabled state, text and colour, because holders are
        // recycled and a row would otherwise keep the previous item's button state.
        if (emotionEntity.isIfDownload()) {
            holder.btnLoad.setBackgroundResource(R.drawable.bg_btn_corner_gray);
            holder.btnLoad.setEnabled(false);
            holder.btnLoad.setText("已下载");
            holder.btnLoad.setTextColor(mContext.getResources().getColor(R.color.download_gray));
        }else{
            holder.btnLoad.setBackgroundResource(R.drawable.bg_btn_corner_blue);
            holder.btnLoad.setEnabled(true);
            holder.btnLoad.setText("下载");
            holder.btnLoad.setTextColor(mContext.getResources().getColor(R.color.download_blue));
        }

        // The listener is read when the button is tapped, so one registered after binding still
        // receives taps; with none set, taps are ignored.
        holder.btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(mList.get(position),holder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public void setItemBtnClickListener(onItemBtnClick listener) {
        this.listener = listener;
    }

    /**
     * The holder is passed with the item so the receiver can update that row's views directly.
     */
    public interface onItemBtnClick{
        void onItemClick(DynamicEntity quot,ViewHolder holder);
    }
}
