/*
 * Reports a QR payment as a message: a qrType code, the friend's name and mark name, the amount in
 * finance and a title, on top of SuperMessage.
 */
package com.belviro.hmt.domain;

import com.belviro.hmt.vo.SuperMessage;
import java.io.Serializable;

public class QRPayNotice extends SuperMessage {

	private static final long serialVersionUID = 1L;
	/**
	 * qrType is a bare int starting at 0, and its codes are not named in this class.
	 */
	private int qrType;
	private String friendMarkName;
	private String friendName;
	/**
	 * finance is a boxed Double and may be null.
	 */
	private Double finance;
	private String title;






	public int getQrType() {
		return qrType;
	}

	public void setQrType(int qrType) {
		this.qrType = qrType;
	}

	public String getFriendMarkName() {
		return friendMarkName;
	}

	public void setFriendMarkName(String friendMarkName) {
		this.friendMarkName = friendMarkName;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public Double getFinance() {
		return finance;
	}

	public void setFinance(Double finance) {
		this.finance = finance;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


}
