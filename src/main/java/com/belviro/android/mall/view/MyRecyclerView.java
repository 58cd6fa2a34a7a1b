/*
 * Caps a RecyclerView's width at 207 dp, converted to pixels once in each constructor.
 */
package com.belviro.android.mall.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.belviro.android.common.util.DiPUtils;

public class MyRecyclerView extends RecyclerView {

    private int width;

    public MyRecyclerView(Context context) {
        super(context);
        width = DiPUtils.Dp2Px(context, 207);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        width = DiPUtils.Dp2Px(context, 207);

    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        width = DiPUtils.Dp2Px(context, 207);

    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's width spec is replaced rather than combined, so the list may shrink to fit
        // its content but never grows past that width, whether the parent offers more room or
        // less; the height spec passes through unchanged.
        int widthMaxSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMaxSpec, heightSpec);
    }
}
