/*
 * Maps an oa company group to the xUtils database table CompanyTeamEntity, and is Serializable so
 * it can be passed between screens. Two ids coexist: localId is the table's primary key, while the
 * server id lives in the field id but in the column netId.
 */
package com.belviro.android.oa.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * oa公司(群)信息。localId 为本地主键，服务端id 存在 netId 列（字段 id）。
 */
@Table(name = "CompanyTeamEntity")
public class CompanyTeamEntity implements Serializable {

	@Column(name = "localId", isId = true)
	private int localId;
	/**
	 * Queries written with column names must use netId here; the table has no column named id.
	 */
	@Column(name = "netId")
	private int id;
	@Column(name = "name")
	private String name;
	@Column(name = "location")
	private String location;
	/**
	 * Stored as text exactly as set, so sorting by this column compares strings, not times.
	 */
	@Column(name = "createTime")
	private String createTime;
	@Column(name = "originator")
	private String originator;
	@Column(name = "originatorName")
	private String originatorName;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOriginator() {
		return originator;
	}

	public void setOriginator(String originator) {
		this.originator = originator;
	}

	public String getOriginatorName() {
		return originatorName;
	}

	public void setOriginatorName(String originatorName) {
		this.originatorName = originatorName;
	}
}
