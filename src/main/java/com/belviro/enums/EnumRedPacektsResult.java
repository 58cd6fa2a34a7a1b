package com.belviro.enums;

public enum EnumRedPacektsResult {
	NOT_AGENT,
	NOT_ENOUGH_MONEY,
	PACKETS_HAS_OVER,
	PACKETS_HAS_RECEIVED,
	PACKETS_HAS_TIMEOUT,
	SUCCESS;
}
