/*
 * Wraps one MessageUpdateResultInfoEntity, which holds the message list. getResInfo returns null
 * until setResInfo is called.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class MessageUpdateResultEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private MessageUpdateResultInfoEntity resInfo;


	public MessageUpdateResultInfoEntity getResInfo() {
		return resInfo;
	}

	public void setResInfo(MessageUpdateResultInfoEntity resInfo) {
		this.resInfo = resInfo;
	}
}
