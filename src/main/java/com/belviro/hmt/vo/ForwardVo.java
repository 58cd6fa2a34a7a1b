/*
 * Links an old message, given by its id and type, to a new forward token and a new message type.
 */
package com.belviro.hmt.vo;

import java.io.Serializable;

public class ForwardVo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * An Integer, so a missing old message id is null.
	 */
	private Integer oldMessageId;
	private String oldMessageType;

	/**
	 * Both new-side fields are strings while the old id is an Integer, so an id and a token are
	 * not interchangeable here.
	 */
	private String newForwardToken;
	private String newMessageType;


	public String getNewForwardToken() {
		return newForwardToken;
	}

	public void setNewForwardToken(String newForwardToken) {
		this.newForwardToken = newForwardToken;
	}

	public String getNewMessageType() {
		return newMessageType;
	}

	public void setNewMessageType(String newMessageType) {
		this.newMessageType = newMessageType;
	}

	public Integer getOldMessageId() {
		return oldMessageId;
	}

	public void setOldMessageId(Integer oldMessageId) {
		this.oldMessageId = oldMessageId;
	}

	public String getOldMessageType() {
		return oldMessageType;
	}

	public void setOldMessageType(String oldMessageType) {
		this.oldMessageType = oldMessageType;
	}
}
