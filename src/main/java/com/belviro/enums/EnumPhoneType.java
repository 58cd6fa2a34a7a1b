/*
 * Five phone vendor constants, with OTHER covering any vendor not listed.
 */
package com.belviro.enums;

/**
 * 手机厂商（推送通道）
 */
public enum EnumPhoneType {
	HUAWEI,
	XIAOMI,
	OPPO,
	VIVO,
	OTHER;
}
