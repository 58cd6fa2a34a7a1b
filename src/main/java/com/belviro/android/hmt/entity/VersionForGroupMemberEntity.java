/*
 * xUtils table row that records a long version value for each pair of user name and group id,
 * keyed by an int id column.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.io.Serializable;

@Table(name = "VersionForGroupMemberEntity")
public class VersionForGroupMemberEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "userName")
	private String userName;

	@Column(name = "version")
	private long version;
	/**
	 * groupId is stored as a String here, while RefuseJoinGroupEntity keeps its group id as an
	 * int. Queries on this table must compare against a string value.
	 */
	@Column(name = "groupId")
	private String groupId;


	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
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
