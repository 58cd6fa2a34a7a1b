/*
 * Stand-in for the XScrollView pull-to-refresh widget module (com.markmao.pulltorefresh), which the
 * app carried as a local library module. Written from the app's callers: a ScrollView whose content
 * is given with setView(); pulling down at the top and releasing calls
 * IXScrollViewListener.onRefresh(), pulling up at the bottom (or reaching it with auto-load on)
 * calls onLoadMore().
 */
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {

    /** Callbacks of a pull at the top and at the bottom. */
    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private XPullSupport mPull;
    private IXScrollViewListener mListener;

    private LinearLayout mLayout;
    private LinearLayout mContentLayout;

    public XScrollView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mPull = new XPullSupport(this, context) {
            @Override
            int getHeaderVisibleHeight() {
                return mHeader.getLayoutParams().height;
            }

            @Override
            void setHeaderVisibleHeight(int height) {
                if (height < 0) {
                    height = 0;
                }
                ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
                lp.height = height;
                mHeader.setLayoutParams(lp);
            }

            @Override
            boolean isTop() {
                return getScrollY() <= 0;
            }

            @Override
            boolean isBottom() {
                return getScrollY() + getHeight() >= mLayout.getHeight();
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
        };
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mPull.mHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.addView(mPull.mHeader);
        mLayout.addView(mContentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayout.addView(mPull.mFooter, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(mLayout, -1, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPull.mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPull.startLoadMore();
            }
        });
    }

    /** Children declared in XML go into the content area. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mContentLayout == null) {
            super.addView(child, index, params);
        } else {
            mContentLayout.addView(child, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void addView(View child) {
        addView(child, -1, child.getLayoutParams());
    }

    @Override
    public void addView(View child, int index) {
        addView(child, index, child.getLayoutParams());
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    /** Puts the given view as the scrolled content, between the header and the footer. */
    public void setView(View content) {
        mContentLayout.removeAllViews();
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            mContentLayout.addView(content, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        mPull.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mPull.setPullLoadEnable(enable);
    }

    public void setAutoLoadEnable(boolean enable) {
        mPull.mEnableAutoLoad = enable;
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        mListener = listener;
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

    public void autoRefresh() {
        mPull.autoRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mPull.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mPull.mEnableAutoLoad && mPull.mEnablePullLoad && t > oldt && mPull.isBottom()) {
            mPull.startLoadMore();
        }
    }

    @Override
    public void computeScroll() {
        mPull.computeScroll();
        super.computeScroll();
    }
}
