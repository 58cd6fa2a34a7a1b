/*
 * Shows cover images in a RecyclerView, each loaded by Glide from the matching entry's cover
 * picture URL and centre-cropped. The adapter is itself the click listener of every item view. At
 * bind it stores the position as the view's tag, and onClick reads that tag back to report
 * onItemClick to the registered listener.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.hmt.entity.CoverSelectoinEntity;

import java.util.ArrayList;
import java.util.List;

public class SingleImageAdapter extends RecyclerView.Adapter<SingleImageAdapter.CoverSelectionVHolder> implements View.OnClickListener {

    private Context context;

    public SingleImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * addList keeps the caller's list object itself and triggers a full rebind.
     */
    private List<CoverSelectoinEntity.ResInfoBean>  coverList = new ArrayList<>();

    public void addList(List<CoverSelectoinEntity.ResInfoBean> coverList){
        this.coverList = coverList;
        notifyDataSetChanged();
    }


    class CoverSelectionVHolder extends RecyclerView.ViewHolder {

        ImageView img_single;
        public CoverSelectionVHolder(View itemView) {
            super(itemView);
            img_single = (ImageView) itemView.findViewById(R.id.imageView);
        }

    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag holds the position from the last bind; with no listener set, clicks are
            // ignored.
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener li) {
        listener = li;
    }


    @Override
    public CoverSelectionVHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent for correct layout parameters, but not attached, because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_img_item2,parent,false);

        CoverSelectionVHolder holder = new CoverSelectionVHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(CoverSelectionVHolder holder, int position) {

        Glide.with(context).load(coverList.get(position).getCoverPicture()).centerCrop().into(holder.img_single);

        // This tag is what onClick casts back to Integer.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return coverList.size();
    }
}
