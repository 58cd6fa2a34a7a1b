/*
 * Holds a list of SuperMessage objects. The getter returns the same list reference the setter
 * received, or null if the setter has not run.
 */
package com.belviro.android.hmt.entity;

import java.util.List;
import com.belviro.hmt.vo.SuperMessage;
import java.io.Serializable;

public class MessageUpdateResultInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<SuperMessage> messages;


	public List<SuperMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<SuperMessage> messages) {
		this.messages = messages;
	}
}
