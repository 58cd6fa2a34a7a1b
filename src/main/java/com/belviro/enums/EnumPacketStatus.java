/*
 * Four red packet states, held in RedPackets.packetsstatus.
 */
package com.belviro.enums;

/**
 * 红包状态
 */
public enum EnumPacketStatus {
	NORMAL,
	RECEIVED,
	OVER,
	TIMEOUT;
}
