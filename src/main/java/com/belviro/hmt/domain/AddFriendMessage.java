/*
 * Adds friend details to SuperMessage: the friend's name, remark name, group id, online flag and
 * profile. Two instances count as equal when their username and friendname match, so a list lookup
 * such as contains treats repeats for the same pair as one.
 */
package com.belviro.hmt.domain;

import com.belviro.hmt.vo.SuperMessage;

@SuppressWarnings("rawtypes")
public class AddFriendMessage extends SuperMessage {

	private static final long serialVersionUID = 1L;

	private Integer groupid;
	private String friendmarkname;
	private String friendname;
	private boolean isFriendOnline;
	private UserInfo friendInfo;

	
	public AddFriendMessage() {
		super();
	}

	public AddFriendMessage(SuperMessage superMessage) {
		super(superMessage);
	}

	public Integer getGroupid() {
		return groupid;
	}

	public void setGroupid(Integer groupid) {
		this.groupid = groupid;
	}

	public String getFriendmarkname() {
		return friendmarkname;
	}

	public void setFriendmarkname(String friendmarkname) {
		this.friendmarkname = friendmarkname;
	}

	public UserInfo getFriendInfo() {
		return friendInfo;
	}

	public void setFriendInfo(UserInfo friendInfo) {
		this.friendInfo = friendInfo;
	}

	public boolean isFriendOnline() {
		return isFriendOnline;
	}

	public void setFriendOnline(boolean isFriendOnline) {
		this.isFriendOnline = isFriendOnline;
	}

	public String getFriendname() {
		return friendname;
	}

	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}

	/**
	 * Both the username and the friendname of the other object must be non-null. For example, two
	 * messages from "a" to "b" are equal whatever their group id, remark name or online flag,
	 * while one with a null name on either side is never equal to another.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof AddFriendMessage) {
			AddFriendMessage addFriendMessage = (AddFriendMessage) o;
			String useName = addFriendMessage.getUsername();
			String friendName = addFriendMessage.getFriendname();
			return (useName!=null&&friendName!=null&&useName.equals(this.getUsername()) && friendName.equals(this.getFriendname()));
		}else
			return false;
	}

}
