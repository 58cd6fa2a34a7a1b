/*
 * Eight kinds of group event, stored in GroupNotice.noticeType to tell them apart.
 */
package com.belviro.enums;

/**
 * 群通知类型
 */
public enum EnumGroupNoticeType {
	JOIN,
	REFUSE_JOIN,
	DISMISS,
	INVITE,
	EXIT,
	SET_ADMINISTRATOR,
	REMOVE_ADMINISTRATOR,
	REMOVE;
}
