/*
 * Holds a refund notice's title, reason, a time string, a payment time and an amount, with no
 * checks between them.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class RefundNoticeEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String reason;
	private String time;
	/**
	 * A Long wrapper that is null until set, while time is a String; the class does not convert
	 * between the two.
	 */
	private Long paymenttime;
	/**
	 * A primitive double, so it reads 0.0 rather than null when unset.
	 */
	private double money;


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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Long getPaymenttime() {
		return paymenttime;
	}

	public void setPaymenttime(Long paymenttime) {
		this.paymenttime = paymenttime;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
