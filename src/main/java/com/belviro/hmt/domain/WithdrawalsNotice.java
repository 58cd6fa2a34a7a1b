/*
 * Withdrawal notice on top of SuperMessage, holding a title, amount, withdrawal type, bank,
 * withdrawal and receive times, and a note, all set and read without checks.
 */
package com.belviro.hmt.domain;

import com.belviro.hmt.vo.SuperMessage;
import java.io.Serializable;

public class WithdrawalsNotice extends SuperMessage {

	private static final long serialVersionUID = 1L;
	private String title;
	private Double finance;
	/**
	 * Primitive int, so an unset type reads 0; no meaning for its values is defined here.
	 */
	private int withdrawsType;
	private String bank;
	/**
	 * Both times are strings rather than Date values as in RefundNotice, so callers must format
	 * and parse them.
	 */
	private String withdrawsTime;
	private String receiveTime;
	private String note;






	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Double getFinance() {
		return finance;
	}

	public void setFinance(Double finance) {
		this.finance = finance;
	}

	public int getWithdrawsType() {
		return withdrawsType;
	}

	public void setWithdrawsType(int withdrawsType) {
		this.withdrawsType = withdrawsType;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getWithdrawsTime() {
		return withdrawsTime;
	}

	public void setWithdrawsTime(String withdrawsTime) {
		this.withdrawsTime = withdrawsTime;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}


}
