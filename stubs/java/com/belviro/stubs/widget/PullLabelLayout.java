/*
 * What the two pull-to-refresh layout stand-ins share (com.jingchen.pulltorefresh.PullToRefreshLayout
 * and com.scwang.smartrefresh.layout.SmartRefreshLayout): a vertical layout with a text header above
 * its content and a text footer below it. Pulling the content down at its top (up at its end) past a
 * threshold and releasing starts a refresh (a load-more); the subclass says when the content can be
 * pulled and whom to call.
 */
package com.belviro.stubs.widget;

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

public abstract class PullLabelLayout extends LinearLayout {

    protected static final int STATE_NONE = 0;
    protected static final int STATE_REFRESHING = 1;
    protected static final int STATE_LOADING = 2;
    private static final float RADIO = 2f;
    private static final String FOOTER_IDLE = "上拉加载更多";

    protected int mState = STATE_NONE;
    protected TextView mHeader;
    protected TextView mFooter;
    private final String mHeaderIdle;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    /** Whether the content stood at its end when the pull began: the growing footer shortens it, so it can scroll again. */
    private boolean mAtEnd;
    private int mPullDown;
    private int mPullUp;
    protected final int mThreshold;
    private final int mTouchSlop;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    /** headerIdle: what the header says while it is pulled but not yet far enough. */
    protected PullLabelLayout(Context context, AttributeSet attrs, int defStyle, String headerIdle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        mHeaderIdle = headerIdle;
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Puts the header above the children and the footer below them, both hidden. */
    protected void addLabels() {
        mHeader = makeLabel(mHeaderIdle);
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mFooter = makeLabel(FOOTER_IDLE);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Lets the content take the height the labels leave. */
    protected static void fillHeight(View content) {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = 0;
        lp.weight = 1;
        content.setLayoutParams(lp);
    }

    private TextView makeLabel(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /** Whether the content is at its top and a refresh may be pulled. */
    protected abstract boolean canPullDown();

    /** Whether the content is at its end and a load-more may be pulled. */
    protected abstract boolean canPullUp();

    /** Calls the refresh listener. */
    protected abstract void notifyRefresh();

    /** Calls the load-more listener. */
    protected abstract void notifyLoadMore();

    /** Shows how the refresh ended, then hides the header after delay ms. */
    protected void finishRefreshing(String result, long delay) {
        mHeader.setText(result);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_NONE;
                mHeader.setText(mHeaderIdle);
                setHeaderHeight(0);
            }
        }, delay);
    }

    /** Shows how the load-more ended, then hides the footer after delay ms. */
    protected void finishLoading(String result, long delay) {
        mFooter.setText(result);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = STATE_NONE;
                mFooter.setText(FOOTER_IDLE);
                setFooterHeight(0);
            }
        }, delay);
    }

    protected void startRefresh() {
        mState = STATE_REFRESHING;
        if (mHeader != null) {
            mHeader.setText("正在刷新...");
            setHeaderHeight(mThreshold);
        }
        notifyRefresh();
    }

    protected void startLoadMore() {
        mState = STATE_LOADING;
        if (mFooter != null) {
            mFooter.setText("正在加载...");
            setFooterHeight(mThreshold);
        }
        notifyLoadMore();
    }

    protected void setHeaderHeight(int height) {
        mPullDown = Math.max(0, height);
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        lp.height = mPullDown;
        mHeader.setLayoutParams(lp);
    }

    protected void setFooterHeight(int height) {
        mPullUp = Math.max(0, height);
        LayoutParams lp = (LayoutParams) mFooter.getLayoutParams();
        lp.height = mPullUp;
        mFooter.setLayoutParams(lp);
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
                    mAtEnd = canPullUp();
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
                    mHeader.setText(mPullDown > mThreshold ? "释放立即刷新" : mHeaderIdle);
                } else if ((mPullUp > 0 || delta < 0) && mAtEnd) {
                    setFooterHeight((int) (mPullUp - delta));
                    mFooter.setText(mPullUp > mThreshold ? "释放立即加载" : FOOTER_IDLE);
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
