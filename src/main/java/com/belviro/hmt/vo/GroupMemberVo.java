/*
 * One group member: a user name, an embedded UserInfo, a numeric group id, a group nickname, a
 * member type and a member id string.
 */
package com.belviro.hmt.vo;

import com.belviro.enums.EnumGroupMemberType;

import com.belviro.hmt.domain.UserInfo;
import java.io.Serializable;

public class GroupMemberVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private UserInfo userInfo;
	/**
	 * Primitive int that reads 0 when unset, while SuperGroupMessage keeps groupid as a String, so
	 * moving a value between them needs parsing.
	 */
	private int groupId;
	private String groupNickName;
	private EnumGroupMemberType memberType;
	/**
	 * A String, unlike the int groupId, and nothing here checks it against that id.
	 */
	private String groupMemberId;


	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupNickName() {
		return groupNickName;
	}

	public void setGroupNickName(String groupNickName) {
		this.groupNickName = groupNickName;
	}

	public EnumGroupMemberType getMemberType() {
		return memberType;
	}

	public void setMemberType(EnumGroupMemberType memberType) {
		this.memberType = memberType;
	}

	public String getGroupMemberId() {
		return groupMemberId;
	}

	public void setGroupMemberId(String groupMemberId) {
		this.groupMemberId = groupMemberId;
	}

}
