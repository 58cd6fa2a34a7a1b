/*
 * Shows one bitmap full-screen in a PopupWindow that is built once per instance from the
 * viewpager_item layout, with its title and loading spinner hidden. Each showPop call swaps the
 * image and shows the same popup over the parent's window. Tapping the image dismisses it, so one
 * instance can be shown again and again.
 */
package com.belviro.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.example.com.belviro.R;

/**
 * 点击图片 全覆盖PopupWindow
 */
public class SinglePictureViewUtils {
	
	private PopupWindow popupWindow;
	private View pupView;
	private TextView title_text;
	private PhotoView img;
	private ProgressBar pv_loading;
	
	public SinglePictureViewUtils(Context mcontext) {
		
		pupView = View.inflate(mcontext, R.layout.viewpager_item, null);	
		title_text = (TextView)pupView.findViewById(R.id.title_text);
		img = (PhotoView)pupView.findViewById(R.id.img);	
		pv_loading = (ProgressBar)pupView.findViewById(R.id.pv_loading);	
		
		 pv_loading.setVisibility(View.GONE);
		 title_text.setVisibility(View.GONE);
		 
		 popupWindow = new PopupWindow(pupView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		 // A non-null background drawable is what lets the popup react to the back key.
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());
		 popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		
		 img.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();				
			}
		});
	}
	

	public void showPop(Bitmap drawable,View parent){
		img.setImageBitmap(drawable);
		// The popup is made focusable before it is shown so that it receives key input, including
		// back.
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
		
	}

}
