package com.belviro.android.hmt.Interface;

import java.util.List;

/**
 * 列表请求结果回调
 */
public interface ListResponseListener<T> {

	void onSuccess(List<T> list);

	void onFail();
}
