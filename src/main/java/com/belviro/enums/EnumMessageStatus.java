/*
 * A read flag held as an enum, giving a message exactly two states.
 */
package com.belviro.enums;

/**
 * 消息已读状态
 */
public enum EnumMessageStatus {
	HAS_READ,
	NOT_READ;
}
