/*
 * Stand-in for the PullToRefreshLayout widget module (com.jingchen.pulltorefresh), which the app
 * carried as a local library module. Written from the app's callers: a layout around one list (its
 * child in XML, returned by getPullableView()); pulling the list down at its top and releasing
 * calls OnPullListener.onRefresh(), pulling it up at its end calls onLoadMore(); refreshFinish()
 * and loadmoreFinish() (SUCCEED or FAIL) end them.
 */
package com.jingchen.pulltorefresh;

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

public class PullToRefreshLayout extends LinearLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final int STATE_INIT = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    private static final float RADIO = 2f;

    private OnPullListener mListener;
    private TextView mHeader;
    private TextView mFooter;
    private View mPullableView;
    private boolean mPullDownEnable = true;
    private boolean mPullUpEnable = true;
    private int mState = STATE_INIT;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private int mPullDown;
    private int mPullUp;
    private final int mThreshold;
    private final int mTouchSlop;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
        mHeader = makeLabel("下拉刷新");
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mFooter = makeLabel("上拉加载更多");
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        if (mPullableView != null) {
            LayoutParams lp = (LayoutParams) mPullableView.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
            mPullableView.setLayoutParams(lp);
        }
    }

    private TextView makeLabel(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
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
        if (mState == STATE_INIT && mPullDownEnable) {
            setHeaderHeight(mThreshold);
            startRefresh();
        }
    }

    public void refreshFinish(int refreshResult) {
        if (mState != STATE_REFRESHING) {
            return;
        }
        mHeader.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_INIT;
                mHeader.setText("下拉刷新");
                setHeaderHeight(0);
            }
        }, 500);
    }

    public void loadmoreFinish(int refreshResult) {
        if (mState != STATE_LOADING) {
            return;
        }
        mFooter.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_INIT;
                mFooter.setText("上拉加载更多");
                setFooterHeight(0);
            }
        }, 500);
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        mHeader.setText("正在刷新...");
        setHeaderHeight(mThreshold);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mState = STATE_LOADING;
        mFooter.setText("正在加载...");
        setFooterHeight(mThreshold);
        if (mListener != null) {
            mListener.onLoadMore(this);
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
        return mPullDownEnable && mPullableView != null && !mPullableView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mPullUpEnable && mPullableView != null && !mPullableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mState != STATE_INIT) {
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
                    mHeader.setText(mPullDown > mThreshold ? "释放立即刷新" : "下拉刷新");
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
