/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout), written from the
 * app's callers: a layout around one scrolling view (its child in XML). Pulling the content down
 * at its top and releasing (or autoRefresh()) calls OnRefreshListener.onRefresh(); pulling it up
 * at its end (or reaching the end with auto load-more on) calls OnLoadMoreListener.onLoadMore();
 * finishRefresh()/finishLoadMore() end them.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belviro.stubs.widget.PullLabelLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends PullLabelLayout implements RefreshLayout {

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private View mContent;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, "下拉可以刷新");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
            fillHeight(mContent);
            // Auto load-more is checked only from the content's scroll-change listener, which
            // needs API 23, so on older systems reaching the end never starts a load by itself in
            // this stub, unlike SmartRefreshLayout, which detects it on any API level.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                mContent.setOnScrollChangeListener(new OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        checkAutoLoadMore();
                    }
                });
            }
        }
        addLabels();
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || listener != null;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    public boolean isLoading() {
        return mState == STATE_LOADING;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (mState == STATE_REFRESHING && mHeader != null) {
            finishRefreshing(success ? "刷新完成" : "刷新失败", 300);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (mState == STATE_LOADING && mFooter != null) {
            finishLoading(success ? "加载完成" : "加载失败", 300);
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    @Override
    public boolean autoRefresh(int delayed) {
        if (mState != STATE_NONE || !mEnableRefresh) {
            return false;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_NONE) {
                    startRefresh();
                }
            }
        }, Math.max(0, delayed));
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (mState != STATE_NONE || !mEnableLoadMore) {
            return false;
        }
        startLoadMore();
        return true;
    }

    @Override
    protected void notifyRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    @Override
    protected void notifyLoadMore() {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    private void checkAutoLoadMore() {
        if (mEnableAutoLoadMore && mEnableLoadMore && mState == STATE_NONE && mContent != null
                && !mContent.canScrollVertically(1) && mContent.canScrollVertically(-1)) {
            startLoadMore();
        }
    }

    @Override
    protected boolean canPullDown() {
        return mEnableRefresh && mContent != null && !mContent.canScrollVertically(-1);
    }

    @Override
    protected boolean canPullUp() {
        return mEnableLoadMore && mContent != null && !mContent.canScrollVertically(1);
    }
}
