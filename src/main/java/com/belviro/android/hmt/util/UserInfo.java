/*
 * Plain holder for a third-party login profile: icon, name, gender and note, each null until set.
 */
package com.belviro.android.hmt.util;

/**
 * 第三方登录取得的用户资料，注册时交给 OnLoginListener.onRegister
 */
public class UserInfo {

	/**
	 * Only these two values exist; an unset gender stays null.
	 */
	public static enum Gender {
		BOY, GIRL
	}

	private String userIcon;
	private String userName;
	private Gender userGender;
	private String userNote;

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Gender getUserGender() {
		return userGender;
	}

	public void setUserGender(Gender userGender) {
		this.userGender = userGender;
	}

	public String getUserNote() {
		return userNote;
	}

	public void setUserNote(String userNote) {
		this.userNote = userNote;
	}
}
