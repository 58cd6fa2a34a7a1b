/*
 * Describes one friend group: its id, an owning username, a sort position, a name, an
 * EnumGroupStatus, a date string and a separate local id. Each value is set on its own through a
 * setter, and nothing here keeps them consistent.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumGroupStatus;
import java.io.Serializable;

public class FriendGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String username;
	/**
	 * sort is a boxed Integer and may be null, so any ordering by it needs a null-aware
	 * comparator.
	 */
	private Integer sort;
	private String name;
	private EnumGroupStatus status;
	/**
	 * date is a plain String, not a Date, so its format is not checked here.
	 */
	private String date;
	/**
	 * localid is an int kept apart from id and defaults to 0.
	 */
	private int localid;


	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EnumGroupStatus getStatus() {
		return status;
	}

	public void setStatus(EnumGroupStatus status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getLocalid() {
		return localid;
	}

	public void setLocalid(int localid) {
		this.localid = localid;
	}
}
