package com.belviro.android.hmt.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 虚拟导航栏检测
 */
public class NavigationBars {

	/** 屏幕真实高度大于可用高度时认为有虚拟导航栏 */
	public static boolean checkDeviceHasNavigationBar(Activity activity) {
		return getVirtualBarHeigh(activity) > 0;
	}

	/** 虚拟导航栏高度（px），没有时为 0 */
	public static int getVirtualBarHeigh(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics real = new DisplayMetrics();
		DisplayMetrics usable = new DisplayMetrics();
		try {
			display.getRealMetrics(real);
		} catch (Throwable e) {
			return 0;
		}
		display.getMetrics(usable);
		int diff = real.heightPixels - usable.heightPixels;
		if (diff <= 0) {
			return 0;
		}
		Resources resources = activity.getResources();
		int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? resources.getDimensionPixelSize(id) : diff;
	}
}
