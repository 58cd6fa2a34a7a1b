/*
 * Describes one change for incremental sync: a status code, a version number, the id of the
 * changed record and a user name. The TYPE_OF_ constants name data kinds, but no field here stores
 * which kind a tip refers to. All constants are boxed Integer values.
 */
package com.belviro.hmt.domain;

import java.io.Serializable;

/**
 * 增量更新提示：版本号、变更状态与关联记录id
 */
public class IncrementUpdateTips implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 变更状态：新增 */
	public static final Integer STATUS_OF_INSERT = 0;
	/** 变更状态：删除 */
	public static final Integer STATUS_OF_DELETE = 1;
	/** 变更状态：修改 */
	public static final Integer STATUS_OF_UPDATE = 2;

	/** 版本类型：好友 */
	public static final Integer TYPE_OF_FRIEND = 1;
	/** 版本类型：好友分组 */
	public static final Integer TYPE_OF_FRIENDGROUP = 2;
	/** 版本类型：消息会话 */
	public static final Integer TYPE_OF_MESSAGE_SESSION = 3;
	/** 版本类型：好友验证 */
	public static final Integer TYPE_OF_VALIDATE = 4;
	/** 版本类型：自定义表情 */
	public static final Integer TYPE_OF_CUSTOM_EXPRESSION = 5;
	/** 版本类型：动态表情 */
	public static final Integer TYPE_OF_DYNAMIC_EXPRESSION = 6;

	/**
	 * status is a boxed Integer and may be null, so compare it with the STATUS_OF_ constants using
	 * equals, not ==.
	 */
	private Integer status;
	/**
	 * version is a long, so it can grow past the int range.
	 */
	private long version;
	/**
	 * relationId is an int and reads 0 when it has not been set.
	 */
	private int relationId;
	private String userName;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public int getRelationId() {
		return relationId;
	}

	public void setRelationId(int relationId) {
		this.relationId = relationId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
