/*
 * Keeps a friend group as a row of the ContactPersonFriendGroup table through xUtils. The second
 * constructor copies it field by field from a FriendGroup. The local id is the table key, while
 * groupId holds the FriendGroup's own id, so the two numbers are separate.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import com.belviro.hmt.domain.FriendGroup;
import java.io.Serializable;

@Table(name = "ContactPersonFriendGroup")
public class ContactPersonFriendGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "groupId")
	private Integer groupId;
	@Column(name = "groupName")
	private String groupName;
	@Column(name = "sort")
	private int sort;
	@Column(name = "userName")
	private String userName;
	@Column(name = "status")
	private String status;


	/**
	 * A no-argument constructor lets the ORM build instances when reading rows.
	 */
	public ContactPersonFriendGroup() {
	}

	/**
	 * friendGroup is read without a null check, so it must not be null.
	 */
	public ContactPersonFriendGroup(FriendGroup friendGroup) {
		this.groupId = friendGroup.getId();
		this.groupName = friendGroup.getName();
		this.sort = friendGroup.getSort();
		this.userName = friendGroup.getUsername();
		// The status enum is stored by its name string: a constant named X becomes "X". A null
		// status stays null instead of throwing.
		this.status = friendGroup.getStatus() == null ? null : friendGroup.getStatus().name();
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
