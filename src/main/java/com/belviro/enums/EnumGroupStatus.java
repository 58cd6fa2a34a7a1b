/*
 * Two states a FriendGroup can hold in its status field.
 */
package com.belviro.enums;

/**
 * 好友分组状态：DISDELETEBLE 为不可删除的分组（如“陌生人”）
 */
public enum EnumGroupStatus {
	NORMAL,
	DISDELETEBLE;
}
