/*
 * Subclass of XListUpLoadView adding no behavior; its three constructors pass their arguments
 * straight to the matching super constructors, so it can be built in code or inflated.
 */
package com.belviro.android.tradecircle.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belviro.android.common.view.XListUpLoadView;

/**
 * 我的页面各分页里用的下拉刷新/上拉加载列表，行为与 XListUpLoadView 相同。
 */
public class MyXListView extends XListUpLoadView {

    public MyXListView(Context context) {
        super(context);
    }

    public MyXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
