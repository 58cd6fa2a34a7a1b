/*
 * Holds one red packet with the data needed to show and track it: an EnumPacketsType, an id, a
 * remark, the user's name, head picture and mark name, a send target, an amount, a count, a status
 * and a time. It also holds a friend's name, mark name and head picture, a position, and a group
 * name and mark. LuckyRedPackets and PasswordRedPackets each add one field, while FanRedPackets
 * and NormalRedPackets add none. Each field is set through its own setter, and nothing here ties
 * the fields together or checks them.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumPacketStatus;
import com.belviro.enums.EnumSendtype;
import com.belviro.enums.EnumPacketsType;
import java.io.Serializable;

public class RedPackets implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * packettype is null until set. It is spelled packettype here but pacekettype in
	 * RedPacketsRecorde, so their accessor names differ.
	 */
	private EnumPacketsType packettype;
	/**
	 * id is a boxed Integer, the same type as RedPacketsPrivateMessage.pacektid.
	 */
	private Integer id;
	private String remark;
	private String userHeadPic;
	private String userMarkName;
	private String username;
	private EnumSendtype sendtype;
	/**
	 * money and num are primitives that read 0 on a new instance, so an unset packet shows zero
	 * rather than null.
	 */
	private double money;
	private int num;
	/**
	 * packetsstatus is null until set and takes one of the four EnumPacketStatus values.
	 */
	private EnumPacketStatus packetsstatus;
	/**
	 * time is kept as a String, unlike the Date used in Bill and RedPacketsRecorde, so it is not
	 * parsed here.
	 */
	private String time;
	private String friendMarkName;
	private String friendname;
	private String position;
	private String friendHeadPic;
	private String groupName;
	private String groupmark;


	public EnumPacketsType getPackettype() {
		return packettype;
	}

	public void setPackettype(EnumPacketsType packettype) {
		this.packettype = packettype;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserHeadPic() {
		return userHeadPic;
	}

	public void setUserHeadPic(String userHeadPic) {
		this.userHeadPic = userHeadPic;
	}

	public String getUserMarkName() {
		return userMarkName;
	}

	public void setUserMarkName(String userMarkName) {
		this.userMarkName = userMarkName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public EnumSendtype getSendtype() {
		return sendtype;
	}

	public void setSendtype(EnumSendtype sendtype) {
		this.sendtype = sendtype;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public EnumPacketStatus getPacketsstatus() {
		return packetsstatus;
	}

	public void setPacketsstatus(EnumPacketStatus packetsstatus) {
		this.packetsstatus = packetsstatus;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFriendMarkName() {
		return friendMarkName;
	}

	public void setFriendMarkName(String friendMarkName) {
		this.friendMarkName = friendMarkName;
	}

	public String getFriendname() {
		return friendname;
	}

	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getFriendHeadPic() {
		return friendHeadPic;
	}

	public void setFriendHeadPic(String friendHeadPic) {
		this.friendHeadPic = friendHeadPic;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupmark() {
		return groupmark;
	}

	public void setGroupmark(String groupmark) {
		this.groupmark = groupmark;
	}
}
