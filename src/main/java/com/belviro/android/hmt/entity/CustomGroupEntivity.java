package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.io.Serializable;

@Table(name = "CustomGroupEntivity")
public class CustomGroupEntivity implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(name = "selectMark")
	private String selectMark;
	@Column(name = "userName")
	private String userName;
	@Column(name = "groupType")
	private String groupType;

	@Column(name = "groupId")
	private int groupId;
	@Column(name = "groupName")
	private String groupName;
	@Column(name = "picURL")
	private String picURL;
	@Column(name = "isMultipleSeleted")
	private boolean isMultipleSeleted;
	@Column(name = "isMultiple")
	private boolean isMultiple;
	@Column(name = "multiple")
	private boolean multiple;
	@Column(name = "multipleSeleted")
	private boolean multipleSeleted;
	@Column(name = "selectType")
	private String selectType;
	@Column(name = "userLimits")
	private String userLimits;
	@Column(name = "brief")
	private String brief;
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

	public boolean getIsMultipleSeleted() {
		return isMultipleSeleted;
	}

	public void setIsMultipleSeleted(boolean isMultipleSeleted) {
		this.isMultipleSeleted = isMultipleSeleted;
	}

	public boolean getIsMultiple() {
		return isMultiple;
	}

	public void setIsMultiple(boolean isMultiple) {
		this.isMultiple = isMultiple;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public boolean isMultipleSeleted() {
		return multipleSeleted;
	}

	public void setMultipleSeleted(boolean multipleSeleted) {
		this.multipleSeleted = multipleSeleted;
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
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

	public String getSelectMark() {
		return selectMark;
	}

	public void setSelectMark(String selectMark) {
		this.selectMark = selectMark;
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
