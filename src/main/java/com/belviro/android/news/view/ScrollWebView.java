/*
 * Reports each scroll position change of the web view to one optional listener.
 */
package com.belviro.android.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView
 */
public class ScrollWebView extends WebView {

	private ScrollInterface mScrollInterface;

	public ScrollWebView(Context context) {
		super(context);
	}

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The WebView's own handling runs first; the listener is told only afterwards.
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling behaves like a plain WebView.
		if (mScrollInterface != null) {
			mScrollInterface.onSChanged(l, t, oldl, oldt);
		}
	}

	/**
	 * Replaces any earlier listener; passing null turns reporting off.
	 */
	public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
		this.mScrollInterface = scrollInterface;
	}

	/**
	 * 滚动回调
	 */
	public interface ScrollInterface {
		void onSChanged(int l, int t, int oldl, int oldt);
	}
}
