/*
 * LinearLayout that caps its measured width at a maximum read from layout attributes, defaulting
 * to 400 pixels, and measures normally when that maximum is -1.
 */
package com.belviro.android.tradecircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.example.com.belviro.R;

public class MaxLengthLayout extends LinearLayout {
	/**
	 * Width cap in pixels; -1 turns the cap off.
	 */
	private float mMaxWidth;

	public MaxLengthLayout(Context context) {
		// No attributes are given here, so init applies the default cap.
		super(context);
		init(context, null);
	}

	public MaxLengthLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public MaxLengthLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// The TypedArray must be recycled after reading, which init does right after taking the
		// one value.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.mineitem);
		float width = 400;
		// Attribute index 1 of the mineitem styleable; when it is unset, the cap is 400 pixels.
		mMaxWidth = typedArray.getDimension(1, width);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMaxWidth == -1) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {

			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			// All three modes are clamped the same way, and only a size above the cap is replaced.
			// Example: EXACTLY 1080 with cap 400 becomes EXACTLY 400, while AT_MOST 300 stays 300.
			if (widthMode == MeasureSpec.EXACTLY && !(widthSize <= mMaxWidth)) {
				widthSize = (int) mMaxWidth;
			}
			if (widthMode == MeasureSpec.UNSPECIFIED && !(widthSize <= mMaxWidth)) {
				widthSize = (int) mMaxWidth;
			}
			if (widthMode == MeasureSpec.AT_MOST && !(widthSize <= mMaxWidth)) {
				widthSize = (int) mMaxWidth;
			}

			// The rebuilt spec keeps the original mode with the clamped width and goes to
			// LinearLayout as the width spec; the height spec is passed through unchanged.
			int maxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);

			super.onMeasure(maxHeightMeasureSpec, heightMeasureSpec);
		}
	}
}
