/*
 * Subclass of the nine-grid layout whose setList forwards to setUrlList, so it shares the same
 * copying, count limit and layout.
 */
package com.belviro.android.tradecircle.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * 多图显示，按九宫格排布。
 */
public class MultiImageView extends ImageNineGridLayout {

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<String> list) {
        setUrlList(list);
    }
}
