/*
 * Extends RecyclerView to ask a listener for the next page once a downward scroll shows the last
 * item. A scroll listener installed in the constructor checks the enabled flag, the loading flag
 * and the last visible position. Firing sets loadingMore, which blocks further calls until
 * notifyMoreFinish clears it. notifyMoreFinish also uses hasMore to decide whether auto loading
 * stays on, and auto loading is off until setAutoLoadMoreEnable(true) is called.
 */
package com.belviro.android.mall.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * 滑到底部时自动加载更多的 RecyclerView。加载期间不会再次触发，
 * 数据回来后调用 notifyMoreFinish 告知是否还有下一页。
 */
public class LoadMoreRecyclerView extends RecyclerView {
    /**
     * Starts false; notifyMoreFinish(false) also turns it off.
     */
    private boolean autoLoadMoreEnable;
    /**
     * True from the moment onLoadMore fires until notifyMoreFinish is called.
     */
    private boolean loadingMore;
    private LoadMoreListener loadMoreListener;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward scrolls and scrolls with no vertical movement (dy <= 0) never trigger
                // loading. Neither does any scroll while a page is still loading or no listener is
                // set.
                if (dy <= 0 || !autoLoadMoreEnable || loadingMore || loadMoreListener == null) {
                    return;
                }
                Adapter adapter = getAdapter();
                if (adapter == null) {
                    return;
                }
                // With 20 items, reaching position 19 fires once. An unknown layout manager yields
                // -1, which only meets the threshold when the adapter is empty.
                if (findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // The flag is set before the callback, so scroll events raised during
                    // onLoadMore do not fire it again.
                    loadingMore = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    private int findLastVisibleItemPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Each span reports its own last visible item; the largest is the overall last
            // position, or -1 if there are none.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = -1;
            for (int position : positions) {
                max = Math.max(max, position);
            }
            return max;
        }
        return -1;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setAutoLoadMoreEnable(boolean autoLoadMoreEnable) {
        this.autoLoadMoreEnable = autoLoadMoreEnable;
    }

    public boolean isAutoLoadMoreEnable() {
        return autoLoadMoreEnable;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * 一页加载完成：刷新列表，hasMore 为 false 时不再自动加载。
     */
    public void notifyMoreFinish(boolean hasMore) {
        setAutoLoadMoreEnable(hasMore);
        // Clearing the flag re-arms the scroll check for the next page.
        loadingMore = false;
        if (getAdapter() != null) {
            // Refreshes the whole adapter, so callers need not report the inserted items
            // themselves.
            getAdapter().notifyDataSetChanged();
        }
    }
}
