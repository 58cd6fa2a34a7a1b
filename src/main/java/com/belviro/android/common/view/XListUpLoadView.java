/*
 * Extends XListView with constructors that pass straight through and an override of
 * resetHeaderHeight that only calls the parent, so it behaves as XListView until that method is
 * changed.
 */
package com.belviro.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.markmao.pulltorefresh.widget.XListView;

public class XListUpLoadView extends XListView {

    public XListUpLoadView(Context context) {
        super(context);
    }

    public XListUpLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListUpLoadView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void resetHeaderHeight() {
        super.resetHeaderHeight();
    }

}
