/*
 * Holds one bill line: amounts, a payment method, operate and refund times, a note, and several
 * int codes for type, finance type, refund status and item type. The fields are plain storage with
 * no checks linking them, so a refund amount can be set without a refund time, and the reverse.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class NewBillEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int itemUnique;
	private String typeName;
	/**
	 * A Double wrapper that is null until set, so unboxing it into a double before a null check
	 * throws NullPointerException. refundFinance behaves the same way.
	 */
	private Double finance;
	private Double refundFinance;
	private String paymentMethod;
	/**
	 * A long, while itemDate is a String. The class does not derive one from the other, so both
	 * must be set to stay in step.
	 */
	private long operateTime;
	private long refundTime;
	private String note;
	private int financeType;
	private int type;
	/**
	 * An int code rather than a boolean, starting at 0; the class gives its values no meaning.
	 */
	private int haveRefund;
	private int itemType;
	private String itemDate;


	public int getItemUnique() {
		return itemUnique;
	}

	public void setItemUnique(int itemUnique) {
		this.itemUnique = itemUnique;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public Double getFinance() {
		return finance;
	}

	public void setFinance(Double finance) {
		this.finance = finance;
	}

	public Double getRefundFinance() {
		return refundFinance;
	}

	public void setRefundFinance(Double refundFinance) {
		this.refundFinance = refundFinance;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public long getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(long operateTime) {
		this.operateTime = operateTime;
	}

	public long getRefundTime() {
		return refundTime;
	}

	public void setRefundTime(long refundTime) {
		this.refundTime = refundTime;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getFinanceType() {
		return financeType;
	}

	public void setFinanceType(int financeType) {
		this.financeType = financeType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getHaveRefund() {
		return haveRefund;
	}

	public void setHaveRefund(int haveRefund) {
		this.haveRefund = haveRefund;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getItemDate() {
		return itemDate;
	}

	public void setItemDate(String itemDate) {
		this.itemDate = itemDate;
	}
}
