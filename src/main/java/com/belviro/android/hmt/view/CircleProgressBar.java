/*
 * Draws a full light-gray ring, then a blue arc starting at 12 o'clock that sweeps in proportion
 * to progress/max, with an integer percentage centered inside.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条，进度 0-100，中间显示百分比
 */
public class CircleProgressBar extends View {

	private int progress;
	private int max = 100;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(8);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(32);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Inset by the stroke width so the stroke stays within the view.
		float r = Math.min(getWidth(), getHeight()) / 2f - 8;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		ringPaint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		ringPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
		// For example, progress 50 with max 200 sweeps 90 degrees and prints "25%" (50*100/200).
		canvas.drawArc(oval, -90, 360f * progress / max, false, ringPaint);
		// Subtracting half of descent+ascent shifts the baseline so the text is vertically
		// centered on cy.
		canvas.drawText(progress * 100 / max + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		// Clamped to 0..max; postInvalidate lets this be called off the main thread.
		this.progress = Math.max(0, Math.min(max, progress));
		postInvalidate();
	}

	public int getMax() {
		return max;
	}

	/**
	 * Neither re-clamps the current progress nor redraws.
	 */
	public void setMax(int max) {
		this.max = max;
	}
}
