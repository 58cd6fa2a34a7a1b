/*
 * Shows circular icons in a RecyclerView, one per RevisionEntity. An icon loads from its URL when
 * one is set and otherwise from a bundled drawable resource id. If the URL load fails, that same
 * resource is shown instead.
 */
package com.belviro.android.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.entity.RevisionEntity;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ShareToolsSelectAdapter extends RecyclerView.Adapter<ShareToolsSelectAdapter.ShareToolsSelectViewHolder>{

    private Context mContext;
    private List<RevisionEntity> iconList;

    public ShareToolsSelectAdapter(Context context, List<RevisionEntity> iconList) {
        this.mContext = context;
        this.iconList = iconList;
    }

    @Override
    public ShareToolsSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.invite_select_item,parent,false);

        ShareToolsSelectViewHolder holder = new ShareToolsSelectViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ShareToolsSelectViewHolder holder, int position) {

        // TextUtils.isEmpty treats both null and "" as empty, and either one selects the
        // local-resource branch.
        if (TextUtils.isEmpty(iconList.get(position).getSelectIconUrl())) {
            // Boxing the id as an Integer makes Glide load it as a resource id rather than as a
            // path.
            Glide.with(mContext)
                    .load(Integer.valueOf(iconList.get(position).getSelectIconId()))
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(holder.selectIcon);
        } else{
            Glide.with(mContext)
                    .load(iconList.get(position).getSelectIconUrl())
                    .error(iconList.get(position).getSelectIconId())
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(holder.selectIcon);
        }
    }

    @Override
    public int getItemCount() {
        return iconList.size();
    }

    class ShareToolsSelectViewHolder extends RecyclerView.ViewHolder{

        ImageView selectIcon;

        public ShareToolsSelectViewHolder(View itemView) {
            super(itemView);

            selectIcon = (ImageView) itemView.findViewById(R.id.selectIcon);
        }
    }
}
