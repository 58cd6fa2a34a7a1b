/*
 * Backs a ListView of WishCommentDetail items, with each row showing the commenter's user name,
 * the date and the content. Child views are looked up once per inflated row and cached in a
 * ViewHolder kept as the row's tag. The constructor also stores a TextView supplied by the caller.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.WishCommentDetail;

import java.util.List;

/**
 * 求购详情下的评论列表：评论人、时间和内容。
 */
public class WishCommentAdapter extends BaseAdapter {
    private Context context;
    private List<WishCommentDetail> list;
    /**
     * 详情页上的地址文字，由调用方传入
     */
    private TextView tvAddress;

    /**
     * The list may be null; getCount then reports zero rows.
     */
    public WishCommentAdapter(Context context, List<WishCommentDetail> list, TextView tvAddress) {
        this.context = context;
        this.list = list;
        this.tvAddress = tvAddress;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never called with a null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the ListView has no recycled view to offer.
        if (convertView == null) {
            // Passing the parent with attachToRoot false keeps the XML layout params and leaves
            // attaching the view to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.mall_item_wish_comment, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_comment_name);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_comment_date);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three texts are overwritten on every call, so a recycled row never shows text from
        // an earlier comment.
        WishCommentDetail detail = list.get(position);
        holder.tvName.setText(detail.getUserName());
        holder.tvDate.setText(detail.getDate());
        holder.tvContent.setText(detail.getContent());
        return convertView;
    }

    /**
     * Holds the three text views of a single row.
     */
    static class ViewHolder {
        TextView tvName;
        TextView tvDate;
        TextView tvContent;
    }
}
