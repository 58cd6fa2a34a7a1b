package com.belviro.enums;

public enum EnumGroupNoticeType {
	DISMISS,
	EXIT,
	INVITE,
	JOIN,
	REFUSE_JOIN,
	REMOVE,
	REMOVE_ADMINISTRATOR,
	SET_ADMINISTRATOR;
}
