/*
 * Serializable transfer record holding an id, a status, an amount, a remark, a username, a
 * friendname, and transfer and receive times. It stands apart from SuperMessage, and its setters
 * store values without checks.
 */
package com.belviro.hmt.domain;

import java.util.Date;
import java.io.Serializable;

public class TransferAccount implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * Primitive int, so an unset status reads 0; the code here gives its values no meaning.
	 */
	private int status;
	/**
	 * Integer, so a missing amount is null rather than 0.
	 */
	private Integer money;
	private String remark;
	private String friendname;
	private String username;
	private Date receiveTime;
	private Date transferTime;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Integer getMoney() {
		return money;
	}

	public void setMoney(Integer money) {
		this.money = money;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFriendname() {
		return friendname;
	}

	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Date getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}

	public Date getTransferTime() {
		return transferTime;
	}

	public void setTransferTime(Date transferTime) {
		this.transferTime = transferTime;
	}
}
