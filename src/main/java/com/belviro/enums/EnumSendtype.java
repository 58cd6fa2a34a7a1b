package com.belviro.enums;

public enum EnumSendtype {
	CUSTOM_GROUP_SEND,
	GROUP_SEND,
	SELF_SEND;
}
