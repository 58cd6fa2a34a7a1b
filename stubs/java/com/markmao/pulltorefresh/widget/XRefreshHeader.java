/*
 * Stand-in for the XListView pull-to-refresh widget module (com.markmao.pulltorefresh): the refresh
 * header that XListView and XScrollView show while pulled down. Built in code, no layout.
 */
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class XRefreshHeader extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_REFRESHING = 2;

    private final LinearLayout mContent;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;
    private final TextView mTimeView;
    private final int mContentHeight;
    private int mState = STATE_NORMAL;

    XRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        float density = context.getResources().getDisplayMetrics().density;
        mContentHeight = (int) (60 * density + 0.5f);

        mContent = new LinearLayout(context);
        mContent.setOrientation(HORIZONTAL);
        mContent.setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context);
        int size = (int) (24 * density + 0.5f);
        mContent.addView(mProgressBar, new LayoutParams(size, size));
        mProgressBar.setVisibility(View.GONE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mHintView = new TextView(context);
        mHintView.setText("下拉刷新");
        mTimeView = new TextView(context);
        mTimeView.setVisibility(View.GONE);
        texts.addView(mHintView);
        texts.addView(mTimeView);
        mContent.addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));
        setLayoutParams(new android.widget.AbsListView.LayoutParams(
                android.widget.AbsListView.LayoutParams.MATCH_PARENT, 0));
        setVisibleHeight(0);
    }

    int getContentHeight() {
        return mContentHeight;
    }

    void setContentVisible(boolean visible) {
        mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    void setTime(String time) {
        mTimeView.setText(time);
        mTimeView.setVisibility(time == null ? View.GONE : View.VISIBLE);
    }

    void setState(int state) {
        if (state == mState) {
            return;
        }
        mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_READY:
                mHintView.setText("松开刷新数据");
                break;
            case STATE_REFRESHING:
                mHintView.setText("正在加载...");
                break;
            default:
                mHintView.setText("下拉刷新");
                break;
        }
        mState = state;
    }

    int getState() {
        return mState;
    }

    void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new android.widget.AbsListView.LayoutParams(
                    android.widget.AbsListView.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        setLayoutParams(lp);
    }

    /** As high as it is pulled: a ListView measures a header of height 0 unbounded, which showed its 60dp at rest. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getVisibleHeight(), MeasureSpec.EXACTLY));
    }

    int getVisibleHeight() {
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        return lp == null ? 0 : lp.height;
    }
}
