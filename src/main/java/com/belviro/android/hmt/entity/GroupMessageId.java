/*
 * Maps table GroupMessageId, a record per user and group that pairs a server message id with a
 * local one, plus a date, a count and a first-time flag. It has plain getters and setters and no
 * id accessor.
 */
package com.belviro.android.hmt.entity;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "GroupMessageId")
public class GroupMessageId {
	@Column(name = "id",isId=true)
	private int id;
	@Column(name = "userName")
	private String userName;
	@Column(name = "groupId")
	private String groupId;
	/**
	 * This is a boxed Integer, so a missing server id reads null. localMessageId is a primitive
	 * and reads 0 when unset.
	 */
	@Column(name = "netMessageId")
	private Integer netMessageId;
	@Column(name = "localMessageId")
	private int localMessageId;
	@Column(name = "date")
	private Date date;
	@Column(name = "count")
	private int count;
	/**
	 * Read through isFirst() and written through setIsFirst, so tools that look for a getIsFirst
	 * pair will not match them.
	 */
	@Column(name = "isFirst")
	private boolean isFirst;


	public int getLocalMessageId() {
		return localMessageId;
	}

	public void setLocalMessageId(int localMessageId) {
		this.localMessageId = localMessageId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setNetMessageId(Integer netMessageId) {
		this.netMessageId = netMessageId;
	}

	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Integer getNetMessageId() {
		return netMessageId;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	

}
