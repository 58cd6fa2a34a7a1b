/*
 * Group chat row. It adds the group id, the group name, an at flag and an at-mark name to the
 * shared NewestVo fields, and NewestVoTools fills all four from a Newest of type GROUP.
 */
package com.belviro.hmt.vo.newest;

/**
 * 群聊会话
 */
public class GroupNewestVo extends NewestVo {

	private static final long serialVersionUID = 1L;
	private String groupid;
	/**
	 * NewestVoTools.create(Newest) fills this from the Newest's markName, the same value it also
	 * copies into the inherited markName.
	 */
	private String groupName;
	private boolean ifAt;
	private String atMarkName;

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

	public boolean isIfAt() {
		return ifAt;
	}

	public void setIfAt(boolean ifAt) {
		this.ifAt = ifAt;
	}

	public String getAtMarkName() {
		return atMarkName;
	}

	public void setAtMarkName(String atMarkName) {
		this.atMarkName = atMarkName;
	}
}
