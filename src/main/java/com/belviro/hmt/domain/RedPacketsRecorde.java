/*
 * Holds one red packet history entry: whether it was received or sent, the packet type, the
 * friend's head picture and mark name, the time, the amount and a user name. It is a plain
 * serializable holder with one getter and one setter per field.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumPacketsType;

import java.util.Date;
import com.belviro.enums.EnumRecoderType;
import java.io.Serializable;

public class RedPacketsRecorde implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * type uses EnumRecoderType, whose constants are RECEVIE and SEND.
	 */
	private EnumRecoderType type;
	private String friendheadpic;
	private EnumPacketsType pacekettype;
	private String friendmarkname;
	/**
	 * time is a java.util.Date, which is mutable and returned by reference from getTime, so
	 * changing that object also changes the record.
	 */
	private Date time;
	private double money;
	private String username;


	public EnumRecoderType getType() {
		return type;
	}

	public void setType(EnumRecoderType type) {
		this.type = type;
	}

	public String getFriendheadpic() {
		return friendheadpic;
	}

	public void setFriendheadpic(String friendheadpic) {
		this.friendheadpic = friendheadpic;
	}

	public EnumPacketsType getPacekettype() {
		return pacekettype;
	}

	public void setPacekettype(EnumPacketsType pacekettype) {
		this.pacekettype = pacekettype;
	}

	public String getFriendmarkname() {
		return friendmarkname;
	}

	public void setFriendmarkname(String friendmarkname) {
		this.friendmarkname = friendmarkname;
	}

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
