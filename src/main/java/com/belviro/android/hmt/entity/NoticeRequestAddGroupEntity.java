package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.io.Serializable;

@Table(name = "NoticeRequestAddGroupEntity")
public class NoticeRequestAddGroupEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "userName")
	private String userName;
	@Column(name = "friendName")
	private String friendName;
	@Column(name = "groupId")
	private int groupId;

	@Column(name = "state")
	private String state;
	@Column(name = "noticeId")
	private String noticeId;
	@Column(name = "requestor")
	private String requestor;
	@Column(name = "picURL")
	private String picUrl;
	@Column(name = "groupName")
	private String groupName;


	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getRequestor() {
		return requestor;
	}

	public void setRequestor(String requestor) {
		this.requestor = requestor;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
