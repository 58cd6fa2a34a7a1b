package com.belviro.hmt.service;

/**
 * 断线与重连监听
 */
public interface DisConnectProcessor extends ConnectProcessor {

	/** 断线时更新界面 */
	void disconnectUI();

	/** 重连成功时更新界面 */
	void sucessConnectUI();

	/** 提示文字更新 */
	void tipsUpdate(String str);
}
