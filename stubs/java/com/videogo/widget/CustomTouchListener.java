/*
 * Stand-in for the camera vendor SDK (com.videogo), which is not rebuilt here: 
 * the touch handler of the play view. It turns touches into a single or double tap, a drag in
 * one of four directions (0 left, 1 right, 2 up, 3 down) and a two-finger zoom, and calls the
 * overridable methods for each.
 */
package com.videogo.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

public abstract class CustomTouchListener implements View.OnTouchListener {

    public static final int DRAG_LEFT = 0;
    public static final int DRAG_RIGHT = 1;
    public static final int DRAG_UP = 2;
    public static final int DRAG_DOWN = 3;

    private static final int DOUBLE_TAP_TIMEOUT = 300;
    private static final int MOVE_SLOP = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private float maxScale = 4;
    private int rectX;
    private int rectY;
    private int rectWidth;
    private int rectHeight;

    private float downX;
    private float downY;
    private boolean moved;
    private boolean zooming;
    private float startDistance;
    private float baseScale = 1;
    private float scale = 1;
    private long lastTapTime;
    private int lastDirection = -1;
    private final Runnable singleClick = new Runnable() {
        @Override
        public void run() {
            onSingleClick();
        }
    };

    public void setSacaleRect(float maxScale, int x, int y, int width, int height) {
        this.maxScale = maxScale;
        this.rectX = x;
        this.rectY = y;
        this.rectWidth = width;
        this.rectHeight = height;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                zooming = false;
                lastDirection = -1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    zooming = true;
                    startDistance = distance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() >= 2 && startDistance > 0) {
                    float newScale = baseScale * distance(event) / startDistance;
                    newScale = Math.max(1, Math.min(maxScale, newScale));
                    if (canZoom(newScale)) {
                        scale = newScale;
                        onZoom(scale);
                        onZoomChange(scale, originalRect(), zoomedRect(scale));
                    }
                    moved = true;
                } else if (!zooming) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (Math.abs(dx) > MOVE_SLOP || Math.abs(dy) > MOVE_SLOP) {
                        moved = true;
                        int direction = Math.abs(dx) > Math.abs(dy)
                                ? (dx < 0 ? DRAG_LEFT : DRAG_RIGHT) : (dy < 0 ? DRAG_UP : DRAG_DOWN);
                        if (direction != lastDirection && canDrag(direction)) {
                            lastDirection = direction;
                            float width = v.getWidth() > 0 ? v.getWidth() : 1;
                            float height = v.getHeight() > 0 ? v.getHeight() : 1;
                            onDrag(direction, dx / width, dy / height);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (zooming) {
                    baseScale = scale;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    baseScale = scale;
                    onEnd(1);
                } else if (moved) {
                    if (lastDirection != -1) {
                        onEnd(lastDirection);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    long now = event.getEventTime();
                    if (now - lastTapTime < DOUBLE_TAP_TIMEOUT) {
                        handler.removeCallbacks(singleClick);
                        lastTapTime = 0;
                        onDoubleClick(event);
                    } else {
                        lastTapTime = now;
                        handler.postDelayed(singleClick, DOUBLE_TAP_TIMEOUT);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private CustomRect originalRect() {
        return new CustomRect(rectX, rectY, rectX + rectWidth, rectY + rectHeight);
    }

    private CustomRect zoomedRect(float scale) {
        float width = rectWidth * scale;
        float height = rectHeight * scale;
        float left = rectX - (width - rectWidth) / 2;
        float top = rectY - (height - rectHeight) / 2;
        return new CustomRect(left, top, left + width, top + height);
    }

    public abstract boolean canZoom(float scale);

    public abstract boolean canDrag(int direction);

    public abstract void onSingleClick();

    public abstract void onDoubleClick(MotionEvent e);

    public abstract void onZoom(float scale);

    public abstract void onDrag(int direction, float xRate, float yRate);

    public abstract void onEnd(int what);

    public abstract void onZoomChange(float scale, CustomRect oRect, CustomRect curRect);
}
