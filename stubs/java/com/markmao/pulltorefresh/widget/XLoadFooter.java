/*
 * Stand-in for the XListView pull-to-refresh widget module (com.markmao.pulltorefresh): the
 * load-more footer of XListView and XScrollView. Built in code, no layout.
 */
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class XLoadFooter extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_LOADING = 2;

    private final LinearLayout mContent;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;

    XLoadFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mContent = new LinearLayout(context);
        mContent.setOrientation(HORIZONTAL);
        mContent.setGravity(Gravity.CENTER);
        int pad = (int) (10 * density + 0.5f);
        mContent.setPadding(pad, pad, pad, pad);
        mProgressBar = new ProgressBar(context);
        int size = (int) (20 * density + 0.5f);
        mContent.addView(mProgressBar, new LayoutParams(size, size));
        mProgressBar.setVisibility(View.GONE);
        mHintView = new TextView(context);
        mHintView.setText("查看更多");
        mContent.addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void setState(int state) {
        mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_READY:
                mHintView.setText("松开载入更多");
                break;
            case STATE_LOADING:
                mHintView.setText("正在加载...");
                break;
            default:
                mHintView.setText("查看更多");
                break;
        }
    }

    void setBottomMargin(int height) {
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        lp.bottomMargin = height;
        mContent.setLayoutParams(lp);
    }

    int getBottomMargin() {
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        return lp.bottomMargin;
    }

    void hide() {
        mContent.setVisibility(View.GONE);
    }

    void show() {
        mContent.setVisibility(View.VISIBLE);
    }
}
