/*
 * Shows attachment links by name and opens the tapped one in CommonWebViewActivity, passing its
 * name and address. The list is held by reference, and a null list shows no rows. The adapter
 * never refreshes itself, so callers that change the list must notify it.
 */
package com.belviro.android.oa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.hmt.entity.UrlEntity;
import com.belviro.android.oa.activity.CommonWebViewActivity;

import java.util.List;

/**
 * 日志详情中的附件链接，横向排列，点击在 CommonWebViewActivity 中打开。
 */
public class UrlAdapter extends RecyclerView.Adapter<UrlAdapter.UrlHolder> {

    private Context context;
    private List<UrlEntity> list;

    public UrlAdapter(Context context, List<UrlEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public UrlHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_url, parent, false);
        UrlHolder holder = new UrlHolder(view);
        holder.tvUrlName = (TextView) view.findViewById(R.id.tv_url_name);
        return holder;
    }

    @Override
    public void onBindViewHolder(UrlHolder holder, int position) {
        // Final so the listener opens the entity bound to this row; a new listener on each bind
        // keeps recycled rows pointing at their current link.
        final UrlEntity urlEntity = list.get(position);
        holder.tvUrlName.setText(urlEntity.getUrlName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.start(context, urlEntity.getUrlName(), urlEntity.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class UrlHolder extends RecyclerView.ViewHolder {
        TextView tvUrlName;

        public UrlHolder(View itemView) {
            super(itemView);
        }
    }
}
