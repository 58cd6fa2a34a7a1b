/*
 * Draws a translucent dark disc, a white arc swept clockwise from the top in proportion to
 * progress out of totalProgress, and the progress as a centred percentage label. setProgress
 * clamps the value and schedules the redraw that onDraw carries out.
 */
package com.belviro.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress indicator (0-100) with the percentage in its middle.
 */
public class TasksCompletedView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Denominator for the sweep; setProgress clamps progress into 0..totalProgress, so the arc
     * never exceeds a full turn.
     */
    private int totalProgress = 100;
    private int progress;

    public TasksCompletedView(Context context) {
        this(context, null);
    }

    public TasksCompletedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TasksCompletedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are given in dp and scaled to pixels; at density 2 the ring is 6 px wide and the
        // text 24 px.
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setColor(Color.parseColor("#80000000"));
        circlePaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is subtracted so the ring stays inside the view; for a 100x100 view at
        // density 2 the radius is 50 - 6 = 44.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, circlePaint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at -90 degrees (the top); progress 25 of 100 gives a 90 degree sweep.
        canvas.drawArc(oval, -90, 360f * progress / totalProgress, false, ringPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean moves the baseline
        // down until the glyphs' vertical middle sits on cy.
        canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, for example 150 becomes 100 and -5 becomes 0;
        // postInvalidate lets this be called from any thread.
        this.progress = Math.max(0, Math.min(progress, totalProgress));
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }
}
