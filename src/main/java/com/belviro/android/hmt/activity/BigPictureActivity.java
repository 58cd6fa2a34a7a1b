/*
 * Shows an image file from the path extra full screen in a zoomable PhotoView. Tapping the image
 * starts its animaTo animation and finishes the activity, while taps on the surrounding layout do
 * nothing.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.example.com.belviro.R;

public class BigPictureActivity extends Activity {
	PhotoView mImg2;
	Info mRectF;
	RelativeLayout pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_picture);
		pic=(RelativeLayout) findViewById(R.id.id_pic);
		mImg2 = (PhotoView) findViewById(R.id.img2);
		String path=getIntent().getStringExtra("path");
		// decodeFile returns null when the file cannot be decoded, which leaves the view empty.
		Bitmap bitmap=BitmapFactory.decodeFile(path);
		mImg2.setImageBitmap(bitmap);
		// The empty listener makes the background clickable, so taps there are consumed without
		// closing the screen.
		pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		mRectF = mImg2.getInfo();
		mImg2.animaFrom(mRectF);
		mImg2.enable();
		mImg2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mImg2.animaTo(mRectF, new Runnable() {

					@Override
					public void run() {
						mImg2.setVisibility(View.GONE);
					}
				});
				finish();
			}
		});


	}

}
