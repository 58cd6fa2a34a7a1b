/*
 * Holds one friend row: a username, the friend's name and mark name, a friend group id and a row
 * id.
 */
package com.belviro.hmt.domain;

import java.io.Serializable;

public class Friend implements Serializable {

	private static final long serialVersionUID = 1L;
	private String friendname;
	private String markname;
	/**
	 * groupid is boxed and null until set; it has the same type as FriendGroup.id.
	 */
	private Integer groupid;
	private String username;
	/**
	 * id is an Integer, so an unsaved friend reads null here, not 0.
	 */
	private Integer id;


	public String getFriendname() {
		return friendname;
	}

	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}

	public String getMarkname() {
		return markname;
	}

	public void setMarkname(String markname) {
		this.markname = markname;
	}

	public Integer getGroupid() {
		return groupid;
	}

	public void setGroupid(Integer groupid) {
		this.groupid = groupid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
