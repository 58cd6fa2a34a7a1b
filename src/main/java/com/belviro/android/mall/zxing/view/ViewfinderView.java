/*
 * Draws the scan overlay: a dim mask outside the camera framing rectangle, L-shaped marks at its
 * four corners, a line that sweeps down inside it, and the candidate points found by the decoder.
 * The frame is read from CameraManager on each draw, and nothing is drawn while it is unavailable.
 * Each draw schedules a redraw of the frame area 20 ms later, so the animation keeps running as
 * long as the view keeps being drawn. Points arrive from the decoder through
 * addPossibleResultPoint and are consumed by the next draw.
 */
package com.belviro.android.mall.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belviro.android.mall.zxing.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码取景框：框外半透明遮罩，四角标记，框内上下移动的扫描线和找到的特征点。
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = Color.parseColor("#2a8ceb");
    private static final int POINT_COLOR = 0xC0FFBD21;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * -1 lies above any frame, so the first draw starts the line at frame.top.
     */
    private int scanLineTop = -1;
    private List<ResultPoint> possibleResultPoints = new ArrayList<>();

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        paint.setColor(MASK_COLOR);
        // The four rectangles leave the area from frame.left to frame.right and from frame.top to
        // frame.bottom unmasked, with both edges included.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        int cornerLength = (int) (20 * density);
        int cornerWidth = (int) (4 * density);
        paint.setColor(CORNER_COLOR);
        // Each corner gets two bars, one horizontal and one vertical, each 20 dp long and 4 dp
        // thick, which together form an L; at density 2 that is 40 by 8 pixels.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // 扫描线
        if (scanLineTop < frame.top || scanLineTop >= frame.bottom - cornerWidth) {
            // The line is reset to the top when it is unset, above the frame, or has reached the
            // bottom corner marks. Otherwise it moves 3 dp per draw, so at density 2 it steps 6 px
            // every 20 ms.
            scanLineTop = frame.top;
        } else {
            scanLineTop += (int) (3 * density);
        }
        // The paint still holds CORNER_COLOR, so the line takes the corner colour; it is 2 dp tall
        // and inset by the corner thickness on both sides.
        canvas.drawRect(frame.left + cornerWidth, scanLineTop, frame.right - cornerWidth,
                scanLineTop + (int) (2 * density), paint);

        // 特征点
        List<ResultPoint> currentPossible = possibleResultPoints;
        if (!currentPossible.isEmpty()) {
            // The field gets a new list, so each batch of points is drawn on one frame only.
            possibleResultPoints = new ArrayList<>();
            paint.setColor(POINT_COLOR);
            synchronized (currentPossible) {
                for (ResultPoint point : currentPossible) {
                    // Point coordinates are offset by the frame's top-left corner, so they are
                    // treated as relative to the frame.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3 * density, paint);
                }
            }
        }

        // Only the frame rectangle is invalidated, so the animation does not redraw the area
        // outside it.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void drawViewfinder() {
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        List<ResultPoint> points = possibleResultPoints;
        // Locks the same list object that onDraw locks while drawing it.
        synchronized (points) {
            points.add(point);
            // Above 20 points, the oldest are dropped until only the newest 10 remain: at 21
            // points, indices 0 to 10 are cleared, leaving 10.
            if (points.size() > 20) {
                points.subList(0, points.size() - 10).clear();
            }
        }
    }
}
