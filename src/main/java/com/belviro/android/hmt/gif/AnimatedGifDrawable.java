/*
 * Builds a looping AnimationDrawable from decoded bitmap frames that all share one duration. It
 * can later stop the animation and recycle those bitmaps.
 */
package com.belviro.android.hmt.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * 由若干帧组成的表情动画
 */
public class AnimatedGifDrawable extends AnimationDrawable {

	public AnimatedGifDrawable() {
		// setOneShot(false) makes the animation restart after the last frame instead of stopping
		// there.
		setOneShot(false);
	}

	/**
	 * @param frames   每一帧图片
	 * @param duration 每帧时长（毫秒）
	 */
	public AnimatedGifDrawable(Resources resources, List<Bitmap> frames, int duration) {
		this();
		for (Bitmap frame : frames) {
			Drawable drawable = new BitmapDrawable(resources, frame);
			// Each frame is bounded to its own bitmap's pixel size.
			drawable.setBounds(0, 0, frame.getWidth(), frame.getHeight());
			addFrame(drawable, duration);
		}
		// The drawable takes the first frame's intrinsic size. With an empty frame list its bounds
		// are left unset.
		if (getNumberOfFrames() > 0) {
			Drawable first = getFrame(0);
			setBounds(0, 0, first.getIntrinsicWidth(), first.getIntrinsicHeight());
		}
	}

	/** 停止动画并释放帧图片 */
	public void clear() {
		// After clear the frame bitmaps are recycled, so this drawable must not be started or
		// drawn again.
		stop();
		for (int i = 0; i < getNumberOfFrames(); i++) {
			Drawable frame = getFrame(i);
			if (frame instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) frame).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}
}
