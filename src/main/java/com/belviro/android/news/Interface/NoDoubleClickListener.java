/*
 * Click listener that passes a click on to onNoDoubleClick only when more than the set delay has
 * passed since the last click it passed on.
 */
package com.belviro.android.news.Interface;

import android.view.View;

/**
 * 防止重复点击的点击监听: 两次点击间隔小于设定时间时,后一次点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

	public static final int MIN_CLICK_DELAY_TIME = 1000;

	private final int minClickDelayTime;
	private long lastClickTime = 0;

	public NoDoubleClickListener() {
		this(MIN_CLICK_DELAY_TIME);
	}

	public NoDoubleClickListener(int minClickDelayTime) {
		this.minClickDelayTime = minClickDelayTime;
	}

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		// Ignored clicks do not move lastClickTime. With 1000 ms, clicks at 5000, 5800 and 6001
		// run, are skipped, and run.
		if (currentTime - lastClickTime > minClickDelayTime) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	public abstract void onNoDoubleClick(View v);
}
