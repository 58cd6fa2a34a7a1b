/*
 * Listener told when an external interaction succeeds with data or is cancelled.
 */
package com.belviro.android.common.Interface;

public interface ShareToInterface {
	
	/**
	 * 第三方交互成功后处理数据方法
	 * */
	void sucessTo(Object param);
	
	/**
	 *第三方交互取消
	 * */
	void cancel();
}
