/*
 * Base for group messages. It adds the group picture, id, name, area, mentioned user names and a
 * mention flag to SuperMessage. The copying constructor takes group data from a
 * SuperGroupMessageVo after the parent has taken the shared message fields.
 */
package com.belviro.hmt.domain;

import java.util.List;
import com.belviro.hmt.pojo.SuperGroupMessageVo;
import com.belviro.hmt.vo.SuperMessage;

public class SuperGroupMessage extends SuperMessage {

	private static final long serialVersionUID = 1L;
	private String groupHeadPic;
	private String groupid;
	private String groupName;
	private String area;
	private List<String> atUserNames;
	private boolean ifAt;


	public SuperGroupMessage() {
	}

	/**
	 * Java requires the parent constructor to run first, so this passes the Vo up and then copies
	 * only the group fields. With a null Vo those fields stay null and ifAt stays false. Vo-only
	 * fields such as the coordinates are not carried over.
	 */
	public SuperGroupMessage(SuperGroupMessageVo superGroupMessageVo) {
		super(superGroupMessageVo);
		if (superGroupMessageVo != null) {
			this.groupHeadPic = superGroupMessageVo.getGroupHeadPic();
			this.groupid = superGroupMessageVo.getGroupid();
			this.groupName = superGroupMessageVo.getGroupName();
			this.area = superGroupMessageVo.getArea();
			// Keeps the Vo's list object itself, because the getter returns the field directly, so
			// both messages share one list and an edit through either is seen by both.
			this.atUserNames = superGroupMessageVo.getAtUserNames();
			this.ifAt = superGroupMessageVo.isIfAt();
		}
	}

	public String getGroupHeadPic() {
		return groupHeadPic;
	}

	public void setGroupHeadPic(String groupHeadPic) {
		this.groupHeadPic = groupHeadPic;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public List<String> getAtUserNames() {
		return atUserNames;
	}

	public void setAtUserNames(List<String> atUserNames) {
		this.atUserNames = atUserNames;
	}

	/**
	 * getIfAt and isIfAt below both read this same field.
	 */
	public boolean getIfAt() {
		return ifAt;
	}

	public void setIfAt(boolean ifAt) {
		this.ifAt = ifAt;
	}

	public boolean isIfAt() {
		return ifAt;
	}
}
