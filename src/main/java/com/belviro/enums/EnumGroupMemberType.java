package com.belviro.enums;

public enum EnumGroupMemberType {
	GROUP_ADMINISTRATOR,
	GROUP_LEADE,
	GROUP_MEMBER,
	NOT_MEMBER;
}
