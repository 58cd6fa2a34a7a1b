/*
 * Shrinks ViewPager pages and tilts them slightly as they move off centre.
 */
package com.belviro.android.mall.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class RotationPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        // Rotation is |position| degrees, positive for pages on the left and negative for pages on
        // the right. Scale is 1 - |position| but never below 0.75, so at position -0.2 a page is
        // at 0.8 scale and turned 0.2 degrees, while from |position| 0.25 onward it stays at 0.75.
        float rotate = 1 * Math.abs(position) ;
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        if (position <=-1){
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setRotationY(rotate);
        }else if (position < 0) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setRotationY(rotate);
        } else if (position >= 0 && position < 1) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setRotationY(-rotate);
        } else if (position >= 1) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setRotationY(-rotate);
        }

    }
}
