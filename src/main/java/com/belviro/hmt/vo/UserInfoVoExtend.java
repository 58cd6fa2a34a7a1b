/*
 * Adds a second online flag, ifOnline, held apart from the inherited online field.
 */
package com.belviro.hmt.vo;

public class UserInfoVoExtend extends UserInfoVo {

	private static final long serialVersionUID = 1L;
	private boolean ifOnline;


	public boolean isIfOnline() {
		return ifOnline;
	}

	public void setIfOnline(boolean ifOnline) {
		this.ifOnline = ifOnline;
	}
}
