/*
 * Database row for the xUtils table RefuseJoinGroupEntity. It adds an int group id and a string
 * state to the fields inherited from GroupChangeNoticeEntity.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "RefuseJoinGroupEntity")
public class RefuseJoinGroupEntity extends GroupChangeNoticeEntity {

	private static final long serialVersionUID = 1L;
	@Column(name = "groupId")
	private int groupId;

	@Column(name = "state")
	private String state;


	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
