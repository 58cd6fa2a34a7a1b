/*
 * Shows a list of photo slots in a RecyclerView, each backed by a PhotoVerifyBean. A slot that is
 * not yet set shows a hint over a background image and a camera button, and a set slot shows its
 * photo and a delete button. Clicks on the delete and camera views go to one listener, along with
 * the slot's position and bean. The caller replaces a slot's bean through update, and isAllSetted
 * reports whether every slot has a photo. The list passed in is held by reference, so update
 * writes into the caller's list.
 */
package com.belviro.android.chci.terminal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.data.bean.chci.PhotoVerifyBean;

import java.util.List;

public class VerifyAdapter extends RecyclerView.Adapter<VerifyAdapter.ViewHolder> {

    private List<PhotoVerifyBean> mData;
    private Context mContext;
    private OnItemChildClickLisener onItemChildClickLisener;

    public VerifyAdapter(Context context,List list) {
        mContext = context;
        mData = list;
    }

    /**
     * Replaces the bean at pos in the held list and redraws only that row; pos must lie within the
     * list's bounds or List.set throws.
     */
    public void update(int pos,PhotoVerifyBean bean){
        mData.set(pos,bean);
        notifyItemChanged(pos);
    }

    /**
     * Returns true for an empty list, since the loop then finds no unset slot; otherwise it
     * returns false as soon as one bean reports isSetted false.
     */
    public boolean isAllSetted(){
        for (int i = 0; i < mData.size(); i++) {
            if (!mData.get(i).isSetted()) return false;
        }
        return true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= View.inflate(parent.getContext(), R.layout.item_photo_verify,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        RelativeLayout.LayoutParams conparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Inflating with a null parent leaves the row without layout params, so here the width is
        // set to match the RecyclerView and the height to wrap its content.
        holder.itemView.setLayoutParams(conparams);
        if(mData != null) {
            final PhotoVerifyBean bean = mData.get(position);
            // One dimension resource gives the slot's size: square slots take that size on both
            // sides and are centered, and other slots fill the width at that height.
            int widthAndHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen208);

            if(bean.isSquare()){
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthAndHeight, widthAndHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.ivPhoto.setLayoutParams(params);
                holder.rlOrigin.setLayoutParams(params);
            }else{
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, widthAndHeight);
                holder.ivPhoto.setLayoutParams(params);
                holder.rlOrigin.setLayoutParams(params);
            }

            if(bean.isSetted()){
                holder.rlOrigin.setVisibility(View.GONE);
                holder.ivDel.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(bean.getPhotoPath()).into(holder.ivPhoto);
            }else{
                holder.rlOrigin.setVisibility(View.VISIBLE);
                holder.ivDel.setVisibility(View.GONE);
                holder.tvHint.setText(bean.getHint());
                Glide.with(mContext).load(bean.getBgImgId()).into(holder.ivPhoto);
            }

            // Both buttons hand the clicked view's id to the listener, which is how it tells
            // delete from camera; when no listener is set, clicks are ignored.
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemChildClickLisener != null)
                        onItemChildClickLisener.onItemChildClick(v.getId(),position,bean);
                }
            });
            holder.ivCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemChildClickLisener != null)
                        onItemChildClickLisener.onItemChildClick(v.getId(),position,bean);
                }
            });

        }
    }

    public void setOnItemChildClickLisener(OnItemChildClickLisener lisener){
        this.onItemChildClickLisener = lisener;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(me.lxz.photopicker.R.id.iv_photo)
        ImageView ivPhoto;
        @BindView(R.id.iv_del)
        ImageView ivDel;
        @BindView(R.id.iv_camera)
        ImageView ivCamera;
        @BindView(R.id.tv_hint)
        TextView tvHint;
        @BindView(R.id.rl_origin)
        RelativeLayout rlOrigin;

        ViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemChildClickLisener{
        void onItemChildClick(int viewId, int posion, PhotoVerifyBean bean);
    }
}
