/*
 * Stores one group notice per row in the xUtils table CustomGroupNotice, with an auto-assigned int
 * id as primary key and the rest as plain columns named after their fields. A row holds the names
 * involved (userName, dealName, memberName), the group's id, name and picture, a free-text remark
 * and a noticeType string. The class itself attaches no meaning to any of these values.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.util.Date;
import java.io.Serializable;

@Table(name = "CustomGroupNotice")
public class CustomGroupNotice implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This primary key is generated by xUtils on insert. It is distinct from noticeId, which is a
	 * separate string column and is not declared unique.
	 */
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "noticeId")
	private String noticeId;
	/**
	 * Kept as a java.util.Date, and the setter stores the given object itself. Changing that Date
	 * afterwards therefore changes this notice too.
	 */
	@Column(name = "date")
	private Date date;
	@Column(name = "userName")
	private String userName;
	@Column(name = "dealName")
	private String dealName;
	@Column(name = "noticeType")
	private String noticeType;
	@Column(name = "memberName")
	private String memberName;
	@Column(name = "groupId")
	private int groupId;
	@Column(name = "groupName")
	private String groupName;
	@Column(name = "remark")
	private String remark;
	@Column(name = "groupPic")
	private String groupPic;


	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDealName() {
		return dealName;
	}

	public void setDealName(String dealName) {
		this.dealName = dealName;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getGroupPic() {
		return groupPic;
	}

	public void setGroupPic(String groupPic) {
		this.groupPic = groupPic;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
