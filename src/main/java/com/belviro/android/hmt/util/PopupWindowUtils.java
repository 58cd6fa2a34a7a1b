/*
 * Shows a PopupWindow at a chosen gravity over a parent view and dims the host activity until it
 * is dismissed. The last window created is kept in one static field, which setWindowBackground
 * reads.
 */
package com.belviro.android.hmt.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

public class PopupWindowUtils {
	
	/**
	 * Overwritten by each popupWindowLoaction call, and setWindowBackground needs it assigned
	 * first.
	 */
	private static PopupWindow popupWindow;
	
	/***
	 * 设置popupwindow的背景
	 */
	
	public static void setWindowBackground(final Activity activity) {
		
		final LayoutParams params = activity.getWindow().getAttributes();  
		// Sets the whole activity window to 80% opacity, and the dismiss listener restores it to
		// 1.0.
		params.alpha =0.8f;  
		activity.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(params); 
		
		popupWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				params.alpha =1.0f;  //背景
				activity.getWindow().setAttributes(params); 
			}
		});
		
	}

	public static PopupWindow popupWindow(View parent,View popupView,Activity activity) {
		return popupWindowLoaction(parent,popupView,activity,Gravity.CENTER);
	}
	/*
	 * 设置popupWindow弹出来的位置
	 * */
	public static PopupWindow popupWindowLoaction(View parent,View popupView,Activity activity,int mGravity) {
		
		int width = LayoutParams.WRAP_CONTENT; //popupWindow的宽度
		int animationStyle = android.R.style.Animation_Dialog;
		// BOTTOM popups span the full width and use the input-method animation. Any other gravity
		// wraps content and uses the dialog animation.
		if(mGravity == Gravity.BOTTOM){  //判断当前位置
			width = LayoutParams.FILL_PARENT;
			animationStyle = android.R.style.Animation_InputMethod;
		}
		
		popupWindow=new PopupWindow(popupView,width,LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true); // 取得焦点
		popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setAnimationStyle(animationStyle);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景图片
		// Must come after the window is created, because it attaches the dismiss listener to that
		// window.
		setWindowBackground(activity);
		
		popupWindow.showAtLocation(parent,mGravity, 0, 0);
		return popupWindow;
	}
}
