/*
 * Stand-in for the PhotoView library (com.bm.library): where a PhotoView was on screen, kept by
 * getInfo() so that another PhotoView can animate from or to that place.
 */
package com.bm.library;

import android.graphics.RectF;
import android.widget.ImageView;

public class Info {

    /** The view's rectangle in window coordinates. */
    final RectF mRect = new RectF();
    /** The drawable's rectangle in window coordinates. */
    final RectF mImgRect = new RectF();
    ImageView.ScaleType mScaleType;

    public Info(RectF rect, RectF imgRect, ImageView.ScaleType scaleType) {
        mRect.set(rect);
        mImgRect.set(imgRect);
        mScaleType = scaleType;
    }

    public RectF getRect() {
        return new RectF(mRect);
    }

    public RectF getImgRect() {
        return new RectF(mImgRect);
    }
}
