/*
 * Maps one group row to the xUtils table CustomGroupEntivity. Each annotated field becomes a
 * column with the given name, and id is the primary key. It builds on SeletedEntity and adds only
 * plain accessors, so reads and writes go straight to the fields.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.vo.SeletedEntity;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.io.Serializable;

@Table(name = "CustomGroupEntivity")
public class CustomGroupEntivity extends SeletedEntity {

	private static final long serialVersionUID = 1L;
	@Column(name = "userName")
	private String userName;
	@Column(name = "groupType")
	private String groupType;

	/**
	 * groupId is an ordinary column, not the key. Nothing in the mapping keeps it unique, so the
	 * same groupId can appear in several rows, for instance under different userName values.
	 */
	@Column(name = "groupId")
	private int groupId;
	@Column(name = "groupName")
	private String groupName;
	@Column(name = "picURL")
	private String picURL;
	@Column(name = "userLimits")
	private String userLimits;
	@Column(name = "brief")
	private String brief;
	/**
	 * isId with the default autoGen lets xUtils assign this int when a new row is saved, so a
	 * fresh object can leave it at 0.
	 */
	@Column(name = "id", isId = true)
	private int id;


	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getPicURL() {
		return picURL;
	}

	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}











	public String getUserLimits() {
		return userLimits;
	}

	public void setUserLimits(String userLimits) {
		this.userLimits = userLimits;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}



	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
}
