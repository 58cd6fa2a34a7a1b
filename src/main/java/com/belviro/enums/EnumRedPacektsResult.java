/*
 * Six outcomes a red packet operation can report, led by SUCCESS.
 */
package com.belviro.enums;

/**
 * 红包操作结果
 */
public enum EnumRedPacektsResult {
	SUCCESS,
	NOT_AGENT,
	NOT_ENOUGH_MONEY,
	PACKETS_HAS_RECEIVED,
	PACKETS_HAS_OVER,
	PACKETS_HAS_TIMEOUT;
}
