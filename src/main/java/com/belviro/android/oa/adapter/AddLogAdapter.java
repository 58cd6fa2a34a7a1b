/*
 * Shows the attached logs in a list and adds one more cell at the end that opens
 * SelectLogActivity. That cell passes copies of selectLogList and logList and uses request code
 * WriteDailyActivity.GET_LOG. The adapter keeps the caller's own lists, so the caller changes them
 * in place and then calls setData. Each log row shows its name and a weekly or daily label taken
 * from its work type.
 */
package com.belviro.android.oa.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.oa.activity.SelectLogActivity;
import com.belviro.android.oa.activity.WriteDailyActivity;
import com.belviro.android.oa.entity.LogEntity;

import java.util.ArrayList;

/**
 * 写日志页附带的成员日志：已选日志一行一个，最后一格为"添加"，点击打开 SelectLogActivity
 * (请求码 WriteDailyActivity.GET_LOG)，带上已选的日志id和日志。列表由页面原地更新。
 */
public class AddLogAdapter extends RecyclerView.Adapter<AddLogAdapter.AddLogHolder> {

    private ArrayList<LogEntity> logList;
    private Activity activity;
    /**
     * Held by reference; it is read only when the add cell is clicked, so it reflects any change
     * the caller made before that.
     */
    private ArrayList<Integer> selectLogList;

    public AddLogAdapter(ArrayList<LogEntity> logList, Activity activity, ArrayList<Integer> selectLogList) {
        this.logList = logList;
        this.activity = activity;
        this.selectLogList = selectLogList;
    }

    /**
     * 列表已由页面原地改过，只需刷新
     */
    public void setData() {
        // Redraws the whole list; logList is never replaced here.
        notifyDataSetChanged();
    }

    @Override
    public AddLogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_add_log, parent, false);
        AddLogHolder holder = new AddLogHolder(view);
        holder.ivAdd = (ImageView) view.findViewById(R.id.iv_add_log);
        holder.tvName = (TextView) view.findViewById(R.id.tv_add_log_name);
        holder.tvType = (TextView) view.findViewById(R.id.tv_add_log_type);
        return holder;
    }

    @Override
    public void onBindViewHolder(AddLogHolder holder, int position) {
        // The extra position equal to logList.size() is the add cell. An empty list shows only
        // that cell.
        if (position == logList.size()) {
            // 最后一格：添加
            holder.ivAdd.setVisibility(View.VISIBLE);
            holder.ivAdd.setImageResource(R.mipmap.oa_add_file);
            holder.tvName.setText("");
            holder.tvType.setText("");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SelectLogActivity.class);
                    // Copies are passed, so later changes to the adapter's lists do not change the
                    // extras already sent.
                    intent.putExtra(SelectLogActivity.LOGARR, new ArrayList<>(selectLogList));
                    intent.putExtra(SelectLogActivity.LOGENTITY, new ArrayList<>(logList));
                    activity.startActivityForResult(intent, WriteDailyActivity.GET_LOG);
                }
            });
        } else {
            LogEntity logEntity = logList.get(position);
            holder.ivAdd.setVisibility(View.GONE);
            holder.tvName.setText(logEntity.getName());
            // workType 1 shows 周报; any other value shows 日报.
            holder.tvType.setText(logEntity.getWorkType() == 1 ? "周报" : "日报");
            // Clears the listener a recycled add-cell holder may still carry, so tapping a log row
            // opens nothing.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the number of logs, for the add cell.
        return logList.size() + 1;
    }

    class AddLogHolder extends RecyclerView.ViewHolder {
        ImageView ivAdd;
        TextView tvName;
        TextView tvType;

        public AddLogHolder(View itemView) {
            super(itemView);
        }
    }
}
