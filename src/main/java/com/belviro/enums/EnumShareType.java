package com.belviro.enums;

public enum EnumShareType {
	;
}
