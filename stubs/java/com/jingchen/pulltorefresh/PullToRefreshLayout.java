/*
 * Stand-in for the PullToRefreshLayout widget module (com.jingchen.pulltorefresh), which the app
 * carried as a local library module. Written from the app's callers: a layout around one list (its
 * child in XML, returned by getPullableView()); pulling the list down at its top and releasing
 * calls OnPullListener.onRefresh(), pulling it up at its end calls onLoadMore(); refreshFinish()
 * and loadmoreFinish() (SUCCEED or FAIL) end them.
 */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belviro.stubs.widget.PullLabelLayout;

public class PullToRefreshLayout extends PullLabelLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnPullListener mListener;
    private View mPullableView;
    private boolean mPullDownEnable = true;
    private boolean mPullUpEnable = true;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, "下拉刷新");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeader && getChildAt(i) != mFooter) {
                mPullableView = getChildAt(i);
                break;
            }
        }
        addLabels();
        if (mPullableView != null) {
            fillHeight(mPullableView);
        }
    }

    /** The list inside the layout. */
    public View getPullableView() {
        return mPullableView;
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        mPullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        mPullUpEnable = enable;
    }

    /** Shows the refresh header and calls onRefresh(), as a pull would. */
    public void autoRefresh() {
        if (mState == STATE_NONE && mPullDownEnable) {
            setHeaderHeight(mThreshold);
            startRefresh();
        }
    }

    public void refreshFinish(int refreshResult) {
        if (mState != STATE_REFRESHING) {
            return;
        }
        finishRefreshing(refreshResult == SUCCEED ? "刷新成功" : "刷新失败", 500);
    }

    public void loadmoreFinish(int refreshResult) {
        if (mState != STATE_LOADING) {
            return;
        }
        finishLoading(refreshResult == SUCCEED ? "加载成功" : "加载失败", 500);
    }

    @Override
    protected void notifyRefresh() {
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    @Override
    protected void notifyLoadMore() {
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    @Override
    protected boolean canPullDown() {
        return mPullDownEnable && mPullableView != null && !mPullableView.canScrollVertically(-1);
    }

    @Override
    protected boolean canPullUp() {
        return mPullUpEnable && mPullableView != null && !mPullableView.canScrollVertically(1);
    }
}
