/*
 * Adds a password string to RedPackets. It is stored and returned exactly as given, with no checks
 * here.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumSendtype;
public class PasswordRedPackets extends RedPackets {

	private static final long serialVersionUID = 1L;
	private String password;


	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}


















}
