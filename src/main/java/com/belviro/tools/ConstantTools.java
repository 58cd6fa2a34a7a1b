/*
 * Shared constants: host and port for the main and file connections, push role codes as the
 * strings "0" to "3", and package prefixes for reflective class loading. Each prefix ends in "."
 * so a simple class name can be appended.
 */
package com.belviro.tools;

public class ConstantTools {

	public static final String HMT_SERVER_HOST="192.168.0.150";
	/** tcp Android 连接服务是主连接端口，tcp 传递 从连接端口*/
	public static final int HMT_SERVER_MAIN_PORT=5567;
	
	/**
	 * The file endpoint currently has the same host and port as the main one.
	 */
	public static final String HMT_SERVER_FILE_HOST="192.168.0.150";
	/** tcp Android 连接服务是主连接端口，tcp 传递 从连接端口*/
	public static final int HMT_SERVER_FILE_PORT=5567;
	
	/** 推送身份定义 */
	public static final String POSITION_ORDINARY="0";
	public static final String POSITION_AGNET="1";
	public static final String POSITION_COMPANNY="2";
	public static final String POSITION_ADMINISTRATOR="3";
	
	/**
	 * 用于反射时
	 * 加载服务器端类
	 */
	public static final String SERVER_WINDOWS_CLASS_ROOT_PATH = "com.belviro.hmt.action.";
	public static final String SERVER_ANDRIOD_CLASS_ROOT_PATH = "com.belviro.hmt.action.";
	
	
	/**
	 * Client prefixes differ per platform, and file transfer has its own package.
	 */
	public static final String CLIENT_WINDOWS_CLASS_ROOT_PATH = "com.belviro.window.hmt.processor.";
	public static final String CLIENT_ANDRIOD_CLASS_ROOT_PATH = "com.belviro.android.hmt.network.";
	public static final String CLIENT_FILE_TRANSFER_CLASS_ROOT_PATH = "com.belviro.hmt.service.";
}
