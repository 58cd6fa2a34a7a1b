package com.belviro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touches a view as a user does on the tests' 360x640dp screen (robolectric.properties): a scrolling container
 * first brings it into view, then a down and an up at its centre go to its window's root. A view that lies
 * outside the window or measures 0 high is not hit, and the touch fails. The press then lasts its pressed-state time,
 * after which a list or grid runs its item click.
 */
public final class Touch {

    private Touch() {
    }

    public static void tap(View view) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError("not within reach: " + view + " at " + at[0] + "," + at[1] + " (" + view.getWidth() + "x" + view.getHeight()
                    + ") in a window of " + root.getWidth() + "x" + root.getHeight());
        }
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        Looper.advance(ViewConfiguration.getPressedStateDuration());
    }
}
