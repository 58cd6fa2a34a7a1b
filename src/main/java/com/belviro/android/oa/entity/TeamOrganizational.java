/*
 * Database row for one department, mapped by xUtils to table TeamOrganizational. The server id is
 * stored in column netId, and departments form a tree through fatherId. Equality uses the server
 * id and teamId, so the same department read twice compares equal and localId is ignored.
 */
package com.belviro.android.oa.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地组织架构中的部门。localId 为本地主键，服务端部门id 存在 netId 列（字段 id），
 * 下级部门的 fatherId 与人员的 teamOrgId 都指向它。
 */
@Table(name = "TeamOrganizational")
public class TeamOrganizational extends OaStructEntity {

	@Column(name = "localId", isId = true)
	private int localId;
	/**
	 * The Java field is id but the column is netId, so database queries must name "netId" while
	 * code uses getId.
	 */
	@Column(name = "netId")
	private int id;
	@Column(name = "teamId")
	private int teamId;
	@Column(name = "fatherId")
	private int fatherId;
	@Column(name = "name")
	private String name;
	@Column(name = "leader")
	private String leader;
	@Column(name = "introduction")
	private String introduction;
	@Column(name = "createTime")
	private String createTime;
	/**
	 * A single text column; any list of users inside it is not parsed here.
	 */
	@Column(name = "oaUsers")
	private String oaUsers;
	/**
	 * An int order value that reads 0 when unset.
	 */
	@Column(name = "sort")
	private int sort;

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

	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public int getFatherId() {
		return fatherId;
	}

	public void setFatherId(int fatherId) {
		this.fatherId = fatherId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOaUsers() {
		return oaUsers;
	}

	public void setOaUsers(String oaUsers) {
		this.oaUsers = oaUsers;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * 同一部门的多次查询结果按 teamId + id 视为相同。
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof TeamOrganizational)) return false;
		TeamOrganizational other = (TeamOrganizational) o;
		// localId is ignored, so a row and its requeried copy match, while the same id 7 in teams
		// 1 and 2 gives two unequal departments.
		return id == other.id && teamId == other.teamId;
	}

	@Override
	public int hashCode() {
		// Combines the same two fields that equals compares, so equal departments hash alike; id 7
		// with teamId 2 gives 7 * 31 + 2 = 219.
		return id * 31 + teamId;
	}
}
