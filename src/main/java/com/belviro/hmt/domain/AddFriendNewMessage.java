/*
 * Carries a friend-add event as a message. It extends SuperMessage with the friend's name, mark
 * name, id, group id, online flag, full UserInfo and a remark, plus an agree status code. Fields
 * are filled one by one through setters; there is only the default constructor and nothing checks
 * the values.
 */
package com.belviro.hmt.domain;

import com.belviro.hmt.vo.SuperMessage;
import java.util.Date;
import com.belviro.enums.EnumMessageType;
import java.io.Serializable;

public class AddFriendNewMessage extends SuperMessage {

	private static final long serialVersionUID = 1L;
	private String friendname;
	private String friendmarkname;
	private Integer groupid;
	private Integer friendId;
	private boolean friendOnline;
	private UserInfo friendInfo;
	private String remark;
	/**
	 * agreeStatus is a plain int code that starts at 0; this class declares no constants for its
	 * values.
	 */
	private int agreeStatus;


	public String getFriendname() {
		return friendname;
	}

	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}

	public String getFriendmarkname() {
		return friendmarkname;
	}

	public void setFriendmarkname(String friendmarkname) {
		this.friendmarkname = friendmarkname;
	}

	public Integer getGroupid() {
		return groupid;
	}

	public void setGroupid(Integer groupid) {
		this.groupid = groupid;
	}





	public Integer getFriendId() {
		return friendId;
	}

	public void setFriendId(Integer friendId) {
		this.friendId = friendId;
	}

	public boolean isFriendOnline() {
		return friendOnline;
	}

	public void setFriendOnline(boolean friendOnline) {
		this.friendOnline = friendOnline;
	}

	public UserInfo getFriendInfo() {
		return friendInfo;
	}

	public void setFriendInfo(UserInfo friendInfo) {
		this.friendInfo = friendInfo;
	}





	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getAgreeStatus() {
		return agreeStatus;
	}

	public void setAgreeStatus(int agreeStatus) {
		this.agreeStatus = agreeStatus;
	}



	/**
	 * Reads the same field as isFriendOnline, so both accessor names return one value.
	 */
	public boolean getFriendOnline() {
		return friendOnline;
	}


}
