/*
 * Database row for one person in the local organization tree, mapped by xUtils annotations to
 * table OaUserEntity. It inherits the unstored type and selection flag and adds picType, which is
 * also unstored. Equality uses username plus teamId, falling back to id when username is null, so
 * freshly queried copies match those already in a selected list.
 */
package com.belviro.android.oa.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地组织架构中的oa人员。localId 为本地主键，id 为服务端oa用户id（审批人、日志接收人都用它）。
 * 同一用户按 username + teamId 区分。
 */
@Table(name = "OaUserEntity")
public class OaUserEntity extends OaStructEntity {

	/**
	 * isId makes localId the primary key; it is local only and differs from the server id below.
	 */
	@Column(name = "localId", isId = true)
	private int localId;
	@Column(name = "id")
	private int id;
	@Column(name = "username")
	private String username;
	@Column(name = "nickName")
	private String nickName;
	@Column(name = "realname")
	private String realname;
	@Column(name = "headPic")
	private String headPic;
	@Column(name = "mobilephone")
	private String mobilephone;
	@Column(name = "joinday")
	private String joinday;
	@Column(name = "macaddress")
	private String macaddress;
	@Column(name = "teamId")
	private int teamId;
	@Column(name = "teamOrgId")
	private int teamOrgId;

	//1.添加人员的占位图标
	private int picType;

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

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

	public int getPicType() {
		return picType;
	}

	public void setPicType(int picType) {
		this.picType = picType;
	}

	/**
	 * 每次查询本地库都会得到新对象，已选列表靠 username + teamId 判断是否同一人。
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof OaUserEntity)) return false;
		OaUserEntity other = (OaUserEntity) o;
		// With no username, equality falls back to id, so two rows with a null username and id 5
		// are equal even in different teams.
		if (username == null) return other.username == null && id == other.id;
		// teamId is compared here but id is not, so two rows with username "u" and teamId 3 are
		// equal even with different ids, which lets a requeried row match a selected one.
		return username.equals(other.username) && teamId == other.teamId;
	}

	@Override
	public int hashCode() {
		// Mirrors equals: a null username hashes by id alone, otherwise by username and teamId, so
		// equal objects get equal hashes. Overflow in the multiplication wraps around, as Java int
		// arithmetic does.
		return username == null ? id : username.hashCode() * 31 + teamId;
	}
}
