/*
 * Shows a list of logs using the same row layout as AddLogAdapter, but without the add cell.
 * Tapping a row opens DailyDetailActivity for that log's id and work type, marked as a log id, and
 * passes along the type this adapter was built with.
 */
package com.belviro.android.oa.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.oa.activity.DailyDetailActivity;
import com.belviro.android.oa.entity.LogEntity;

import java.util.List;

/**
 * 日志详情中附带的成员日志，横向排列，点击打开该日志的详情（沿用当前详情的 type）。
 */
public class HorLogAdapter extends RecyclerView.Adapter<HorLogAdapter.HorLogHolder> {

    private Context context;
    private List<LogEntity> list;
    /**
     * Passed unchanged as DailyDetailActivity.TYPE for every row opened from this list.
     */
    private String type;

    public HorLogAdapter(Context context, List<LogEntity> list, String type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public HorLogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_log, parent, false);
        HorLogHolder holder = new HorLogHolder(view);
        holder.ivAdd = (ImageView) view.findViewById(R.id.iv_add_log);
        holder.tvName = (TextView) view.findViewById(R.id.tv_add_log_name);
        holder.tvType = (TextView) view.findViewById(R.id.tv_add_log_type);
        return holder;
    }

    @Override
    public void onBindViewHolder(HorLogHolder holder, int position) {
        // Final, so the click listener below captures this row's log; a recycled holder gets a new
        // listener on each bind.
        final LogEntity logEntity = list.get(position);
        // The add icon in the shared layout is always hidden here.
        holder.ivAdd.setVisibility(View.GONE);
        holder.tvName.setText(logEntity.getName());
        // workType 1 shows 周报; any other value shows 日报.
        holder.tvType.setText(logEntity.getWorkType() == 1 ? "周报" : "日报");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DailyDetailActivity.class);
                intent.putExtra(DailyDetailActivity.TYPE, type);
                intent.putExtra(DailyDetailActivity.ID, logEntity.getId());
                intent.putExtra(DailyDetailActivity.WORK_TYPE, logEntity.getWorkType());
                // Marks the id as a log id rather than the other kind the detail screen accepts.
                intent.putExtra(DailyDetailActivity.LOGID_OR_COMMID, DailyDetailActivity.LOGID);
                // Started from a plain context; a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK for this call to succeed.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    class HorLogHolder extends RecyclerView.ViewHolder {
        ImageView ivAdd;
        TextView tvName;
        TextView tvType;

        public HorLogHolder(View itemView) {
            super(itemView);
        }
    }
}
