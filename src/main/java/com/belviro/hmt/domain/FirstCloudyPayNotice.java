/*
 * Wraps one of four payment notices, a QR payment, refund, withdrawal or recharge, as a
 * SuperMessage. Each constructor goes through the matching setter, which stores the notice, copies
 * its time and username onto the message and sets the matching EnumMessageType, so the outer
 * message carries the same type, time and user fields as other messages. Calling a second setter
 * overwrites the type, time and username but leaves the earlier notice field set.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.vo.SuperMessage;

/**
 * @describe  第一云支付通知类型
 */
public class FirstCloudyPayNotice extends SuperMessage {

	private static final long serialVersionUID = -5126910172356241365L;
	
	private QRPayNotice qrPayNotice;
	
	private RefundNotice refundNotice;
	
	private WithdrawalsNotice withdrawalsNotice;
	
	//充值通知
	private RechargeNotice rechargeNotice;
	
	public FirstCloudyPayNotice() {
		super();
	}

	public FirstCloudyPayNotice(QRPayNotice qrPayNotice) {
		super();
		this.setQrPayNotice(qrPayNotice);
	}

	public FirstCloudyPayNotice(RefundNotice refundNotice) {
		super();
		this.setRefundNotice(refundNotice);
	}

	public FirstCloudyPayNotice(WithdrawalsNotice withdrawalsNotice) {
		super();
		this.setWithdrawalsNotice(withdrawalsNotice);
	}

	public FirstCloudyPayNotice(RechargeNotice rechargeNotice) {
		super();
		this.setRechargeNotice(rechargeNotice);
	}

	public QRPayNotice getQrPayNotice() {
		return qrPayNotice;
	}

	/**
	 * The notice must not be null, because its time and username are read at once; the same holds
	 * for the other three setters.
	 */
	public void setQrPayNotice(QRPayNotice qrPayNotice) {
		this.qrPayNotice = qrPayNotice;
		this.setTime(qrPayNotice.getTime());
		this.setType(EnumMessageType.MESSAGE_QR_PAY_NOTICE);
		this.setUsername(qrPayNotice.getUsername());
	}

	public RefundNotice getRefundNotice() {
		return refundNotice;
	}

	public void setRefundNotice(RefundNotice refundNotice) {
		this.refundNotice = refundNotice;
		this.setTime(refundNotice.getTime());
		this.setType(EnumMessageType.REFUND_NOTICE);
		this.setUsername(refundNotice.getUsername());
	}

	public WithdrawalsNotice getWithdrawalsNotice() {
		return withdrawalsNotice;
	}

	public void setWithdrawalsNotice(WithdrawalsNotice withdrawalsNotice) {
		this.withdrawalsNotice = withdrawalsNotice;
		this.setTime(withdrawalsNotice.getTime());
		this.setType(EnumMessageType.MESSAGE_WITHDRAWS_NOTICE);
		this.setUsername(withdrawalsNotice.getUsername());
	}

	public RechargeNotice getRechargeNotice() {
		return rechargeNotice;
	}

	public void setRechargeNotice(RechargeNotice rechargeNotice) {
		this.rechargeNotice = rechargeNotice;
		this.setTime(rechargeNotice.getTime());
		this.setType(EnumMessageType.MESSAGE_RECHARGE_NOTICE);
		this.setUsername(rechargeNotice.getUsername());
	}
	
	
}
