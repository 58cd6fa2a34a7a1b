/*
 * Holds the fields common to group chat rows, mapped to the xUtils table GroupChatEntity on top of
 * ChatEntity. A row has an auto-assigned id key, the owner userName, the group's id, name and head
 * picture, and memberName, markName, head_pic and status strings. The audio, map and share
 * subclasses in this package declare no id of their own, so id and its accessors come from here.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.util.Date;
@Table(name = "GroupChatEntity")
public class GroupChatEntity extends ChatEntity {
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "userName")
	private String userName;
	@Column(name = "groupHeadPic")
	private String groupHeadPic;

	@Column(name = "subId")
	private String subId;
	/**
	 * groupId is a String here, while CustomGroupEntivity and CustomGroupNotice keep groupId as an
	 * int. Matching rows across those tables therefore needs a conversion.
	 */
	@Column(name = "groupId")
	private String groupId;
	@Column(name = "groupName")
	private String groupName;
	@Column(name = "markName")
	private String markName;
	/**
	 * head_pic and groupHeadPic are separate columns, and the underscore name is used as it stands
	 * for both the field and the column.
	 */
	@Column(name = "head_pic")
	private String head_pic;
	@Column(name = "memberName")
	private String memberName;
	@Column(name = "status")
	private String status;


	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}







	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}





	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGroupHeadPic() {
		return groupHeadPic;
	}

	public void setGroupHeadPic(String groupHeadPic) {
		this.groupHeadPic = groupHeadPic;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
