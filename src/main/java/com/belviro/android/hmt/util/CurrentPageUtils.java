/*
 * Returns the foreground Activity by delegating to LoginProcessor.getGlobleActivity. It passes on
 * every checked reflection exception that method declares, so callers must handle them.
 */
package com.belviro.android.hmt.util;

import android.app.Activity;

import com.belviro.android.hmt.network.LoginProcessor;

import java.lang.reflect.InvocationTargetException;

/**
 * 当前处于前台的 Activity（与 LoginProcessor.getGlobleActivity 同一做法）
 */
public class CurrentPageUtils {

	public static Activity getGlobleActivity()
			throws ClassNotFoundException, IllegalArgumentException,
			SecurityException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException,
			NoSuchFieldException {
		return LoginProcessor.getGlobleActivity();
	}
}
