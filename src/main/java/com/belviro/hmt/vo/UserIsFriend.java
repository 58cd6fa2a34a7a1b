/*
 * Serializable record of a user: id, nickname, motto, picture URL and area, plus a friendship flag
 * and an online flag. Only the friendship flag is boxed.
 */
package com.belviro.hmt.vo;

import java.io.Serializable;

public class UserIsFriend implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;
	/**
	 * Boxed, so it is null until setIsFriend is called. Code that unboxes getIsFriend must allow
	 * for null, unlike the primitive online flag below, which defaults to false.
	 */
	private Boolean isFriend;
	private String nickName;
	private String motto;
	private String picUrl;
	private boolean isOnline;
	private String area;


	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Boolean getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(Boolean isFriend) {
		this.isFriend = isFriend;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMotto() {
		return motto;
	}

	public void setMotto(String motto) {
		this.motto = motto;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * Exposed as getIsOnline rather than isIsOnline. Because the field is primitive, the getter
	 * returns false until it is set.
	 */
	public boolean getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
