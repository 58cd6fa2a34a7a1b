/*
 * Describes one change in an incremental organization update: which record changed (relationId),
 * how it changed (status) and at what version. It carries no behavior.
 */
package com.belviro.android.oa.entity;

import java.io.Serializable;

/**
 * 组织架构增量更新的说明：status 0 新增、1 删除、2 修改；relationId 为对应部门/人员的服务端id；
 * version 为该条记录的版本号。
 */
public class OaIncrementUpdateTips implements Serializable {

	/**
	 * An int defaulting to 0, so an unset status reads as an addition.
	 */
	private int status;
	private int relationId;
	/**
	 * A long, so version numbers beyond the int range still fit.
	 */
	private long version;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRelationId() {
		return relationId;
	}

	public void setRelationId(int relationId) {
		this.relationId = relationId;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}
}
