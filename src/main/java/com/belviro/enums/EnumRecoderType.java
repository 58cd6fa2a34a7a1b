package com.belviro.enums;

public enum EnumRecoderType {
	RECEVIE,
	SEND;
}
