package com.belviro.enums;

/**
 * 红包记录类型：收到的 / 发出的
 */
public enum EnumRecoderType {
	RECEVIE,
	SEND;
}
