/*
 * EditText for list rows that keeps its own touch gestures, so multi-line text scrolls inside the
 * box. It holds at most one TextWatcher added through setTextWatcher, so reused rows do not pile
 * up listeners.
 */
package com.belviro.android.mall.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 放在列表条目里的输入框：触摸时让父布局不拦截事件，多行内容可以在框内滚动。
 */
public class MyEditText extends EditText {
    private TextWatcher textWatcher;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Asking on ACTION_DOWN leaves the whole gesture to this view, so the parent cannot
            // take it over as a scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 只保留一个输入监听：列表复用时先移除上一次设置的监听，再加上新的。
     */
    public void setTextWatcher(TextWatcher watcher) {
        if (textWatcher != null) {
            removeTextChangedListener(textWatcher);
        }
        textWatcher = watcher;
        // Passing null only removes the previous watcher.
        if (watcher != null) {
            addTextChangedListener(watcher);
        }
    }
}
