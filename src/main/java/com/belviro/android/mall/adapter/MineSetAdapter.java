/*
 * Shows a fixed settings-style menu in a RecyclerView, pairing each drawable id in imgSource with
 * the label at the same index in nameSource. The adapter itself is the click listener of every
 * row. Binding stores the row position as the view's tag, and a click reads that tag back and
 * hands it to the registered OnItemClickListener, if there is one.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;

public class MineSetAdapter extends RecyclerView.Adapter<MineSetAdapter.msViewHolder> implements View.OnClickListener {

    private Context mContext;
    private int[] imgSource;
    private String[] nameSource;

    public MineSetAdapter(Context mContext, int[] imgSource, String[] nameSource) {
        this.mContext = mContext;
        this.imgSource = imgSource;
        this.nameSource = nameSource;
    }


    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is the Integer written in onBindViewHolder, so this is the position most
            // recently bound to the clicked view.
            listener.onItemClick(v, (int) v.getTag());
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
    public msViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_set_item, parent, false);
        msViewHolder holder = new msViewHolder(view);
        // One listener instance serves all rows because the position travels in the tag rather
        // than in a per-row closure.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(msViewHolder holder, int position) {
        // Both arrays are read at the same index, so nameSource needs at least as many entries as
        // imgSource, which alone sets the item count.
        holder.setIcon.setImageResource(imgSource[position]);
        holder.setName.setText(nameSource[position]);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return imgSource.length;
    }

    class msViewHolder extends RecyclerView.ViewHolder {
        ImageView setIcon;
        TextView setName;

        public msViewHolder(View itemView) {
            super(itemView);
            setIcon = (ImageView) itemView.findViewById(R.id.set_item_icon);
            setName = (TextView) itemView.findViewById(R.id.set_item_name);
        }
    }
}
