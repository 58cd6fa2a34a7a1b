/*
 * Gives every tab view in a TabLayout equal weight and the given left and right margins, converted
 * from dp.
 */
package com.belviro.android.hmt.util;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * 调整 TabLayout 指示条左右留白（dp）
 */
public class TablayoutUtils {

	public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
		LinearLayout tabStrip = null;
		try {
			// Reads the private strip field by reflection. If that fails, the first child is used
			// when it is a LinearLayout; with neither, the method does nothing.
			Field tabStripField = TabLayout.class.getDeclaredField("mTabStrip");
			tabStripField.setAccessible(true);
			tabStrip = (LinearLayout) tabStripField.get(tabs);
		} catch (Exception e) {
			if (tabs.getChildCount() > 0 && tabs.getChildAt(0) instanceof LinearLayout) {
				tabStrip = (LinearLayout) tabs.getChildAt(0);
			}
		}
		if (tabStrip == null) {
			return;
		}
		// Converted to pixels and truncated, e.g. 10dp at density 3 gives 30px.
		int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, tabs.getResources().getDisplayMetrics());
		int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, tabs.getResources().getDisplayMetrics());
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			View child = tabStrip.getChildAt(i);
			// Padding is cleared and width set to 0 with weight 1, so all tabs share the strip
			// equally before the margins apply.
			child.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.leftMargin = left;
			params.rightMargin = right;
			child.setLayoutParams(params);
			child.invalidate();
		}
	}
}
