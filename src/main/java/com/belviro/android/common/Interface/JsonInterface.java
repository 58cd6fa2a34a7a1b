/*
 * Callback contract for network requests, delivering results as one object or a list, with or
 * without a request code, alongside error, cancellation and completion notifications.
 */
package com.belviro.android.common.Interface;

import java.util.List;

import org.xutils.common.Callback;

public interface JsonInterface {
	/**接收json字符串转换为实体类*/
	void onReceiveMsg(Object t);
	/**接收实体类*/
	void onReceiveMsg(Object t, int requestWhat);

	/**接收json字符串转换为实体类*/
	void onReceiveMsg(List<? extends Object> list);
	/**接收实体类*/
	void onReceiveMsg(List<? extends Object> list, int requestWhat);
	/**返回异常 返回http请求错误代码*/
	void onError(Throwable ex);
	/**返回异常信息*/
	void onError(Throwable ex, int requestWhat);

	/**返回用户取消了本次操作*/
	void onCancelled(Callback.CancelledException cex);
	/**返回请求结束*/
	void onFinished();
}
