/*
 * Creates focusable full-screen PopupWindows from a content view and shows each one at once,
 * centered on parentView's window, returning it so the caller can dismiss it. The first two
 * methods also make the activity window partly transparent while shown and reset its alpha on
 * dismiss; getMapPopWindow leaves the window alone.
 */
package com.belviro.android.common.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

public class PopWindowTools {

	@SuppressLint("WrongConstant")
	public static PopupWindow getPopWindow(final Activity activity, View popView,View parentView) {
		// 设置内容显示
		PopupWindow popWindow = new PopupWindow(popView,
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, true);
		// A non-null background lets outside touches and the back key dismiss the popup on older
		// Android versions.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		
		//设置背景层---------暗背景
		final WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		// params is the window's own attributes object, kept final so onDismiss can set alpha back
		// to 1 on that same object.
		params.alpha = 0.6f;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(params);
		
		//防止虚拟软键盘被弹出菜单遮住
		popWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		// This call replaces the mode set just above, so the popup ends up with
		// SOFT_INPUT_ADJUST_RESIZE.
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);   
		popWindow.setOnDismissListener(new OnDismissListener() {			
			@Override
			public void onDismiss() {
				params.alpha = 1f;
				activity.getWindow().setAttributes(params);
			}
		});

		// 设置PopupWindow显示位置
		popWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		return popWindow;
	}
	
	public static PopupWindow getReturnInvalidatePopWindow(final Activity activity, View popView,View parentView) {
		// 设置内容显示
		PopupWindow popWindow = new PopupWindow(popView,
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, true);
		// Unlike getPopWindow, no background is set and no soft input mode is applied.
		popWindow.setBackgroundDrawable(null);
		
		//设置背景层---------暗背景
		final WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		params.alpha = 0.6f;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(params);
		
		popWindow.setOnDismissListener(new OnDismissListener() {			
			@Override
			public void onDismiss() {
				params.alpha = 1f;
				activity.getWindow().setAttributes(params);
			}
		});

		// 设置PopupWindow显示位置
		popWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		return popWindow;
	}
	
	public static PopupWindow getMapPopWindow(final Activity activity, View popView,View parentView) {
		// 设置内容显示
		PopupWindow popWindow = new PopupWindow(popView,
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// 设置PopupWindow显示位置
		popWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		return popWindow;
	}


}
