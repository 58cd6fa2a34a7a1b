/*
 * Describes a group event as a message: the group by int id, name and head picture, the name of
 * whoever handled it, the member it concerns, the EnumGroupNoticeType, a remark and an int status.
 * It adds only fields and accessors to SuperMessage.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumGroupNoticeType;
import com.belviro.hmt.vo.SuperMessage;
import java.io.Serializable;

public class GroupNotice extends SuperMessage {

	private static final long serialVersionUID = 1L;
	/**
	 * groupid is a primitive int, so an unset notice reads group 0 rather than null, unlike the
	 * Integer ids in other types.
	 */
	private int groupid;
	private String groupName;
	private String dealname;
	private String membername;
	private EnumGroupNoticeType noticeType;
	private String remark;
	private String groupHeadPic;
	/**
	 * noticeStatus is a bare int starting at 0; this class declares no named values for it.
	 */
	private int noticeStatus;


	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDealname() {
		return dealname;
	}

	public void setDealname(String dealname) {
		this.dealname = dealname;
	}

	public String getMembername() {
		return membername;
	}

	public void setMembername(String membername) {
		this.membername = membername;
	}

	public EnumGroupNoticeType getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(EnumGroupNoticeType noticeType) {
		this.noticeType = noticeType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getGroupHeadPic() {
		return groupHeadPic;
	}

	public void setGroupHeadPic(String groupHeadPic) {
		this.groupHeadPic = groupHeadPic;
	}

	public int getNoticeStatus() {
		return noticeStatus;
	}

	public void setNoticeStatus(int noticeStatus) {
		this.noticeStatus = noticeStatus;
	}


}
