/*
 * Paints a bitmap as a circle by drawing a circle filled through a clamped BitmapShader. Its
 * intrinsic size is a square whose side is the bitmap's shorter side.
 */
package com.belviro.android.hmt.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 把位图画成圆形的 Drawable
 */
public class CircleImageDrawable extends Drawable {

	private final Paint paint;
	private final int width;
	private final Bitmap bitmap;

	public CircleImageDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
		width = Math.min(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public void draw(Canvas canvas) {
		// The circle sits at the canvas origin, not at getBounds(). For example, a 200x100 bitmap
		// gives width 100 and a circle centered at (50,50) with radius 50, showing the bitmap's
		// left 100x100 region.
		canvas.drawCircle(width / 2f, width / 2f, width / 2f, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return width;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
