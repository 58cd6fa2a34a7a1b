package com.belviro.android.hmt.util;

import android.content.Context;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

public class CallUtils {



	/**
	 * 发送数据
	 *
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param parameterType
	 *            参数类型
	 * @param parameterTypeValue
	 *            参数值
	 * @return 是否发送成功
	 */
	public static boolean sendClient(String className, String methodName,
			Class[] parameterType, Object[] parameterTypeValue, Context context) {
		if (!Client.INSTANCE.isConnecting()) {
		}
		return sendClientWithNoTools(className, methodName, parameterType, parameterTypeValue);
	}
	
	/**
	 * 发送数据
	 *
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param parameterType
	 *            参数类型
	 * @param parameterTypeValue
	 *            参数值
	 * @return 是否发送成功
	 */
	public static boolean sendClient(String className, String methodName,
			Class[] parameterType, Object[] parameterTypeValue) {
		return sendClientWithNoTools(className, methodName, parameterType, parameterTypeValue);
	}
	
	
	/**
	 * 直接发送数据
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param parameterType
	 *            参数类型
	 * @param parameterTypeValue
	 *            参数值
	 * @return 是否发送成功
	 */
	public static boolean sendClientWithNoTools(String className, String methodName,
			Class[] parameterType, Object[] parameterTypeValue) {
		Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, className,
				methodName, parameterType, parameterTypeValue, MyApplication.instance.getTicketKey());
		Client.INSTANCE.writeObject(call, false);
		return true;
	}
}
