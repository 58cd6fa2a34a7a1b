/*
 * Reports a recharge as a message: a status code, the amount both as a Double and as a string, a
 * note and a title, on top of SuperMessage.
 */
package com.belviro.hmt.domain;

import com.belviro.hmt.vo.SuperMessage;
import java.io.Serializable;

public class RechargeNotice extends SuperMessage {

	private static final long serialVersionUID = 1L;
	/**
	 * rechargeStatus is boxed, so it reads null before it is set.
	 */
	private Integer rechargeStatus;
	private Double finance;
	/**
	 * financeDoule is a String kept beside the Double finance. Setting one leaves the other
	 * unchanged, so both must be set for them to agree.
	 */
	private String financeDoule;
	private String note;
	private String title;






	public Integer getRechargeStatus() {
		return rechargeStatus;
	}

	public void setRechargeStatus(Integer rechargeStatus) {
		this.rechargeStatus = rechargeStatus;
	}

	public Double getFinance() {
		return finance;
	}

	public void setFinance(Double finance) {
		this.finance = finance;
	}

	public String getFinanceDoule() {
		return financeDoule;
	}

	public void setFinanceDoule(String financeDoule) {
		this.financeDoule = financeDoule;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


}
