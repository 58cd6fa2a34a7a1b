package com.belviro.android.hmt.entity;

/**
 * 群增量接口（HTTP）返回的群信息，在 com.belviro.hmt.vo.CustomGroupVo 之上多了群类型
 */
public class CustomGroupVo extends com.belviro.hmt.vo.CustomGroupVo {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String grouphead;
	private String brief;
	private String memberType;

	private String grouptype;

	public String getGrouptype() {
		return grouptype;
	}

	public void setGrouptype(String grouptype) {
		this.grouptype = grouptype;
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

	public String getGrouphead() {
		return grouphead;
	}

	public void setGrouphead(String grouphead) {
		this.grouphead = grouphead;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}
}
