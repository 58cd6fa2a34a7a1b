/*
 * Loading dialog built entirely in code: a centred vertical panel with a ProgressBar above a white
 * message line, on a translucent black background. Callers create it, call showCustomProgrssDialog
 * to set the text and show it, and call hideCustomProgressDialog to dismiss it.
 */
package com.belviro.android.hmt.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加提示文字
 */
public class SFProgrssDialog extends Dialog {

	private TextView messageView;

	public SFProgrssDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// The padding is 16dp converted to pixels, so at density 2.0 it is 32 px on each side.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		// An alpha of 0xcc, which is 204 of 255, makes the panel about 80% opaque black.
		layout.setBackgroundColor(Color.argb(0xcc, 0, 0, 0));
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		messageView.setGravity(Gravity.CENTER);
		layout.addView(messageView);
		// requestWindowFeature must be called before setContentView, or the framework throws.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(layout);
		if (getWindow() != null) {
			// The window background is made transparent so that only the dark panel shows, not the
			// default dialog frame.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Touches outside the panel do not close it. The dialog is still cancelable, so the back
		// key can close it.
		setCanceledOnTouchOutside(false);
	}

	public static SFProgrssDialog createProgrssDialog(Context context) {
		return new SFProgrssDialog(context);
	}

	/** 显示并设置提示文字 */
	public void showCustomProgrssDialog(String msg) {
		messageView.setText(msg);
		// show is skipped when the dialog is already visible, so repeated calls only update the
		// text.
		if (!isShowing()) {
			show();
		}
	}

	public void hideCustomProgressDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}
