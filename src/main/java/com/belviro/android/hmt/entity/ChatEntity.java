/*
 * Carries column fields for a chat message: direction, sub type, date, a local message id and
 * message type. The fields have xUtils @Column annotations, but the class itself has no @Table.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import java.util.Date;
import java.io.Serializable;

public class ChatEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(name = "fromOrTo")
	private String fromOrTo;
	@Column(name = "subType")
	private String subType;
	@Column(name = "date")
	private Date date;
	/**
	 * An Integer rather than an int, so a message without a local id keeps null instead of 0.
	 */
	@Column(name = "localNetMessageId")
	private Integer localNetMessageId;
	@Column(name = "messageType")
	private String messageType;


	public String getFromOrTo() {
		return fromOrTo;
	}

	public void setFromOrTo(String fromOrTo) {
		this.fromOrTo = fromOrTo;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Integer getLocalNetMessageId() {
		return localNetMessageId;
	}

	public void setLocalNetMessageId(Integer localNetMessageId) {
		this.localNetMessageId = localNetMessageId;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

}
