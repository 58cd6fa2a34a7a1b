/*
 * Horizontal scroll view that sits inside a vertical ScrollView and shares touches with it. Once
 * setParentScrollView has supplied the outer view, a touch down stops the parent from intercepting
 * and a touch up releases it. For each later event, onTouchEvent decides which of the two views
 * gets the gesture. currentX and currentY hold the latest down position, and both
 * onInterceptTouchEvent and onTouchEvent write them.
 */
package com.belviro.android.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class InnerHorScrollView extends HorizontalScrollView {

    public InnerHorScrollView(Context context) {
        super(context);
    }

    public InnerHorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerHorScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int currentX = 0;

    private int currentY = 0;

    /**
     * Stays null until setParentScrollView is called. While it is null, interception uses the
     * default behavior and setParentScrollAble does nothing.
     */
    private ScrollView parentScrollView;

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentScrollView == null) {
            return super.onInterceptTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            currentX = (int) ev.getX();
            currentY = (int) ev.getY();
            setParentScrollAble(false);
            return super.onInterceptTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            setParentScrollAble(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
        }
        return super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Compares movement since ACTION_DOWN. A mostly horizontal move scrolls this view; a
        // mostly vertical move lets the parent take over and false is returned.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            currentX = (int) ev.getX();
            currentY = (int) ev.getY();
        }
        // Example: if a move is 30 px across and 10 px down from the down point, this view
        // scrolls. If it is 10 across and 30 down, the parent gets the gesture. Equal distances
        // also go to the parent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                || Math.abs(ev.getY() - currentY) < Math.abs(ev.getX() - currentX)) {
            setParentScrollAble(false);
            result = super.onTouchEvent(ev);
        } else {
            setParentScrollAble(true);
        }
        return result;
    }

    // Lets the outer ScrollView intercept touches again (flag true) or blocks it (flag false)
    private void setParentScrollAble(boolean flag) {
        if (parentScrollView != null) {
            parentScrollView.requestDisallowInterceptTouchEvent(!flag);
        }
    }
}
