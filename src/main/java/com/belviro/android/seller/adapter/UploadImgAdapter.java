/*
 * Shows a list of photo slots in a RecyclerView, where each slot has a label, a type key and an
 * optional image path. The caller first trims the list with setFourOrFive and may prefill paths
 * with setExistImg. After that it updates single slots through setImgPath, and isUploadAllImg
 * checks that every slot has a path. Tapping a row's image reports that slot's type key and
 * position to the registered OnSelectImgListener, so the caller can pick a photo and feed it back
 * through setImgPath.
 */
package com.belviro.android.seller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;

import java.util.ArrayList;
import java.util.List;

public class UploadImgAdapter extends RecyclerView.Adapter<UploadImgAdapter.Holder> {

    /**
     * The order matters, because positions in this list are the pos values given to the listener
     * and to setImgPath.
     */
    private  List<ImageMessage> list = new ArrayList<>();
    private Context mContext;
    private OnSelectImgListener mOnSelectImgListener;


    public UploadImgAdapter(Context mContext) {
        // Five slots are created in this order, and index 1 is the slot that setFourOrFive
        // removes.
        list.add(new ImageMessage("店铺门脸照","storeImage"));
        list.add(new ImageMessage("营业执照","businessImage"));
        list.add(new ImageMessage("身份证正面照","cardFrontImage"));
        list.add(new ImageMessage("身份证反面照","cardBackImage"));
        list.add(new ImageMessage("手持身份证照","cardSelfImage"));
        this.mContext = mContext;
    }

    // With four images the business licence entry is dropped
    public void setFourOrFive(int fourOrFive){
        if(fourOrFive==4){
            // Each call with 4 removes whatever sits at index 1, so call it at most once. It sends
            // no change notice, so call it before the list is shown.
            list.remove(1);
        }
    }


    public void setExistImg(List<String> existImg){
        if(existImg.size()==0){
            return;
        }
        // Paths are matched to slots by index, so existImg needs at least list.size() entries in
        // slot order, or get(i) throws. An empty existImg leaves all paths unset.
        for (int i = 0; i < list.size(); i++) {
            String imgPath = existImg.get(i);
            ImageMessage imageMessage = list.get(i);
            imageMessage.setImgPath(imgPath);
        }
    }


    public boolean isUploadAllImg(){
        for (ImageMessage imageMessage : list) {
            String imgPath = imageMessage.getImgPath();
            // A null or empty path counts as missing. With no slots the loop is skipped and the
            // result is true.
            if(TextUtils.isEmpty(imgPath)){
                return false;
            }
        }
        return true;
    }
    public void setImgPath(int pos, String localPath) {
        list.get(pos).setImgPath(localPath);
        // Redraws only this row, which reloads the new path through onBindViewHolder.
        notifyItemChanged(pos);

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_upload_img, parent, false);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        final ImageMessage imageMessage = list.get(position);
        holder.mTvImg.setText(imageMessage.tag);
        String imgPath = imageMessage.getImgPath();
        if (!TextUtils.isEmpty(imgPath)) {
            // Glide loads the path asynchronously and shows the placeholder until it arrives.
            // Slots with no path skip the load.
            Glide.with(mContext).load(imgPath).placeholder(R.mipmap.apply_voucher_bg).into(holder.mIvImg);
        }
        holder.mIvImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectImgListener != null) {
                    // position is the value captured at bind time. With the five default slots,
                    // tapping the third row reports its type key and 2.
                    mOnSelectImgListener.onSelectImg(holder.mIvImg, imageMessage.type, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_img)
        TextView mTvImg;
        @BindView(R.id.iv_img)
        ImageView mIvImg;
        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    class ImageMessage{
        /**
         * tag is the row label and type is the key passed to the listener. The outer adapter reads
         * both fields directly.
         */
        private String tag;
        private String type;
        private String imgPath;


        public ImageMessage(String tag,String type) {
            this.tag = tag;
            this.type = type;
        }


        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }
    }

    public void setOnSelectImgListener(OnSelectImgListener onSelectImgListener) {
        mOnSelectImgListener = onSelectImgListener;
    }

    public interface OnSelectImgListener {
        void onSelectImg(ImageView view, String type, int pos);
    }
}
