/*
 * Extends CustomGroup with a member type, a list of backgrounds, a group nickname and a member
 * count.
 */
package com.belviro.hmt.vo;

import com.belviro.hmt.domain.CustomGroup;
import java.util.List;
import com.belviro.enums.EnumGroupMemberType;
import java.io.Serializable;

public class CustomGroupVo extends CustomGroup {

	private static final long serialVersionUID = 1L;

	private EnumGroupMemberType memberType;
	/**
	 * The setter keeps the caller's list object, so later changes to that list show through the
	 * getter.
	 */
	private List<String> backgrounds;
	private String groupNickName;
	/**
	 * A stored value that nothing here derives from any member list, so it is only accurate if
	 * whoever fills it sets it.
	 */
	private int memberCount;


	public EnumGroupMemberType getMemberType() {
		return memberType;
	}

	public void setMemberType(EnumGroupMemberType memberType) {
		this.memberType = memberType;
	}









	public List<String> getBackgrounds() {
		return backgrounds;
	}

	public void setBackgrounds(List<String> backgrounds) {
		this.backgrounds = backgrounds;
	}

	public String getGroupNickName() {
		return groupNickName;
	}

	public void setGroupNickName(String groupNickName) {
		this.groupNickName = groupNickName;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

}
