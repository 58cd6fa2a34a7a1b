/*
 * Lists client platforms. Each constant is bound at construction to a class root path constant
 * from ConstantTools and read back through getClientClassPath.
 */
package com.belviro.enums;

import com.belviro.tools.ConstantTools;

/**
 * 客户端类型，带有反射加载客户端处理类时使用的包路径
 */
public enum EnumClient {
	ANDRIOD(ConstantTools.CLIENT_ANDRIOD_CLASS_ROOT_PATH),
	WINDOWS(ConstantTools.CLIENT_WINDOWS_CLASS_ROOT_PATH);

	private String clientClassPath;

	private EnumClient(String clientClassPath) {
		this.clientClassPath = clientClassPath;
	}

	public String getClientClassPath() {
		return clientClassPath;
	}
}
