/*
 * Holds an int state plus a nested ResInfo that carries one GroupHeadPicInfos and a list of them.
 * Both levels are Serializable, so a whole object can go through Java serialization as one graph.
 */
package com.belviro.android.hmt.entity;

import java.util.List;
import java.io.Serializable;

public class GroupHeadInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int state;
	private ResInfo resInfo;


	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}

	public static class ResInfo implements Serializable {
	/**
	 * Set independently of groupBackgroups, and nothing here keeps this entry inside that list or
	 * in step with it.
	 */
	private GroupHeadPicInfos groupBackgroup;
	private List<GroupHeadPicInfos> groupBackgroups;

	public GroupHeadPicInfos getGroupBackgroup() {
		return groupBackgroup;
	}

	public void setGroupBackgroup(GroupHeadPicInfos groupBackgroup) {
		this.groupBackgroup = groupBackgroup;
	}

	public List<GroupHeadPicInfos> getGroupBackgroups() {
		return groupBackgroups;
	}

	public void setGroupBackgroups(List<GroupHeadPicInfos> groupBackgroups) {
		this.groupBackgroups = groupBackgroups;
	}


		private static final long serialVersionUID = 1L;
	}
}
