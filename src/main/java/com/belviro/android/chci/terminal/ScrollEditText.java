/*
 * An EditText that claims vertical drags for itself while its text overflows the box. On each
 * touch it checks canVerticalScroll and, if that is true, asks the parent chain not to intercept
 * until the finger lifts or the gesture is cancelled. The normal EditText handling then runs
 * either way.
 */
package com.belviro.android.chci.terminal;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多行输入框：放在 ScrollView 里时，文字超出可见区域可以在框内上下滚动，
 * 触摸期间不让外层 ScrollView 抢走事件。
 */
public class ScrollEditText extends AppCompatEditText {

    public ScrollEditText(Context context) {
        super(context);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canVerticalScroll()) {
            // Up and cancel end the gesture, so the parent gets interception back here; without
            // this the outer ScrollView would stay blocked.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * @return 文字高度超出输入框可见高度时为 true
     */
    private boolean canVerticalScroll() {
        if (getLayout() == null) {
            return false;
        }
        int scrollY = getScrollY();
        int scrollRange = getLayout().getHeight();
        // The visible text height is the view height minus the compound padding; for example, 300
        // px of laid-out text in a box with 200 px inside gives scrollDifference 100.
        int scrollExtent = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        // True when the text is already scrolled down or not yet at the bottom. With
        // scrollDifference 100 and scrollY 0, 0 < 99 holds. When the text is shorter than the box,
        // scrollDifference is negative, so scrollY 0 gives false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
}
