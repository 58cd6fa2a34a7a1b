package com.belviro.hmt.service;

/**
 * 连接过程回调
 */
public interface SuperConnectProcessor {

	/** 开始连接服务器 */
	void beginConnecting();

	/** 连接服务器出错 */
	void loginException();
}
