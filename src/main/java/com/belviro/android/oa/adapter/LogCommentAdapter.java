/*
 * Lists the comments on a log, optionally with one caller-supplied header view at the top, so the
 * header and the comments scroll together. getItemViewType, getItemCount and onBindViewHolder all
 * shift by one when headView is set. With a header and 3 comments the count is 4, and position 2
 * binds comment index 1. The header is a single view instance reused for every header holder
 * rather than inflated.
 */
package com.belviro.android.oa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.oa.entity.WorkRecorderComment;
import com.belviro.android.oa.utils.DateUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 日志评论列表。设置了头部(setHeadview，日志详情)时它占第 0 行，评论从第 1 行开始，
 * 所以第 n 条评论在第 n+1 行。
 */
public class LogCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids; TYPE_HEAD is returned only when headView is set and the position is 0.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_COMMENT = 1;

    private Context context;
    private List<WorkRecorderComment> list;
    private View headView;

    public LogCommentAdapter(Context context, List<WorkRecorderComment> list) {
        this.context = context;
        this.list = list;
    }

    public void setHeadview(View headView) {
        this.headView = headView;
        // A full refresh renumbers every row, because adding or removing the header shifts each
        // comment by one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (headView != null && position == 0) {
            return TYPE_HEAD;
        }
        return TYPE_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            // 头部只有一个视图，重新创建持有者前先从旧的父控件上取下
            if (headView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headView.getParent()).removeView(headView);
            }
            // RecyclerView needs LayoutParams on its children; a header built in code without
            // params gets full width and wrap-content height.
            if (headView.getLayoutParams() == null) {
                headView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new HeadHolder(headView);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_log_comment, parent, false);
        CommentHolder holder = new CommentHolder(view);
        holder.ivHead = (ImageView) view.findViewById(R.id.iv_comment_head);
        holder.tvName = (TextView) view.findViewById(R.id.tv_comment_name);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_comment_time);
        holder.tvContent = (TextView) view.findViewById(R.id.tv_comment_content);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header view is filled by its owner, so only comment rows are bound here.
        if (!(viewHolder instanceof CommentHolder)) {
            return;
        }
        CommentHolder holder = (CommentHolder) viewHolder;
        // Undo the header offset: position 0 is the header, so comment n sits at position n+1.
        WorkRecorderComment comment = list.get(headView == null ? position : position - 1);
        Glide.with(context).load(MyApplication.LOGIN_HOST + comment.getUserHeadPic())
                .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(holder.ivHead);
        holder.tvName.setText(comment.getUserRealname());
        // Kept as a boxed Long so a missing date shows blank instead of failing on unboxing.
        Long date = comment.getWorkCommentDate();
        holder.tvTime.setText(date == null ? "" : DateUtils.longToString(date, "yyyy-MM-dd HH:mm"));
        holder.tvContent.setText(comment.getWorkComment());
    }

    @Override
    public int getItemCount() {
        // A null list counts as no comments, so a header-only list still shows one row.
        int size = list == null ? 0 : list.size();
        return headView == null ? size : size + 1;
    }

    class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    class CommentHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;

        public CommentHolder(View itemView) {
            super(itemView);
        }
    }
}
