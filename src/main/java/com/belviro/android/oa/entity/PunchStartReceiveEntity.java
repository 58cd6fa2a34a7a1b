/*
 * Wrapper for the rule reply; resInfo is a PunchStartResEntity and is null when absent.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * team_rule/get.do 的返回：考勤规则、是否在范围内、服务器时间等。
 */
public class PunchStartReceiveEntity extends MallBaseData {

	private PunchStartResEntity resInfo;

	public PunchStartResEntity getResInfo() {
		return resInfo;
	}

	public void setResInfo(PunchStartResEntity resInfo) {
		this.resInfo = resInfo;
	}
}
