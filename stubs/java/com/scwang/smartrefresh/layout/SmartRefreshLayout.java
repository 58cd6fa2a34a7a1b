/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout), written from the
 * app's callers: a layout around one scrolling view (its child in XML). Pulling the content down
 * at its top and releasing (or autoRefresh()) calls OnRefreshListener.onRefresh(); pulling it up
 * at its end (or reaching the end with auto load-more on) calls OnLoadMoreListener.onLoadMore();
 * finishRefresh()/finishLoadMore() end them.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    private static final float RADIO = 2f;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private int mState = STATE_NONE;
    private TextView mHeader;
    private TextView mFooter;
    private View mContent;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private int mPullDown;
    private int mPullUp;
    private final int mThreshold;
    private final int mTouchSlop;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
            mContent.setLayoutParams(lp);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                mContent.setOnScrollChangeListener(new OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        checkAutoLoadMore();
                    }
                });
            }
        }
        mHeader = makeLabel("下拉可以刷新");
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mFooter = makeLabel("上拉加载更多");
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView makeLabel(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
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
            mHeader.setText(success ? "刷新完成" : "刷新失败");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mState = STATE_NONE;
                    mHeader.setText("下拉可以刷新");
                    setHeaderHeight(0);
                }
            }, 300);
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
            mFooter.setText(success ? "加载完成" : "加载失败");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mState = STATE_NONE;
                    mFooter.setText("上拉加载更多");
                    setFooterHeight(0);
                }
            }, 300);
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

    private void startRefresh() {
        mState = STATE_REFRESHING;
        if (mHeader != null) {
            mHeader.setText("正在刷新...");
            setHeaderHeight(mThreshold);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mState = STATE_LOADING;
        if (mFooter != null) {
            mFooter.setText("正在加载...");
            setFooterHeight(mThreshold);
        }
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

    private void setHeaderHeight(int height) {
        mPullDown = Math.max(0, height);
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        lp.height = mPullDown;
        mHeader.setLayoutParams(lp);
    }

    private void setFooterHeight(int height) {
        mPullUp = Math.max(0, height);
        LayoutParams lp = (LayoutParams) mFooter.getLayoutParams();
        lp.height = mPullUp;
        mFooter.setLayoutParams(lp);
    }

    private boolean canPullDown() {
        return mEnableRefresh && mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mEnableLoadMore && mContent != null && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mState != STATE_NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
                    mDragging = true;
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float delta = (ev.getY() - mLastY) / RADIO;
                mLastY = ev.getY();
                if (mPullUp == 0 && (mPullDown > 0 || delta > 0) && canPullDown()) {
                    setHeaderHeight((int) (mPullDown + delta));
                    mHeader.setText(mPullDown > mThreshold ? "释放立即刷新" : "下拉可以刷新");
                } else if ((mPullUp > 0 || delta < 0) && canPullUp()) {
                    setFooterHeight((int) (mPullUp - delta));
                    mFooter.setText(mPullUp > mThreshold ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mPullDown > mThreshold) {
                    startRefresh();
                } else if (mPullUp > mThreshold) {
                    startLoadMore();
                } else {
                    setHeaderHeight(0);
                    setFooterHeight(0);
                }
                return true;
            default:
                return true;
        }
    }
}
