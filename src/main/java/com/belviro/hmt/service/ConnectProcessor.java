package com.belviro.hmt.service;

/**
 * 连接建立后的处理（如发送登录请求）
 */
public interface ConnectProcessor extends SuperConnectProcessor {

	/** 连接已建立 */
	void connectAction();
}
