/*
 * Serializable login reply holding a message code, an error flag that is false until set, a ticket
 * record and a User. The ticket record is the inner LoginEntity, which carries a username and an
 * encryption key string.
 */
package com.belviro.android.common.entity;

import java.io.Serializable;

public class LoginUserEntity implements Serializable {

	private String msgCode;
	private boolean error;
	private LoginEntity ticketVo;
	private User user;

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public LoginEntity getTicketVo() {
		return ticketVo;
	}

	public void setTicketVo(LoginEntity ticketVo) {
		this.ticketVo = ticketVo;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Not static, so each LoginEntity needs an enclosing LoginUserEntity to be created.
	 * Serializing one also writes the enclosing object through its hidden outer reference.
	 */
	public class LoginEntity implements Serializable{
		private String username;
		private String ticketEncryptKey;

		public LoginEntity() {
		}

		public LoginEntity(String username, String ticketEncryptKey) {
			this.username = username;
			this.ticketEncryptKey = ticketEncryptKey;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getTicketEncryptKey() {
			return ticketEncryptKey;
		}

		public void setTicketEncryptKey(String ticketEncryptKey) {
			this.ticketEncryptKey = ticketEncryptKey;
		}
	}

}
