/*
 * Draws a grey dashed vertical line down the left edge of the view, from the top to the full
 * height, with a 3-pixel anti-aliased stroke.
 */
package com.belviro.android.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 虚线视图
 */

public class DashLineView extends View {

    private Paint mPaint;
    private Path mPath;

    /**
     * Only the attribute-taking constructor exists, so the view is created from layout XML or with
     * an explicit attribute set.
     */
    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#cccccc"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);

        //pathEffect,就能让线段或而线边有一种别样的效果
        //new DashPathEffect(float[] intervals, float phase) 虚线
        mPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        mPath = new Path();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int centerH = getHeight() / 2;
        // The path object is reused across draws, so it is cleared first; otherwise each redraw
        // would append another segment.
        mPath.reset();
        //x:0 y:0
        mPath.moveTo(0, 0);
        //x:0 y:getHeight
        mPath.lineTo(0, getHeight());
        canvas.drawPath(mPath, mPaint);
    }
}
