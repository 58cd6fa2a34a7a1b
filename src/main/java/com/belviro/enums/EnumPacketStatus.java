package com.belviro.enums;

public enum EnumPacketStatus {
	TIMEOUT;
}
