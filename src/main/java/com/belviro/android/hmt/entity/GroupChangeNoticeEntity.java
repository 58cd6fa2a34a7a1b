package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import java.io.Serializable;

/**
 * The columns every group notice keeps (deleted manager or member, dismissed, left, set as
 * manager, join request, refused join); each notice kind has its own table.
 */
public abstract class GroupChangeNoticeEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "userName")
	private String userName;

	@Column(name = "noticeId")
	private String noticeId;
	@Column(name = "picURL")
	private String picUrl;
	@Column(name = "groupName")
	private String groupName;


	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
