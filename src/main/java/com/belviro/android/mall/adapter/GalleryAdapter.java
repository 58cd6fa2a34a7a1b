/*
 * Serves as a base for RecyclerView adapters over a raw list. It keeps the context and list for
 * subclasses and counts rows from the list. In onBindViewHolder it attaches a click listener that
 * passes the listener the row view, its position and the list element at that position. Subclasses
 * create the holders and fill the views. A subclass that overrides onBindViewHolder must call
 * super, or its rows get no click handling.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 横向画廊列表的基类：子类创建并填充条目，基类负责条目点击，回调时带上该位置的数据。
 */
public abstract class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /**
     * Protected so subclasses can read the context and data directly when they create and fill
     * rows.
     */
    protected Context context;
    protected List list;
    private OnItemClickLitener mOnItemClickLitener;

    public GalleryAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position, Object object);
    }

    /**
     * The listener is read during binding, so rows that are already bound get it only after they
     * are bound again.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public List getList() {
        return list;
    }

    /**
     * Only the reference is swapped; the caller must call a notify method so the RecyclerView
     * rebinds and recounts.
     */
    public void setList(List list) {
        this.list = list;
    }

    /**
     * The constructor leaves all three view fields null; the subclass that inflates the row must
     * assign them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public LinearLayout lyFoot;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // 追加的条目(如页脚)没有对应的数据，不设置条目点击
        if (mOnItemClickLitener != null && list != null && position < list.size()) {
            // The position is fixed when the row is bound, but the element is fetched from the
            // current list when the click happens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position, list.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so an adapter built with null shows nothing and binds
        // nothing.
        return list == null ? 0 : list.size();
    }
}
