/*
 * Shows a page of logs with a checkbox on each and toggles a log in or out of the caller's
 * selection when its row is tapped. The adapter keeps no selection state of its own:
 * logEntitiesList comes through the constructor and selectList through setDate, and each tap edits
 * those caller-owned lists in place so the caller reads the result directly. Until setDate
 * supplies a non-null selectList, rows show unchecked and taps do nothing.
 */
package com.belviro.android.oa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.oa.entity.LogEntity;
import com.belviro.android.oa.entity.LogListEntity;
import com.belviro.android.oa.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要附带的成员日志。勾选状态直接写入调用方给的两个列表：selectList 放日志id，
 * logEntitiesList 放对应的 LogEntity，两者同增同减。
 */
public class SelectLogAdapter extends RecyclerView.Adapter<SelectLogAdapter.SelectHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount is 0 before the first setDate.
     */
    private List<LogListEntity.ResInfoBean.ListRecorderBean> list = new ArrayList<>();
    private ArrayList<LogEntity> logEntitiesList;
    private ArrayList<Integer> selectList;

    public SelectLogAdapter(Context context, ArrayList<LogEntity> logEntitiesList) {
        this.context = context;
        this.logEntitiesList = logEntitiesList;
    }

    /**
     * 显示新的一页日志，selectList 为已选日志的id
     */
    public void setDate(List<LogListEntity.ResInfoBean.ListRecorderBean> list, ArrayList<Integer> selectList) {
        this.list = list == null ? new ArrayList<LogListEntity.ResInfoBean.ListRecorderBean>() : list;
        // Kept by reference, so edits made by taps are visible to the caller.
        this.selectList = selectList;
        notifyDataSetChanged();
    }

    @Override
    public SelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_log, parent, false);
        SelectHolder holder = new SelectHolder(view);
        holder.cbSelect = (CheckBox) view.findViewById(R.id.cb_select_log);
        holder.tvName = (TextView) view.findViewById(R.id.tv_log_name);
        holder.tvType = (TextView) view.findViewById(R.id.tv_log_type);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_log_time);
        holder.tvContent = (TextView) view.findViewById(R.id.tv_log_content);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SelectHolder holder, int position) {
        final LogListEntity.ResInfoBean.ListRecorderBean recorder = list.get(position);
        // The author's real name, or empty when there is no author; the same value goes into the
        // LogEntity built on a tap.
        final String name = recorder.getCrtUser() == null ? "" : recorder.getCrtUser().getRealname();
        holder.tvName.setText(TextUtils.isEmpty(name) ? "" : name);
        holder.tvType.setText(recorder.getWorkType() == 1 ? "周报" : "日报");
        holder.tvTime.setText(recorder.getPubDate() > 0 ? DateUtils.longToString(recorder.getPubDate(), "yyyy-MM-dd HH:mm") : "");
        holder.tvContent.setText(recorder.getWorkFinished());
        // Checked state is read from the id list on each bind, so recycled rows show the right
        // state.
        holder.cbSelect.setChecked(selectList != null && selectList.contains(recorder.getId()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectList == null || logEntitiesList == null) {
                    return;
                }
                // Boxed as Integer so selectList.remove(id) removes by value; with an int it would
                // call remove(int index) and drop the element at that position instead.
                Integer id = recorder.getId();
                // Built fresh on each tap; removing it from logEntitiesList only finds the earlier
                // entry if LogEntity's equals matches on these values.
                LogEntity logEntity = new LogEntity(recorder.getId(), name, recorder.getWorkType());
                if (selectList.contains(id)) {
                    selectList.remove(id);
                    logEntitiesList.remove(logEntity);
                    // The checkbox is set directly instead of rebinding the row.
                    holder.cbSelect.setChecked(false);
                } else {
                    selectList.add(id);
                    logEntitiesList.add(logEntity);
                    holder.cbSelect.setChecked(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class SelectHolder extends RecyclerView.ViewHolder {
        CheckBox cbSelect;
        TextView tvName;
        TextView tvType;
        TextView tvTime;
        TextView tvContent;

        public SelectHolder(View itemView) {
            super(itemView);
        }
    }
}
