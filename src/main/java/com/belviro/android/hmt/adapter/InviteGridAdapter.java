/*
 * Shows selected invitees as circular avatars in a RecyclerView and reports taps to an optional
 * listener. data holds picture paths that are appended to the login host at bind time. Each row
 * view keeps its adapter position in its tag, which onClick reads back and passes on.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class InviteGridAdapter extends RecyclerView.Adapter<InviteGridAdapter.InviteGridViewHolder> implements View.OnClickListener {
    private Context mContext;
    /**
     * Public and mutable; writing to it directly skips the notify calls that addItem and
     * removeItem make.
     */
    public List<String> data = new ArrayList<String>();

    public InviteGridAdapter(Context context) {
        this.mContext = context;
    }

    public void addItem(String item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Later rows are also marked changed so they rebind and their tags pick up their new
        // positions. Example: removing index 1 of 4 shifts the old index 2 to 1, and without the
        // rebind its tag would still say 2.
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    @Override
    public InviteGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.invite_select_item, parent, false);
        InviteGridViewHolder viewHolder = new InviteGridViewHolder(view);
        // The adapter is every row's click listener, and it takes the position from the row's tag,
        // not from the holder.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InviteGridAdapter.InviteGridViewHolder holder, int position) {

        // Options are built on each bind: centre-cropped and circular.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setCircular(true).build();
        x.image().bind(holder.selectIcon, MyApplication.LOGIN_HOST + data.get(position), imageOptions);

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View view) {
        if (listenter != null) {   //此处必须判断接口是否为空
            listenter.onItemClick(view, (Integer) view.getTag());
        }

    }


    class InviteGridViewHolder extends RecyclerView.ViewHolder {
        ImageView selectIcon;

        public InviteGridViewHolder(View itemView) {
            super(itemView);
            selectIcon = (ImageView) itemView.findViewById(R.id.selectIcon);
        }
    }


    private OnItemClickListenter listenter;


    public void setOnItemClickListener(OnItemClickListenter listener) {
        this.listenter = listener;
    }

    /**
     * Receives the clicked row view and the position stored in its tag at its last bind.
     */
    public interface OnItemClickListenter {
        void onItemClick(View view, int postion);
    }


}
