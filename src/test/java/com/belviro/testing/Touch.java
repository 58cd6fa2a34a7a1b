package com.belviro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Touches a view as a user does on the tests' 360x640dp screen (robolectric.properties): a scrolling container
 * first brings it into view, then a down and an up at its centre go to its window's root. A view that lies
 * outside the window or measures 0 high is not hit, and a view that shows nothing (no word, picture or background in
 * it or in a shown child) can't be found: the touch fails. The press then lasts its pressed-state time, after which a
 * list or grid runs its item click.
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
        if (!shows(view)) {
            throw new AssertionError("shows nothing: " + view);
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

    /**
     * Drags a finger from the view's centre by dy px through its window's root, as on a device: a down, ten moves a frame
     * (16 ms) apart, each laid out before the next, and an up; the frames after it (a fling, a scroll-back) are left to run.
     */
    public static void drag(View view, float dy) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (!view.isShown() || x < 0 || x >= root.getWidth() || y < 0 || y + dy < 0 || y >= root.getHeight() || y + dy >= root.getHeight()) {
            throw new AssertionError("not within reach: " + view + " dragged from " + x + "," + y + " by " + dy + " in a window of " + root.getWidth() + "x" + root.getHeight());
        }
        long down = SystemClock.uptimeMillis();
        dispatch(root, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            Looper.advance(16);
            dispatch(root, down, MotionEvent.ACTION_MOVE, x, y + dy * i / 10);
        }
        dispatch(root, down, MotionEvent.ACTION_UP, x, y + dy);
    }

    private static void dispatch(View root, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A word, a picture or a background in the view or in a shown child; a list or a pager shows its rows. */
    private static boolean shows(View v) {
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 || v.getHeight() == 0) {
            return false;
        }
        Drawable background = v.getBackground();
        if (background != null && !(background instanceof ColorDrawable && ((ColorDrawable) background).getAlpha() == 0)) {
            return true;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0 || t.getHint() != null && t.getHint().length() > 0 || v instanceof CompoundButton) {
                return true;
            }
            for (Drawable d : t.getCompoundDrawables()) {
                if (d != null) {
                    return true;
                }
            }
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                || v instanceof AdapterView || v.getClass().getName().matches(".*(RecyclerView|ViewPager|SurfaceView|TextureView|WebView)")) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
