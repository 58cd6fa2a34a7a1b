/*
 * Plain serializable holder of a group's id, type, name and picture, all as strings; it is not
 * mapped to any table.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class GroupEntivity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * groupId is a String here but an int in CustomGroupEntivity, so copying between them needs
	 * parsing, which fails on non-numeric text.
	 */
	private String groupId;
	private String groupType;
	private String groupName;
	private String groupPic;


	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupPic() {
		return groupPic;
	}

	public void setGroupPic(String groupPic) {
		this.groupPic = groupPic;
	}
}
