/*
 * Adds no behavior to ListView; its three constructors only forward to the matching superclass
 * constructors.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 分组编辑列表，拖动排序由适配器（DragListAdapter）处理
 */
public class DragListView extends ListView {

	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
