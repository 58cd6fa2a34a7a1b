/*
 * What XListView and XScrollView share: the refresh header, the load-more footer, the pull state and
 * how a pull and its release move them. The view (a ListView or a ScrollView) holds one and says
 * where its content stands, how tall its header shows and whom to call.
 */
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

abstract class XPullSupport {

    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    private static final int PULL_LOAD_MORE_DELTA = 50;
    private static final float OFFSET_RADIO = 1.8f;

    private final View mView;
    private float mLastY = -1;
    private final Scroller mScroller;

    final XRefreshHeader mHeader;
    final int mHeaderHeight;
    final XLoadFooter mFooter;

    boolean mEnablePullRefresh = true;
    boolean mPullRefreshing = false;
    boolean mEnablePullLoad = true;
    boolean mEnableAutoLoad = false;
    boolean mPullLoading = false;
    private int mScrollBack;

    XPullSupport(View view, Context context) {
        mView = view;
        mScroller = new Scroller(context, new android.view.animation.DecelerateInterpolator());
        mHeader = new XRefreshHeader(context);
        mHeaderHeight = mHeader.getContentHeight();
        mFooter = new XLoadFooter(context);
    }

    /** The height the refresh header shows now. */
    abstract int getHeaderVisibleHeight();

    abstract void setHeaderVisibleHeight(int height);

    /** Whether the content shows its top. */
    abstract boolean isTop();

    /** Whether the content shows its end. */
    abstract boolean isBottom();

    abstract void notifyRefresh();

    abstract void notifyLoadMore();

    /** Called after a pull moved the header. */
    void onHeaderPulled() {
    }

    /** Scrolls the header back; the view may take its own way. */
    void resetHeader() {
        resetHeaderHeight();
    }

    void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeader.setContentVisible(enable);
    }

    void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mPullLoading = false;
            mFooter.setBottomMargin(0);
            mFooter.hide();
        } else {
            mFooter.show();
            mFooter.setState(XLoadFooter.STATE_NORMAL);
        }
    }

    void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeader.setState(XRefreshHeader.STATE_NORMAL);
            resetHeader();
        }
    }

    void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooter.setState(XLoadFooter.STATE_NORMAL);
        }
    }

    /** Shows the refresh header and calls onRefresh(), as a pull would. */
    void autoRefresh() {
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        setHeaderVisibleHeight(mHeaderHeight);
        startRefresh();
    }

    void startRefresh() {
        mPullRefreshing = true;
        mHeader.setState(XRefreshHeader.STATE_REFRESHING);
        notifyRefresh();
    }

    void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooter.setState(XLoadFooter.STATE_LOADING);
        notifyLoadMore();
    }

    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            mHeader.setState(getHeaderVisibleHeight() > mHeaderHeight
                    ? XRefreshHeader.STATE_READY : XRefreshHeader.STATE_NORMAL);
        }
        onHeaderPulled();
    }

    /** Scrolls the header back: fully when idle, to its own height while refreshing. */
    void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        mScrollBack = SCROLL_BACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        mView.invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = mFooter.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            mFooter.setState(height > PULL_LOAD_MORE_DELTA
                    ? XLoadFooter.STATE_READY : XLoadFooter.STATE_NORMAL);
        }
        mFooter.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooter.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            mView.invalidate();
        }
    }

    /** Moves the header or the footer with a pull and starts what its release asks; the view then passes the event on. */
    void onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && isTop() && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && isBottom() && (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                mLastY = -1;
                if (isTop()) {
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
                        startRefresh();
                    }
                    resetHeader();
                }
                if (isBottom()) {
                    if (mEnablePullLoad && mFooter.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
    }

    /** Moves the header or the footer on with the scroll back; the view then calls its super. */
    void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                mFooter.setBottomMargin(mScroller.getCurrY());
            }
            mView.postInvalidate();
        }
    }
}
