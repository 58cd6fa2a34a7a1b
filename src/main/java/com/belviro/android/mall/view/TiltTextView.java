/*
 * TextView that draws its text rotated about the view's centre.
 */
package com.belviro.android.mall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 斜放(逆时针 45 度)的角标文字，用于商品图片角上的折扣标签。
 */
public class TiltTextView extends TextView {

    public TiltTextView(Context context) {
        super(context);
    }

    public TiltTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TiltTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Negative degrees turn counterclockwise on an Android canvas, and pivoting at the centre
        // keeps the text centred in place.
        canvas.rotate(-45, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        // restore undoes the rotation for anything drawn afterwards.
        canvas.restore();
    }
}
