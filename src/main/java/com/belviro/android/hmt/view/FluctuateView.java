/*
 * Animates eight bars with random heights. start posts a self-repeating tick that redraws every
 * 150 ms while running. stop cancels the tick and redraws flat bars at 20% of the height.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 录音时的音量波动条
 */
public class FluctuateView extends View {

	private static final int BAR_COUNT = 8;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private boolean running = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (running) {
				invalidate();
				postDelayed(this, 150);
			}
		}
	};

	public FluctuateView(Context context) {
		this(context, null);
	}

	public FluctuateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FluctuateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setColor(Color.WHITE);
	}

	public void start() {
		// The guard keeps repeated start calls from queueing a second tick chain.
		if (!running) {
			running = true;
			post(tick);
		}
	}

	public void stop() {
		running = false;
		removeCallbacks(tick);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		// Each bar gets a slot two bar-widths wide: with w 160, barWidth is 10, bar 0 spans 5 to
		// 15 and bar 7 spans 145 to 155.
		float barWidth = w / (BAR_COUNT * 2f);
		for (int i = 0; i < BAR_COUNT; i++) {
			float barHeight = running ? h * (0.2f + random.nextFloat() * 0.8f) : h * 0.2f;
			float left = i * barWidth * 2 + barWidth / 2;
			canvas.drawRect(left, (h - barHeight) / 2, left + barWidth, (h + barHeight) / 2, paint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping on detach removes the pending tick.
		stop();
		super.onDetachedFromWindow();
	}
}
