/*
 * Flips a view about its vertical axis over 800 ms, forward or backward. Each frame's interpolated
 * time goes to an optional listener, so a caller can swap content at the midpoint. The Camera is
 * created in initialize, which must run before any frame is applied.
 */
package com.belviro.android.hmt.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴翻转的动画，进行中把插值时间回调给监听者（用于翻到一半时换图）
 */
public class RotateAnimation extends Animation {

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	private static final long DURATION = 800L;
	private final float centerX;
	private final float centerY;
	private final boolean rotateForward;
	private Camera camera;
	private InterpolatedTimeListener interpolatedTimeListener;

	public RotateAnimation(float centerX, float centerY, boolean rotateForward) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.rotateForward = rotateForward;
		setDuration(DURATION);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	public InterpolatedTimeListener getInterpolatedTimeListener() {
		return interpolatedTimeListener;
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener interpolatedTimeListener) {
		this.interpolatedTimeListener = interpolatedTimeListener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTimeListener != null) {
			interpolatedTimeListener.interpolatedTime(interpolatedTime);
		}
		// Forward example: at 0.25 the angle is 45; at 0.5 it is 90 minus 180, or -90; at 1.0 it
		// is 0. The second half therefore turns from edge-on back to facing the viewer.
		float degrees = (rotateForward ? 180f : -180f) * interpolatedTime;
		// 过半后再转 180 度，使翻过来的一面正向显示
		if (interpolatedTime >= 0.5f) {
			degrees -= rotateForward ? 180f : -180f;
		}
		// The Camera rotates about the origin. Shifting by the centre before and back after makes
		// the view turn about (centerX, centerY).
		Matrix matrix = t.getMatrix();
		// save and restore leave the reused Camera unrotated for the next frame.
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
