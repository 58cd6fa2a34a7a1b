/*
 * Holds one bill entry: a time, an amount, an id, a text description and an EnumBillType tag.
 */
package com.belviro.hmt.domain;

import java.util.Date;
import com.belviro.enums.EnumBillType;
import java.io.Serializable;

public class Bill implements Serializable {

	private static final long serialVersionUID = 1L;
	private Date time;
	/**
	 * money is a binary double, so a value like 0.1 is stored only approximately.
	 */
	private double money;
	private int id;
	private String info;
	private EnumBillType billtype;


	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public EnumBillType getBilltype() {
		return billtype;
	}

	public void setBilltype(EnumBillType billtype) {
		this.billtype = billtype;
	}
}
