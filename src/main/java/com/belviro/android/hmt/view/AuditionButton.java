/*
 * Draws an outline ring over the image whose radius grows as the finger approaches. distance is
 * clamped to 0..1 and mapped to a scale between 1 and 1+expandValue. The ring is white when
 * focused or selected and light gray otherwise. The distance and focus setters redraw at once.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 录音面板上的圆形按钮（试听 / 删除），手指靠近时按 distance 放大
 */
public class AuditionButton extends ImageView {



	private double distance = 1.0;
	private int imageResource;
	private boolean isFocurse;
	private float expandValue = 0.2f;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AuditionButton(Context context) {
		this(context, null);
	}

	public AuditionButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AuditionButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float base = Math.min(getWidth(), getHeight()) / 2f;
		// With base 60 and expandValue 0.2, distance 1 gives radius 60/1.2*1-2 = 48 and distance 0
		// gives 60-2 = 58, so even the full-size ring stays inside the view.
		float scale = (float) (1 + (1 - Math.min(1.0, Math.max(0.0, distance))) * expandValue);
		paint.setColor(isFocurse || isSelected() ? Color.WHITE : Color.LTGRAY);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, base / (1 + expandValue) * scale - 2, paint);
	}

	public double getDistance() {
		return distance;
	}

	/** 手指与按钮的相对距离，1 为远离，0 为重合 */
	public void setDistance(double distance) {
		this.distance = distance;
		invalidate();
	}

	public int getImageResource() {
		return imageResource;
	}

	@Override
	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
		super.setImageResource(imageResource);
	}

	/** 按钮半径（px） */
	public float getRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	public boolean getIsFocurse() {
		return isFocurse;
	}

	public void setIsFocurse(boolean isFocurse) {
		this.isFocurse = isFocurse;
		invalidate();
	}

	public float getExpandValue() {
		return expandValue;
	}

	/**
	 * No redraw is requested here; the new value shows on the next draw.
	 */
	public void setExpandValue(float expandValue) {
		this.expandValue = expandValue;
	}
}
