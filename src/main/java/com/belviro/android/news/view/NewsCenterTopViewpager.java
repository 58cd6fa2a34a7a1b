/*
 * Keeps horizontal swipes inside this ViewPager by asking the parent not to intercept touches
 * while the finger moves at least as much sideways as up or down.
 */
package com.belviro.android.news.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 资讯中心顶部轮播图的ViewPager: 横向滑动时不让外层列表拦截触摸事件
 */
public class NewsCenterTopViewpager extends ViewPager {

	private float downX;
	private float downY;

	public NewsCenterTopViewpager(Context context) {
		super(context);
	}

	public NewsCenterTopViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// Claims the gesture from the start so the parent cannot take it before the first
				// move is measured.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				// 竖向滑动交给外层列表
				getParent().requestDisallowInterceptTouchEvent(dx >= dy);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Gives interception back to the parent once the gesture ends, so the next gesture
				// starts unclaimed.
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		// Every event still reaches normal ViewPager handling; the switch only changes parent
		// interception.
		return super.dispatchTouchEvent(ev);
	}
}
