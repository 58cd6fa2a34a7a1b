/*
 * Wraps a GroupMemberVo and its IncrementUpdateTips record in one serializable object.
 */
package com.belviro.hmt.pojo;

import com.belviro.hmt.domain.IncrementUpdateTips;

import com.belviro.hmt.vo.GroupMemberVo;
import java.io.Serializable;

public class IncrementUpdateGroupMemberVo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Because of this field's name, its accessors are getIncrementUpdateTipsGroupmember and
	 * setIncrementUpdateTipsGroupmember rather than the getIncrementUpdate and setIncrementUpdate
	 * of the other wrappers. Code that handles the wrappers by accessor name must use this name.
	 */
	private IncrementUpdateTips incrementUpdateTipsGroupmember;
	private GroupMemberVo groupMemberVo;


	public IncrementUpdateTips getIncrementUpdateTipsGroupmember() {
		return incrementUpdateTipsGroupmember;
	}

	public void setIncrementUpdateTipsGroupmember(IncrementUpdateTips incrementUpdateTipsGroupmember) {
		this.incrementUpdateTipsGroupmember = incrementUpdateTipsGroupmember;
	}

	public GroupMemberVo getGroupMemberVo() {
		return groupMemberVo;
	}

	public void setGroupMemberVo(GroupMemberVo groupMemberVo) {
		this.groupMemberVo = groupMemberVo;
	}
}
