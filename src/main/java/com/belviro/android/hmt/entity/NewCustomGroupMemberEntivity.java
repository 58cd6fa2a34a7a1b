/*
 * Maps one group member to the xUtils table NewCustomGroupMemberEntivity. The groupId column links
 * the row to a group, groupMemId identifies the member, and the member's name, nickname, type,
 * picture and a userName are stored alongside.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.io.Serializable;

@Table(name = "NewCustomGroupMemberEntivity")
public class NewCustomGroupMemberEntivity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Only id is declared as the key, so several rows may repeat the same groupId or groupMemId
	 * values.
	 */
	@Column(name = "id", isId = true)
	private int id;
	/**
	 * An int, while groupMemId is a String, so lookups by group compare numbers and lookups by
	 * member compare text.
	 */
	@Column(name = "groupId")
	private int groupId;
	@Column(name = "groupMemId")
	private String groupMemId;

	@Column(name = "groupMemName")
	private String groupMemName;
	@Column(name = "groupMemNickName")
	private String groupMemNickName;
	@Column(name = "groupMemberType")
	private String groupMemberType;
	@Column(name = "userName")
	private String userName;
	/**
	 * Here the field name matches the column picURL, whereas in HMColleague the field picUrl maps
	 * to that same column name.
	 */
	@Column(name = "picURL")
	private String picURL;


	public String getGroupMemName() {
		return groupMemName;
	}

	public void setGroupMemName(String groupMemName) {
		this.groupMemName = groupMemName;
	}

	public String getGroupMemNickName() {
		return groupMemNickName;
	}

	public void setGroupMemNickName(String groupMemNickName) {
		this.groupMemNickName = groupMemNickName;
	}

	public String getGroupMemberType() {
		return groupMemberType;
	}

	public void setGroupMemberType(String groupMemberType) {
		this.groupMemberType = groupMemberType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPicURL() {
		return picURL;
	}

	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupMemId() {
		return groupMemId;
	}

	public void setGroupMemId(String groupMemId) {
		this.groupMemId = groupMemId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
