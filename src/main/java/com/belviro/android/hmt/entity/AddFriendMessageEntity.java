/*
 * Holds one friend-request message as a row of the AddFriendMessageEntity table through xUtils
 * annotations, keyed by an integer id and carrying a userId. disposeStatus, isSend, isFriend and
 * readStatus are free strings, so this class enforces no allowed values and callers must agree on
 * them. It has only getters and setters and is Serializable.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.util.Date;
import java.io.Serializable;

@Table(name = "AddFriendMessageEntity")
public class AddFriendMessageEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primary key. With xUtils' default autoGen the int id is filled in on save, so new objects
	 * can leave it at 0.
	 */
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "userId")
	private String userId;

	@Column(name = "disposeStatus")
	private String disposeStatus;
	@Column(name = "friendName")
	private String friendName;
	@Column(name = "isSend")
	private String isSend;
	@Column(name = "isFriend")
	private String isFriend;
	@Column(name = "nickName")
	private String nickName;
	/**
	 * The field picUrl maps to the column picURL, so queries by column name must use that
	 * spelling.
	 */
	@Column(name = "picURL")
	private String picUrl;
	@Column(name = "remark")
	private String remark;
	/**
	 * Stored as a Date column, and null until set.
	 */
	@Column(name = "date")
	private Date date;
	@Column(name = "readStatus")
	private String readStatus;


	public String getDisposeStatus() {
		return disposeStatus;
	}

	public void setDisposeStatus(String disposeStatus) {
		this.disposeStatus = disposeStatus;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getIsSend() {
		return isSend;
	}

	public void setIsSend(String isSend) {
		this.isSend = isSend;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
