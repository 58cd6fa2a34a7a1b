/*
 * Holds one notice made of a time and type string plus four object slots: recharge, withdrawals,
 * QR pay and refund. Nothing in the class links type to which slot is filled, so readers have to
 * null-check each slot they use.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.domain.WithdrawalsNotice;
import com.belviro.hmt.domain.RechargeNotice;
import com.belviro.hmt.domain.QRPayNotice;
import java.io.Serializable;

public class FirstCloudPayNoticesEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * time is kept as a string exactly as set; nothing here parses or orders it.
	 */
	private String time;
	private String type;
	private RechargeNotice rechargeNotice;
	private WithdrawalsNotice withdrawalsNotice;
	private QRPayNotice qrPayNotice;
	/**
	 * Unlike the other three slots, this one uses RefundNoticeEntity from this package instead of
	 * a domain type.
	 */
	private RefundNoticeEntity refundNotice;


	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public RechargeNotice getRechargeNotice() {
		return rechargeNotice;
	}

	public void setRechargeNotice(RechargeNotice rechargeNotice) {
		this.rechargeNotice = rechargeNotice;
	}

	public WithdrawalsNotice getWithdrawalsNotice() {
		return withdrawalsNotice;
	}

	public void setWithdrawalsNotice(WithdrawalsNotice withdrawalsNotice) {
		this.withdrawalsNotice = withdrawalsNotice;
	}

	public QRPayNotice getQrPayNotice() {
		return qrPayNotice;
	}

	public void setQrPayNotice(QRPayNotice qrPayNotice) {
		this.qrPayNotice = qrPayNotice;
	}

	public RefundNoticeEntity getRefundNotice() {
		return refundNotice;
	}

	public void setRefundNotice(RefundNoticeEntity refundNotice) {
		this.refundNotice = refundNotice;
	}
}
