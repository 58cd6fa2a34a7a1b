/*
 * Carries the display fields of one notice entry: two text lines, a picture URL, a nickname, a
 * type, a state and a notice id, all Strings, plus one boolean click flag. Any String not yet set
 * reads as null.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class GroupNoticesShow implements Serializable {

	private static final long serialVersionUID = 1L;
	private String tipDown;
	private boolean isclcik;
	private String type;
	private String tipUp;
	private String nickName;
	private String picUrl;
	/**
	 * A String here, unlike the int state in GroupHeadInfoEntity and InfoMessageList.
	 */
	private String state;
	private String noticeId;


	public String getTipDown() {
		return tipDown;
	}

	public void setTipDown(String tipDown) {
		this.tipDown = tipDown;
	}

	public boolean getIsclcik() {
		return isclcik;
	}

	public void setIsclcik(boolean isclcik) {
		this.isclcik = isclcik;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTipUp() {
		return tipUp;
	}

	public void setTipUp(String tipUp) {
		this.tipUp = tipUp;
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

	/**
	 * A second reader of isclcik that returns the same value as getIsclcik.
	 */
	public boolean isclcik() {
		return isclcik;
	}
}
