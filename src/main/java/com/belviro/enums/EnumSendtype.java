/*
 * Three send targets, used by RedPackets.sendtype and RedPacketsMessage.sendtype.
 */
package com.belviro.enums;

/**
 * 红包发送对象：个人、地区群、自建群
 */
public enum EnumSendtype {
	SELF_SEND,
	GROUP_SEND,
	CUSTOM_GROUP_SEND;
}
