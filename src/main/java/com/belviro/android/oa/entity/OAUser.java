/*
 * Holds the logged-in user's oa identity as a serializable value, with a company (team) and an
 * optional department (teamOrganizational). teamId and teamOrgId are plain ints beside the nested
 * objects and read 0 when absent.
 */
package com.belviro.android.oa.entity;

import java.io.Serializable;

/**
 * 当前登录用户的oa身份（MyApplication.getOaUser），由"获取oa用户"接口返回，
 * 也以json形式存入SharedPreferences。team 为所在公司，teamOrganizational 为所在部门（可为空）。
 */
public class OAUser implements Serializable {

	/**
	 * The server oa user id; 0 means it was never set.
	 */
	private int id;
	private String username;
	private String nickName;
	private String realname;
	private String headPic;
	private String mobilephone;
	/**
	 * Kept as text; no date parsing happens here.
	 */
	private String joinday;
	private String macaddress;
	private int teamId;
	private int teamOrgId;
	/**
	 * Java serialization of an OAUser also writes team and teamOrganizational, so their types must
	 * be serializable when they are non-null; TeamOrganizational is, through OaStructEntity.
	 */
	private CompanyTeamEntity team;
	/**
	 * Null for a user without a department, so check it before reading the department's id or
	 * name.
	 */
	private TeamOrganizational teamOrganizational;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getJoinday() {
		return joinday;
	}

	public void setJoinday(String joinday) {
		this.joinday = joinday;
	}

	public String getMacaddress() {
		return macaddress;
	}

	public void setMacaddress(String macaddress) {
		this.macaddress = macaddress;
	}

	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public int getTeamOrgId() {
		return teamOrgId;
	}

	public void setTeamOrgId(int teamOrgId) {
		this.teamOrgId = teamOrgId;
	}

	public CompanyTeamEntity getTeam() {
		return team;
	}

	public void setTeam(CompanyTeamEntity team) {
		this.team = team;
	}

	public TeamOrganizational getTeamOrganizational() {
		return teamOrganizational;
	}

	public void setTeamOrganizational(TeamOrganizational teamOrganizational) {
		this.teamOrganizational = teamOrganizational;
	}
}
