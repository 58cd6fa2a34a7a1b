/*
 * Stand-in for the XListView pull-to-refresh widget module (com.markmao.pulltorefresh), which the
 * app carried as a local library module. Written from the app's callers: a ListView with a refresh
 * header (pull down at the top, release to call IXListViewListener.onRefresh()) and a load-more
 * footer (pull up at the end, tap it, or reach the end with auto-load on, to call onLoadMore()).
 */
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Callbacks of a pull (or reaching the end) at the top and at the bottom. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private XPullSupport mPull;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListener;
    private boolean mFooterAdded = false;
    private int mTotalItemCount;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mPull = new XPullSupport(this, context) {
            @Override
            int getHeaderVisibleHeight() {
                return mHeader.getVisibleHeight();
            }

            @Override
            void setHeaderVisibleHeight(int height) {
                mHeader.setVisibleHeight(height);
            }

            @Override
            boolean isTop() {
                return getFirstVisiblePosition() == 0;
            }

            @Override
            boolean isBottom() {
                return mFooterAdded && getLastVisiblePosition() == mTotalItemCount - 1;
            }

            @Override
            void notifyRefresh() {
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }

            @Override
            void notifyLoadMore() {
                if (mListener != null) {
                    mListener.onLoadMore();
                }
            }

            @Override
            void onHeaderPulled() {
                setSelection(0);
            }

            @Override
            void resetHeader() {
                XListView.this.resetHeaderHeight();
            }
        };
        super.setOnScrollListener(this);
        addHeaderView(mPull.mHeader, null, false);
        mPull.mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPull.startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mPull.mFooter, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPull.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mPull.setPullLoadEnable(enable);
        if (!enable) {
            mPull.mFooter.setOnClickListener(null);
        } else {
            mPull.mFooter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPull.startLoadMore();
                }
            });
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        mPull.mEnableAutoLoad = enable;
    }

    public boolean isRefreshing() {
        return mPull.mPullRefreshing;
    }

    public boolean isLoading() {
        return mPull.mPullLoading;
    }

    public void stopRefresh() {
        mPull.stopRefresh();
    }

    public void stopLoadMore() {
        mPull.stopLoadMore();
    }

    public void setRefreshTime(String time) {
        mPull.mHeader.setTime(time);
    }

    /** Shows the refresh header and calls onRefresh(), as a pull would. */
    public void autoRefresh() {
        mPull.autoRefresh();
    }

    /** The height the refresh header takes now (0 when it is hidden). */
    public int getXHeaderViewHeight() {
        return mPull.mHeader.getVisibleHeight();
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    /** Scrolls the header back: fully when idle, to its own height while refreshing. */
    protected void resetHeaderHeight() {
        mPull.resetHeaderHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mPull.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        mPull.computeScroll();
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mPull.mEnableAutoLoad && mPull.mEnablePullLoad
                && getLastVisiblePosition() == getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            mPull.startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
