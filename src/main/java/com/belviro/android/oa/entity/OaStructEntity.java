/*
 * Base for department and person rows in one organization list. It gives both a type tag and a
 * selection flag so a single list can mix them.
 */
package com.belviro.android.oa.entity;

import java.io.Serializable;

/**
 * 组织架构列表的一项：部门(TeamOrganizational, type 2)或人员(OaUserEntity, type 1)。
 * type 和 selected 只用于界面，不存入本地库。
 */
public class OaStructEntity implements Serializable {

	private int type;
	/**
	 * Starts false on every newly built object, including rows read back from the database.
	 */
	private boolean selected;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
