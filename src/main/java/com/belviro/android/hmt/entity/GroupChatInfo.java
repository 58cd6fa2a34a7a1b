/*
 * Maps one row of the xUtils table groupchatHistroy, a flat record of a group chat message: group
 * and sender names, content, two forms of the time, type codes, red-packet fields, send status, a
 * UUID and two picture paths. Each column is a private field behind a plain getter and setter that
 * runs no checks, so any value, including null, is stored exactly as given.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "groupchatHistroy")
public class GroupChatInfo {
	/**
	 * Marked as the table's id column, but this class has no accessor for it, so code using these
	 * records cannot read or set it through this type.
	 */
	@Column(name = "id",isId=true)
	private int id;
	@Column(name = "groupId")
	private String groupId;
	@Column(name = "friendName")
	private String friendName;
	@Column(name = "groupName")
	private String groupName;
	@Column(name = "content")
	private String content;
	@Column(name = "head_pic")
	private String head_pic;
	/**
	 * The time is kept twice, as text here and as a long in long_time. The setters do not keep the
	 * two in step, so a caller that changes one must also set the other.
	 */
	@Column(name = "time")
	private String time;
	@Column(name = "long_time")
	private long long_time;
	@Column(name = "userName")
	private String userName;
	/**
	 * fromOrTo, GROUP_TYPE and MSG_TYPE are raw int codes with no validation here. An unset one
	 * reads as 0.
	 */
	@Column(name = "fromOrTo")
	private int fromOrTo;
	@Column(name = "GROUP_TYPE")
	private int GROUP_TYPE;
	/**
	 * The red-packet type is text while its id is an int, so an absent type reads null but an
	 * absent id reads 0.
	 */
	@Column(name = "RED_PAPPER_TYPE")
	private String  RED_PAPPER_TYPE;
	@Column(name = "MSG_TYPE")
	private int MSG_TYPE;
	@Column(name = "markName")
	private String markName;
	@Column(name = "RED_PAPPER_ID")
	private int RED_PAPPER_ID;
	/**
	 * Send status is an int in column IS_SEND_OK here. The picture, text and video records store
	 * their isSendOk columns as String.
	 */
	@Column(name = "IS_SEND_OK")
	private int isSendOk;
	@Column(name = "UUID")
	private String uuid;
	/**
	 * Thumbnail and original-image paths sit in separate columns, so either can be filled without
	 * the other.
	 */
	@Column(name = "PICTURE_PATH")
	private String picture_path; //缩略图
	@Column(name = "REAL_PICTURE_PATH")
	private String REAL_PICTURE_PATH; //原图

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getLong_time() {
		return long_time;
	}

	public void setLong_time(long long_time) {
		this.long_time = long_time;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getFromOrTo() {
		return fromOrTo;
	}

	public void setFromOrTo(int fromOrTo) {
		this.fromOrTo = fromOrTo;
	}

	public int getMSG_TYPE() {
		return MSG_TYPE;
	}

	public void setMSG_TYPE(int mSG_TYPE) {
		MSG_TYPE = mSG_TYPE;
	}

	public int getGROUP_TYPE() {
		return GROUP_TYPE;
	}

	public void setGROUP_TYPE(int gROUP_TYPE) {
		GROUP_TYPE = gROUP_TYPE;
	}

	public String getRED_PAPPER_TYPE() {
		return RED_PAPPER_TYPE;
	}

	public void setRED_PAPPER_TYPE(String rED_PAPPER_TYPE) {
		RED_PAPPER_TYPE = rED_PAPPER_TYPE;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public int getRED_PAPPER_ID() {
		return RED_PAPPER_ID;
	}

	public void setRED_PAPPER_ID(int rED_PAPPER_ID) {
		RED_PAPPER_ID = rED_PAPPER_ID;
	}

	public int getIsSendOk() {
		return isSendOk;
	}

	public void setIsSendOk(int isSendOk) {
		this.isSendOk = isSendOk;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPicture_path() {
		return picture_path;
	}

	public void setPicture_path(String picture_path) {
		this.picture_path = picture_path;
	}

	public String getREAL_PICTURE_PATH() {
		return REAL_PICTURE_PATH;
	}

	public void setREAL_PICTURE_PATH(String rEAL_PICTURE_PATH) {
		REAL_PICTURE_PATH = rEAL_PICTURE_PATH;
	}
	
}
