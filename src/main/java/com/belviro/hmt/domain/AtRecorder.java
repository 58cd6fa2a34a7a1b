/*
 * Records one @-mention by message id, group id and user name.
 */
package com.belviro.hmt.domain;

import java.io.Serializable;

public class AtRecorder implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer messageId;
	private String groupid;
	private String username;


	public AtRecorder() {
	}

	/**
	 * Sets all three fields at once; the no-arg constructor leaves them null. groupid is a String
	 * here, unlike the Integer group ids in Friend.
	 */
	public AtRecorder(Integer messageId, String groupid, String username) {
		this.messageId = messageId;
		this.groupid = groupid;
		this.username = username;
	}

	public Integer getMessageId() {
		return messageId;
	}

	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
