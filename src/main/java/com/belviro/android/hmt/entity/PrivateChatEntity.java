/*
 * Maps a private chat record to the xUtils table PrivateChatEntity on top of ChatEntity. It adds
 * an int id key and string columns for subId, friend name, head picture, status, mark name,
 * position and userName. PrivateChatAudio and PrivateChatMap extend it under their own table
 * names, so they inherit these fields.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.util.Date;
@Table(name = "PrivateChatEntity")
public class PrivateChatEntity extends ChatEntity {
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "subId")
	private String subId;
	@Column(name = "friendName")
	private String friendName;
	/**
	 * The field head_pic is stored in the column headpic. Renaming the field does not move the
	 * data, but editing this string does.
	 */
	@Column(name = "headpic")
	private String head_pic;
	@Column(name = "status")
	private String status;
	@Column(name = "markName")
	private String markName;
	@Column(name = "position")
	private String position;
	@Column(name = "userName")
	private String userName;


	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}







	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}





	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
