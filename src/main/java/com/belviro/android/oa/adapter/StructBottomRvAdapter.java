/*
 * Shows a horizontal strip of circular user avatars loaded with Glide, each tappable to report its
 * position. The list can be swapped through setStructList, but the caller has to notify the
 * adapter for the change to show.
 */
package com.belviro.android.oa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.oa.entity.OaUserEntity;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class StructBottomRvAdapter extends RecyclerView.Adapter<StructBottomRvAdapter.ViewHolder> {

    private Context mContext;
    private List<OaUserEntity> userEntities;
    private LayoutInflater mInflater;
    private onItemClickListener clickListener;

    /**
     * LayoutInflater is fetched once here and reused for every created holder.
     */
    public StructBottomRvAdapter(Context context, List<OaUserEntity> list) {
        this.mContext = context;
        this.userEntities = list;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * Replaces the list reference only; positions already bound and the item count seen by the
     * RecyclerView change only after the caller notifies the adapter.
     */
    public void setStructList(List<OaUserEntity> list){
        this.userEntities=list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_rv_struct_bottom, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.ivHead = (ImageView) view.findViewById(R.id.iv_item_struct_bottom);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final OaUserEntity userEntity = userEntities.get(position);
        // The default head image is shown while loading and if loading fails; centerCrop fills the
        // view and the circle transformation then crops the image round.
        Glide.with(mContext)
                .load(MyApplication.LOGIN_HOST + userEntity.getHeadPic())
                .placeholder(R.mipmap.head_default)
                .error(R.mipmap.head_default)
                .centerCrop()
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(holder.ivHead);
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null){
                    // Reports the position as it was when this row was bound, not the position
                    // read at click time.
                    clickListener.onItemClock(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return userEntities.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivHead;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickLister(onItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The callback name is kept as is; implementors must use onItemClock.
     */
    public interface onItemClickListener {
        void onItemClock(int position);
    }
}
