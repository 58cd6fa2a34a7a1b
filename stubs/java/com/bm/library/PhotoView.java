/*
 * Stand-in for the PhotoView library (com.bm.library), written from the app's callers: an
 * ImageView that, once enable()d, zooms with two fingers or a double tap and pans when zoomed;
 * getInfo() records where it is on screen, and animaFrom()/animaTo() animate the view from or to
 * such a place (for the thumbnail-to-fullscreen transition).
 */
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final int ANIMA_DURING = 300;
    private static final float MAX_SCALE = 2.5f;
    private static final int DOUBLE_TAP_TIMEOUT = 300;

    private boolean enabled;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private float scale = 1f;
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startScale = 1f;
    private long lastTapTime;
    private boolean moved;
    private int animaDuring = ANIMA_DURING;
    private float maxScale = MAX_SCALE;

    public PhotoView(Context context) {
        super(context);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (getScaleType() == null || getScaleType() == ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    /** Turns zooming and panning on. */
    public void enable() {
        enabled = true;
    }

    /** Turns zooming and panning off and shows the picture unzoomed. */
    public void disenable() {
        enabled = false;
        resetZoom();
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setAnimaDuring(int during) {
        this.animaDuring = during;
    }

    public int getAnimaDuring() {
        return animaDuring;
    }

    /** Where the view and its picture are on screen now. */
    public Info getInfo() {
        int[] location = new int[2];
        getLocationInWindow(location);
        RectF rect = new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        RectF imgRect = new RectF(rect);
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF drawableRect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            getImageMatrix().mapRect(drawableRect);
            drawableRect.offset(location[0] + getPaddingLeft(), location[1] + getPaddingTop());
            imgRect.set(drawableRect);
        }
        return new Info(rect, imgRect, getScaleType());
    }

    public void animaFrom(Info info) {
        animaFrom(info, null);
    }

    /** Animates the view from the place in info to where it is laid out. */
    public void animaFrom(final Info info, final Runnable completeCallBack) {
        if (info == null) {
            if (completeCallBack != null) {
                completeCallBack.run();
            }
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                Info now = getInfo();
                applyTransform(info.mImgRect, now.mImgRect);
                animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                        .setDuration(animaDuring)
                        .withEndAction(completeCallBack != null ? completeCallBack : new Runnable() {
                            @Override
                            public void run() {
                            }
                        }).start();
            }
        });
    }

    /** Animates the view from where it is to the place in info, then runs completeCallBack. */
    public void animaTo(Info info, final Runnable completeCallBack) {
        resetZoom();
        if (info == null) {
            if (completeCallBack != null) {
                completeCallBack.run();
            }
            return;
        }
        Info now = getInfo();
        RectF to = info.mImgRect;
        RectF from = now.mImgRect;
        if (from.width() <= 0 || from.height() <= 0) {
            if (completeCallBack != null) {
                completeCallBack.run();
            }
            return;
        }
        float sx = to.width() / from.width();
        float sy = to.height() / from.height();
        setPivotX(from.centerX() - now.mRect.left);
        setPivotY(from.centerY() - now.mRect.top);
        animate().scaleX(sx).scaleY(sy)
                .translationX(to.centerX() - from.centerX())
                .translationY(to.centerY() - from.centerY())
                .setDuration(animaDuring)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setScaleX(1f);
                        setScaleY(1f);
                        setTranslationX(0f);
                        setTranslationY(0f);
                        if (completeCallBack != null) {
                            completeCallBack.run();
                        }
                    }
                }).start();
    }

    private void applyTransform(RectF from, RectF to) {
        if (to.width() <= 0 || to.height() <= 0) {
            return;
        }
        int[] location = new int[2];
        getLocationInWindow(location);
        setPivotX(to.centerX() - location[0]);
        setPivotY(to.centerY() - location[1]);
        setScaleX(from.width() / to.width());
        setScaleY(from.height() / to.height());
        setTranslationX(from.centerX() - to.centerX());
        setTranslationY(from.centerY() - to.centerY());
    }

    private void resetZoom() {
        scale = 1f;
        zoomMatrix.reset();
        if (getScaleType() == ScaleType.MATRIX) {
            setImageMatrix(baseMatrix);
        }
    }

    private void startZoom() {
        if (getScaleType() != ScaleType.MATRIX) {
            baseMatrix.set(getImageMatrix());
            zoomMatrix.reset();
            super.setScaleType(ScaleType.MATRIX);
        }
    }

    private void applyZoom() {
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(zoomMatrix);
        setImageMatrix(m);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startZoom();
                    startDistance = distance(event);
                    startScale = scale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && startDistance > 0) {
                    float newScale = Math.max(1f, Math.min(maxScale, startScale * distance(event) / startDistance));
                    float factor = newScale / scale;
                    scale = newScale;
                    zoomMatrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    applyZoom();
                    moved = true;
                } else if (scale > 1f) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    if (Math.abs(dx) > 2 || Math.abs(dy) > 2) {
                        zoomMatrix.postTranslate(dx, dy);
                        applyZoom();
                        moved = true;
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    long now = event.getEventTime();
                    if (now - lastTapTime < DOUBLE_TAP_TIMEOUT) {
                        lastTapTime = 0;
                        startZoom();
                        if (scale > 1f) {
                            resetZoom();
                            super.setScaleType(ScaleType.MATRIX);
                            applyZoom();
                        } else {
                            scale = maxScale;
                            zoomMatrix.postScale(maxScale, maxScale, event.getX(), event.getY());
                            applyZoom();
                        }
                        return true;
                    }
                    lastTapTime = now;
                }
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }
}
