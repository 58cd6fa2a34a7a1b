/*
 * Shows a list of work logs as rows with the author's round avatar, name, log kind, publish time
 * and finished-work text, and opens the detail screen when a row is tapped. Data comes in through
 * the constructor or setDate, and both turn null into an empty list, so getItemCount and
 * onBindViewHolder never see null. The type string given at construction is not used for display;
 * it is only forwarded to each detail screen opened from this adapter.
 */
package com.belviro.android.oa.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.oa.activity.DailyDetailActivity;
import com.belviro.android.oa.entity.LogListEntity;
import com.belviro.android.oa.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 日志列表(我发出的 / 收到的)。点击一行打开 DailyDetailActivity，type 为
 * DailyDetailActivity.Type_MYLOG 或 Type_THEIRLOG。
 */
public class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogHolder> {

    private Context context;
    private List<LogListEntity.ResInfoBean.ListRecorderBean> list;
    /**
     * Passed unchanged as DailyDetailActivity.TYPE on every row click.
     */
    private String type;

    public LogAdapter(Context context, List<LogListEntity.ResInfoBean.ListRecorderBean> list, String type) {
        this.context = context;
        this.list = list == null ? new ArrayList<LogListEntity.ResInfoBean.ListRecorderBean>() : list;
        this.type = type;
    }

    /**
     * 用新的一页替换列表并刷新
     */
    public void setDate(List<LogListEntity.ResInfoBean.ListRecorderBean> list) {
        this.list = list == null ? new ArrayList<LogListEntity.ResInfoBean.ListRecorderBean>() : list;
        // A full refresh is needed because the whole list reference changes and the row count may
        // differ.
        notifyDataSetChanged();
    }

    @Override
    public LogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching keeps the row's layout params from
        // item_log and leaves adding the view to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_log, parent, false);
        LogHolder holder = new LogHolder(view);
        holder.ivHead = (ImageView) view.findViewById(R.id.iv_log_head);
        holder.tvName = (TextView) view.findViewById(R.id.tv_log_name);
        holder.tvType = (TextView) view.findViewById(R.id.tv_log_type);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_log_time);
        holder.tvContent = (TextView) view.findViewById(R.id.tv_log_content);
        return holder;
    }

    @Override
    public void onBindViewHolder(LogHolder holder, int position) {
        // Final so the click listener below captures this row's record; each bind installs a new
        // listener, so a recycled holder always opens the record it currently shows.
        final LogListEntity.ResInfoBean.ListRecorderBean recorder = list.get(position);
        LogListEntity.ResInfoBean.CrtUserBean crtUser = recorder.getCrtUser();
        if (crtUser != null) {
            // The avatar URL is LOGIN_HOST plus the relative headPic; the default head shows while
            // loading and when loading fails.
            Glide.with(context).load(MyApplication.LOGIN_HOST + crtUser.getHeadPic())
                    .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(holder.ivHead);
            // Real name first; an empty or null real name falls back to the nickname.
            holder.tvName.setText(TextUtils.isEmpty(crtUser.getRealname()) ? crtUser.getNickName() : crtUser.getRealname());
        } else {
            // Holders are recycled, so without this reset a row with no author would keep the
            // previous row's avatar and name.
            holder.ivHead.setImageResource(R.mipmap.head_default);
            holder.tvName.setText("");
        }
        // Only workType 1 reads as weekly; 0, 2 or any other value shows as daily.
        holder.tvType.setText(recorder.getWorkType() == 1 ? "周报" : "日报");
        // A pubDate of 0 or below shows blank instead of a formatted time.
        holder.tvTime.setText(recorder.getPubDate() > 0 ? DateUtils.longToString(recorder.getPubDate(), "yyyy-MM-dd HH:mm") : "");
        holder.tvContent.setText(recorder.getWorkFinished());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DailyDetailActivity.class);
                intent.putExtra(DailyDetailActivity.TYPE, type);
                intent.putExtra(DailyDetailActivity.ID, recorder.getId());
                intent.putExtra(DailyDetailActivity.WORK_TYPE, recorder.getWorkType());
                // This list always sends the LOGID value under LOGID_OR_COMMID.
                intent.putExtra(DailyDetailActivity.LOGID_OR_COMMID, DailyDetailActivity.LOGID);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class LogHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvType;
        TextView tvTime;
        TextView tvContent;

        public LogHolder(View itemView) {
            super(itemView);
        }
    }
}
