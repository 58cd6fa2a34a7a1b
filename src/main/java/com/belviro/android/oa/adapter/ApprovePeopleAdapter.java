/*
 * Shows the chosen approvers as a horizontal row of circular avatars, with a trailing "add" tile
 * after the last person. Each person is drawn from the list handed to the constructor and can be
 * removed with a delete icon, which edits that same list object in place. Tapping the add tile
 * reports through OnItemClickListener with a null entity, so the host can open a picker and append
 * to the list.
 */
package com.belviro.android.oa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.oa.entity.OaUserEntity;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The list is typed raw in the constructor but must hold OaUserEntity, since onBindViewHolder
 * casts each element to it.
 */
public class ApprovePeopleAdapter extends RecyclerView.Adapter<ApprovePeopleAdapter.ApproveHolder> {

    private Context context;
    private List<OaUserEntity> list;
    private ImageOptions imageOptions;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ApprovePeopleAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
        // One circular-crop option set is built here and reused for every avatar.
        this.imageOptions = new ImageOptions.Builder().setCircular(true).build();
    }

    @Override
    public ApproveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.oa_approve_people, parent, false);
        ApproveHolder holder = new ApproveHolder(view);
        holder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        holder.ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ApproveHolder holder, int position) {
        // The extra last item is the "add people" button
        if (position == list.size()) {
            holder.ivPic.setImageResource(R.mipmap.oa_add_people);
            holder.ivDelete.setVisibility(View.GONE);
            // A recycled holder may still show a person's name, so it is cleared here.
            holder.tvName.setText("");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(null);
                    }
                }
            });
        } else {
            final OaUserEntity entity = list.get(position);
            x.image().bind(holder.ivPic, MyApplication.LOGIN_HOST + entity.getHeadPic(), imageOptions);
            holder.ivDelete.setVisibility(View.VISIBLE);
            // Clears any click listener left on a view that was last bound as the add tile, so
            // tapping a person's row does nothing.
            holder.itemView.setOnClickListener(null);
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so it stays
                    // correct after earlier rows have been removed.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // Removes the item from the list the caller passed in, so the caller sees
                        // the removal too.
                        list.remove(adapterPosition);
                        ApprovePeopleAdapter.this.notifyItemRemoved(adapterPosition);
                    }
                }
            });
            holder.tvName.setText("" + entity.getRealname());
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add tile, so an empty list still shows one item.
        return list.size() + 1;
    }

    public interface OnItemClickListener {
        void onItemClick(OaUserEntity entity);
    }

    public class ApproveHolder extends RecyclerView.ViewHolder {

        public ImageView ivPic;
        public ImageView ivDelete;
        public TextView tvName;

        public ApproveHolder(View itemView) {
            super(itemView);
        }
    }
}
