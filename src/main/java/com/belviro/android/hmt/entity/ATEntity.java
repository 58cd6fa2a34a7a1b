/*
 * Stores one @-mention as a row of the ATEntity table through xUtils column annotations. Each row
 * holds the mentioned nickname and user name, the group, the owning userId, and start and end
 * indexes. The class is plain data with getters and setters and is Java-Serializable.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.io.Serializable;

@Table(name = "ATEntity")
public class ATEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primary key column. With xUtils' default autoGen, an int id is filled in on insert.
	 */
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "userId")
	private String userId;

	@Column(name = "atNickName")
	private String atNickName;
	@Column(name = "atUserName")
	private String atUserName;
	/**
	 * Both indexes are plain ints with no range checks in this class, and each is 0 until set.
	 */
	@Column(name = "startIndex")
	private int startIndex;
	@Column(name = "endIndex")
	private int endIndex;
	@Column(name = "groupId")
	private String groupId;


	public String getAtNickName() {
		return atNickName;
	}

	public void setAtNickName(String atNickName) {
		this.atNickName = atNickName;
	}

	public String getAtUserName() {
		return atUserName;
	}

	public void setAtUserName(String atUserName) {
		this.atUserName = atUserName;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
