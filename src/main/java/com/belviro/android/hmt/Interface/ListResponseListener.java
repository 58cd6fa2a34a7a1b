/*
 * Callback for list requests; onFail(Object) forwards to onFail() unless overridden.
 */
package com.belviro.android.hmt.Interface;

import java.util.List;

/**
 * 列表请求结果回调。失败回调有两种形式：不带参数，或带一个错误说明；使用者覆盖其中需要的一个
 */
public interface ListResponseListener<T> {

	void onSuccess(List<T> list);

	default void onFail() {
	}

	default void onFail(Object object) {
		onFail();
	}
}
