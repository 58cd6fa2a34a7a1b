/*
 * Resizes a view's layout params from a 360x640 design grid to the current display size.
 */
package com.belviro.android.hmt.util;

import android.app.Activity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

/**
 * 适应屏幕的工具
 *
 */
public class AdapteScreenUtils {

	/**
	 * 按 360x640 的设计尺寸把视图的宽高缩放到当前屏幕
	 */
	public static void adapteScreen(Activity activity, View view, int width,
			int hight) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int screenHight = display.getHeight();// 拿到屏幕的高
		int screenWidth = display.getWidth();// 拿到屏幕的宽

		// For example, on a 720-pixel-wide screen a design width of 100 becomes 720/360*100 = 200
		// pixels.
		float currentWidth = ((float) screenWidth / 360) * width;// 根据宽度的比来设置宽
		float currentHight = ((float) screenHight / 640) * hight;// 根据高度的比来设置高
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

		// A design height of 0 leaves the current height as it is. A negative one, such as -1
		// (MATCH_PARENT), is written unscaled.
		if (currentHight > 0) {// 有的视图要有，就用这个判断决定留不留，设置-1来不保留
			layoutParams.height = (int) currentHight;// 设置高
		} else if (currentHight < 0) {
			layoutParams.height = hight;// 写死
		}
		layoutParams.width = (int) currentWidth;// 设置宽

		view.setLayoutParams(layoutParams);
	}

}
