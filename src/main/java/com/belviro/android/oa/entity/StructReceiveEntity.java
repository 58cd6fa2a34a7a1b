/*
 * Wrapper for the organization update reply; the increments sit in resInfo, a StructResultEntity.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * team_org/get.do 的返回：组织架构增量数据。
 */
public class StructReceiveEntity extends MallBaseData {

	private StructResultEntity resInfo;

	public StructResultEntity getResInfo() {
		return resInfo;
	}

	public void setResInfo(StructResultEntity resInfo) {
		this.resInfo = resInfo;
	}
}
