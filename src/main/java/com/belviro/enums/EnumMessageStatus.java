package com.belviro.enums;

public enum EnumMessageStatus {
	HAS_READ,
	NOT_READ;
}
