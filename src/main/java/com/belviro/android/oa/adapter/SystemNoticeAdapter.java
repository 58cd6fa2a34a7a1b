/*
 * Renders system notices with time, title and content, and keeps the content collapsed to three
 * lines until the user expands it. The expanded state lives on each SystemNoticeHtml item, not on
 * the holder, so it survives scrolling and recycling. setData changes the caller's list in place
 * by inserting older pages at the front, so that list must be non-null and mutable. Both child
 * clicks report the notice and its current adapter position to the registered listener, if there
 * is one.
 */
package com.belviro.android.oa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.oa.entity.SystemNoticeHtml;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.SystemNotice;

import java.util.List;

/**
 * 系统通知列表。内容默认收起，点"展开全部"(rl_bottom_show_all)展开；鸿哩、商家、地区通知显示
 * "查看详情"(tv_bottom_jump)。两处点击都交给 OnItemChildClickListener。
 * setData 把较早的一页插在列表最前面。
 */
public class SystemNoticeAdapter extends RecyclerView.Adapter<SystemNoticeAdapter.NoticeHolder> {

    /**
     * Line limit for collapsed content.
     */
    private static final int COLLAPSED_LINES = 3;

    private Context context;
    /**
     * Held by reference; setData writes into this same list.
     */
    private List<SystemNoticeHtml> list;
    private OnItemChildClickListener onItemChildClickListener;

    public interface OnItemChildClickListener {
        /**
         * view is the child that was clicked (the expand bar or the detail link), so the listener
         * can tell which one was tapped by its id.
         */
        void onItemChildClick(View view, SystemNotice systemNotice, int position);
    }

    public SystemNoticeAdapter(Context context, List<SystemNoticeHtml> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    /**
     * 新取到的(更早的)一页放到最前面
     */
    public void setData(List<SystemNoticeHtml> data) {
        // Null or empty pages are ignored, which also skips a needless refresh.
        if (data == null || data.isEmpty()) {
            return;
        }
        // Inserting at index 0 moves every held item down by data.size(); for example, after a
        // two-item page three existing notices move to positions 2 to 4, and the full refresh
        // redraws them all.
        list.addAll(0, data);
        notifyDataSetChanged();
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_system_notice, parent, false);
        NoticeHolder holder = new NoticeHolder(view);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_notice_time);
        holder.tvTitle = (TextView) view.findViewById(R.id.tv_notice_title);
        holder.tvContent = (TextView) view.findViewById(R.id.tv_notice_content);
        holder.rlShowAll = (RelativeLayout) view.findViewById(R.id.rl_bottom_show_all);
        holder.tvShowAll = (TextView) view.findViewById(R.id.tv_notice_show_all);
        holder.tvJump = (TextView) view.findViewById(R.id.tv_bottom_jump);
        return holder;
    }

    @Override
    public void onBindViewHolder(final NoticeHolder holder, int position) {
        final SystemNoticeHtml noticeHtml = list.get(position);
        final SystemNotice systemNotice = noticeHtml.getSystemNotice();
        // A notice without a SystemNotice shows a blank time and title.
        holder.tvTime.setText(systemNotice == null ? "" : systemNotice.getTime());
        holder.tvTitle.setText(systemNotice == null ? "" : systemNotice.getTitle());
        holder.tvContent.setText(noticeHtml.getContend());
        // Lets links in the content text respond to taps.
        holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        if (noticeHtml.isShowAll()) {
            // MAX_VALUE removes the line limit, and the label then offers to collapse.
            holder.tvContent.setMaxLines(Integer.MAX_VALUE);
            holder.tvShowAll.setText("收起");
        } else {
            holder.tvContent.setMaxLines(COLLAPSED_LINES);
            holder.tvShowAll.setText("展开全部");
        }
        EnumMessageType type = systemNotice == null ? null : systemNotice.getType();
        // Only these three notice types show the detail link; a null type hides it.
        boolean canJump = type == EnumMessageType.MESSAGE_SYSTEM_HONG_LI_NOTICE
                || type == EnumMessageType.MESSAGE_SYSTEM_BUSSINIESS_NOTICE
                || type == EnumMessageType.MESSAGE_SYSTEM_AREA_NOTICE;
        holder.tvJump.setVisibility(canJump ? View.VISIBLE : View.GONE);

        holder.rlShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored state, then redraws this row so the line limit and the label
                // follow it.
                noticeHtml.setShowAll(!noticeHtml.isShowAll());
                // The position is read at click time because prepending pages shifts rows after
                // they were bound.
                int adapterPosition = holder.getAdapterPosition();
                notifyItemChanged(adapterPosition);
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onItemChildClick(v, systemNotice, adapterPosition);
                }
            }
        });
        holder.tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onItemChildClick(v, systemNotice, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class NoticeHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvTitle;
        TextView tvContent;
        RelativeLayout rlShowAll;
        TextView tvShowAll;
        TextView tvJump;

        public NoticeHolder(View itemView) {
            super(itemView);
        }
    }
}
