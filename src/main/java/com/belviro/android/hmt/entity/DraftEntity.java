/*
 * Persists one row per object in the xUtils table DraftEntity. A row holds content and type as
 * text, a long time, a friend string and a groupId string, with an auto-assigned id as primary
 * key. The class does not enforce which of friend or groupId is set.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.io.Serializable;

@Table(name = "DraftEntity")
public class DraftEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(name = "id", isId = true)
	private int id;
	/**
	 * The field is named username but its column is userName, so where clauses and column lookups
	 * must use userName.
	 */
	@Column(name = "userName")
	private String username;

	@Column(name = "time")
	private long time;
	@Column(name = "content")
	private String content;
	@Column(name = "friend")
	private String friend;
	@Column(name = "groupId")
	private String groupId;
	@Column(name = "type")
	private String type;


	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
