/*
 * Holds an Activity and a Keyboard built from an XML layout. Both stay null until a subclass calls
 * init, and until then KeyboardUtils.bindEditTextEvent does nothing.
 */
package com.belviro.android.hmt.view.customkeybord;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * 自定义键盘的基类：子类在构造时调用 init 指定按键布局 xml
 */
public abstract class BaseKeyboard {

	protected Activity activity;
	protected Keyboard keyboard;

	public BaseKeyboard() {
	}

	/** 以 xml 布局创建键盘 */
	protected void init(Activity activity, int xmlLayoutResId) {
		this.activity = activity;
		this.keyboard = new Keyboard(activity, xmlLayoutResId);
	}

	public Activity getActivity() {
		return activity;
	}

	public Context getContext() {
		// The same Activity stored by init, returned as a Context.
		return activity;
	}

	public Keyboard getKeyboard() {
		return keyboard;
	}
}
