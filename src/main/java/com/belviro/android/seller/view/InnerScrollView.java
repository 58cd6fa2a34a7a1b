package com.belviro.android.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Vertical scroller meant to sit inside another vertical ScrollView set through
 * setParentScrollView; InnerHorScrollView is its horizontal twin. While the inner content can
 * still scroll in the finger's direction the parent is blocked; at the top or bottom edge the
 * parent takes the gesture again. Without a parent it behaves as a plain ScrollView.
 */
public class InnerScrollView extends ScrollView {

    public InnerScrollView(Context context) {
        super(context);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int currentY = 0;

    private ScrollView parentScrollView;

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentScrollView == null) {
            return super.onInterceptTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            currentY = (int) ev.getY();
            setParentScrollAble(false);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            setParentScrollAble(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (parentScrollView != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
            int y = (int) ev.getY();
            // Finger moving down scrolls the content up (toward the top edge) and the other way.
            boolean towardTop = y > currentY;
            boolean canScroll = towardTop ? canScrollVertically(-1) : canScrollVertically(1);
            setParentScrollAble(!canScroll);
            currentY = y;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            setParentScrollAble(true);
        }
        return super.onTouchEvent(ev);
    }

    // Lets the outer ScrollView intercept touches again (flag true) or blocks it (flag false)
    private void setParentScrollAble(boolean flag) {
        if (parentScrollView != null) {
            parentScrollView.requestDisallowInterceptTouchEvent(!flag);
        }
    }
}
