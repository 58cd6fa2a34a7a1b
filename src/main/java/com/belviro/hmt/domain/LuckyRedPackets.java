/*
 * Adds a boxed totalmoney to RedPackets, kept apart from the inherited double money field and null
 * until set.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumSendtype;
public class LuckyRedPackets extends RedPackets {

	private static final long serialVersionUID = 1L;
	private Double totalmoney;


	public Double getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(Double totalmoney) {
		this.totalmoney = totalmoney;
	}














}
