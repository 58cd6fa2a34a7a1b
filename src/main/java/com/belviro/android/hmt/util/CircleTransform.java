/*
 * Picasso transformation that crops the source to a centred square, then draws that square through
 * a BitmapShader as a circle on a new bitmap.
 */
package com.belviro.android.hmt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso 圆形头像变换
 */
public class CircleTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		// For a 200×100 source the square is 100 px wide, taken from x = 50, y = 0.
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;
		Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
		if (squared != source) {
			// Picasso expects the source to be recycled when a different bitmap is returned.
			// createBitmap can hand back the source itself, so the source is recycled only when a
			// new bitmap was made.
			source.recycle();
		}
		Bitmap.Config config = squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888;
		Bitmap bitmap = Bitmap.createBitmap(size, size, config);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		// The circle has already been drawn into bitmap, which holds its own pixels, so the square
		// can be recycled.
		squared.recycle();
		return bitmap;
	}

	@Override
	public String key() {
		// Picasso adds this key to its cache key. Every circle crop therefore shares the same
		// value.
		return "circle";
	}
}
