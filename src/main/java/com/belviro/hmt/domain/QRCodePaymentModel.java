/*
 * Holds the data for a QR code payment: a head picture, a mark name and a nick name, a store id, a
 * money amount and a user name. It is a plain serializable holder with one getter and one setter
 * per field.
 */
package com.belviro.hmt.domain;

import java.io.Serializable;

public class QRCodePaymentModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String headPic;
	private String markName;
	private String nickName;
	/**
	 * storeId is a primitive and reads 0 until it is set.
	 */
	private int storeId;
	/**
	 * money is a boxed Double and null until set, so unboxing it in arithmetic before it is
	 * assigned throws NullPointerException.
	 */
	private Double money;
	private String userName;


	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
