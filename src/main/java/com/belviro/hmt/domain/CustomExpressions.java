/*
 * Describes one custom expression by id and url, with a message type string and an optional
 * message id.
 */
package com.belviro.hmt.domain;

import java.io.Serializable;

public class CustomExpressions implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * messageId is an Integer and stays null until set, while id is an int that defaults to 0.
	 */
	private Integer messageId;

	private int id;
	private String url;
	private String messageType;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public Integer getMessageId() {
		return messageId;
	}

	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}
}
