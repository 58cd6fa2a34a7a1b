/*
 * Four group roles; their declared order fixes each constant's ordinal.
 */
package com.belviro.enums;

/**
 * 群成员身份：群主、管理员、成员、非成员
 */
public enum EnumGroupMemberType {
	GROUP_LEADE,
	GROUP_ADMINISTRATOR,
	GROUP_MEMBER,
	NOT_MEMBER;
}
