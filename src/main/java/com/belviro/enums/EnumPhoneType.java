package com.belviro.enums;

public enum EnumPhoneType {
	HUAWEI,
	XIAOMI;
}
