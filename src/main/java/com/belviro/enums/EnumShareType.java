/*
 * Four kinds of shared content, kept in their declared ordinal order.
 */
package com.belviro.enums;

/**
 * 分享类型
 */
public enum EnumShareType {
	NEWS,
	WEB,
	GOODS,
	PICTURE;
}
