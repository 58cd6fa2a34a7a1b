package com.belviro.hmt.vo;

import java.util.List;
import com.belviro.enums.EnumGroupMemberType;
import java.io.Serializable;

public class CustomGroupVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private EnumGroupMemberType memberType;
	private int id;
	private String name;
	private String brief;
	private String grouphead;
	private List<String> backgrounds;
	private String groupNickName;
	private int memberCount;


	public EnumGroupMemberType getMemberType() {
		return memberType;
	}

	public void setMemberType(EnumGroupMemberType memberType) {
		this.memberType = memberType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getGrouphead() {
		return grouphead;
	}

	public void setGrouphead(String grouphead) {
		this.grouphead = grouphead;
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
