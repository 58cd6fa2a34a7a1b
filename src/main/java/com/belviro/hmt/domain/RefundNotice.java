/*
 * Refund notice carried as a SuperMessage. It adds a payment time, title, reason and amount, each
 * read and written through plain accessors with no checks, so any of them may be null.
 */
package com.belviro.hmt.domain;

import com.belviro.hmt.vo.SuperMessage;
import java.util.Date;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumMessageStatus;
import java.io.Serializable;

public class RefundNotice extends SuperMessage {

	private static final long serialVersionUID = 1L;
	/**
	 * The getter and setter pass this Date object through unchanged, so a caller that mutates it
	 * changes this notice.
	 */
	private Date paymenttime;

	private String title;
	private String reason;
	private Double money;






	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

















	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public Date getPaymenttime() {
		return paymenttime;
	}

	public void setPaymenttime(Date paymenttime) {
		this.paymenttime = paymenttime;
	}
}
