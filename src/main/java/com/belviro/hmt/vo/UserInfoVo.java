/*
 * Serializable pairing of a UserInfo with an online flag. isOnline and getOnline both return the
 * same field.
 */
package com.belviro.hmt.vo;

import com.belviro.hmt.domain.UserInfo;
import java.io.Serializable;

public class UserInfoVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean online;
	private UserInfo userInfo;


	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public boolean getOnline() {
		return online;
	}
}
