/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library.adapter.base): the
 * load-more row at the end of a BaseQuickAdapter list. A subclass names its layout and the ids of
 * its loading / failed / no-more views; the adapter shows the one of the current state.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.View;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.mLoadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return isLoadEndGone();
    }

    /** Whether the "no more" view is hidden; a subclass may say so for good. */
    protected boolean isLoadEndGone() {
        return mLoadMoreEndGone;
    }

    /** Shows the view of the current state inside the inflated row. */
    public void convert(View row) {
        show(row, getLoadingViewId(), mLoadMoreStatus == STATUS_LOADING || mLoadMoreStatus == STATUS_DEFAULT);
        show(row, getLoadFailViewId(), mLoadMoreStatus == STATUS_FAIL);
        show(row, getLoadEndViewId(), mLoadMoreStatus == STATUS_END && !isLoadEndMoreGone());
    }

    private static void show(View row, int id, boolean visible) {
        if (id == 0) {
            return;
        }
        View view = row.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The id of the view tapped to retry after a failure. */
    public final int loadFailViewId() {
        return getLoadFailViewId();
    }

    public final int layoutId() {
        return getLayoutId();
    }

    protected abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
