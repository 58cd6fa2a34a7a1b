/*
 * Watches global layouts of the activity's content view and decides whether the keyboard is shown
 * from how much of the root view's height lies below the visible window frame. The listener hears
 * only changes of that state: the height when shown, 0 when hidden. destroy detaches this object
 * from the view tree observer again.
 */
package com.belviro.android.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes (from the visible height of the window).
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface keyboardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View contentView;
    private keyboardListener keyboardListener;
    /**
     * Last reported state. It starts false, so a first layout with the keyboard hidden reports
     * nothing.
     */
    private boolean isShow;
    private int originHeight;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        // With no content view found, nothing is registered and destroy also does nothing.
        if (contentView != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void setKeyboardLisener(keyboardListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int rootHeight = contentView.getRootView().getHeight();
        if (originHeight == 0) {
            originHeight = rootHeight;
        }
        int keyboardHeight = rootHeight - rect.bottom;
        // A root height of 1920 with a visible bottom of 1100 gives 820, which is above 480, so
        // the keyboard counts as shown. A gap of 130 stays below the quarter and counts as hidden.
        boolean show = keyboardHeight > rootHeight / 4;
        if (show != isShow) {
            isShow = show;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
            }
        }
    }

    public void destroy() {
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
