/*
 * Wraps a list of IncrementUpdateGroupMemberVo inside a nested ResInfo, reached through
 * getResInfo().getGroupMembers(). Either step returns null until its setter has run.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.pojo.IncrementUpdateGroupMemberVo;
import java.util.List;
import java.io.Serializable;

public class GroupMemReslutEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private ResInfo resInfo;


	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}

	public static class ResInfo implements Serializable {
	/**
	 * The setter stores the list reference it is handed, so later changes to that list show up
	 * here.
	 */
	private List<IncrementUpdateGroupMemberVo> groupMembers;

	public List<IncrementUpdateGroupMemberVo> getGroupMembers() {
		return groupMembers;
	}

	public void setGroupMembers(List<IncrementUpdateGroupMemberVo> groupMembers) {
		this.groupMembers = groupMembers;
	}


		private static final long serialVersionUID = 1L;
	}
}
