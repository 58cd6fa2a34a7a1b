/*
 * Extends GroupChangeNoticeEntity in its own xUtils table. It adds friendName, requestor, a state
 * string and an int groupId as extra columns.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "NoticeRequestAddGroupEntity")
public class NoticeRequestAddGroupEntity extends GroupChangeNoticeEntity {

	private static final long serialVersionUID = 1L;
	@Column(name = "friendName")
	private String friendName;
	/**
	 * An int column that starts at 0, so a row saved before setGroupId runs holds 0.
	 */
	@Column(name = "groupId")
	private int groupId;

	/**
	 * Stored as a String column, so it is null until setState runs and can hold any text.
	 */
	@Column(name = "state")
	private String state;
	@Column(name = "requestor")
	private String requestor;


	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRequestor() {
		return requestor;
	}

	public void setRequestor(String requestor) {
		this.requestor = requestor;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
