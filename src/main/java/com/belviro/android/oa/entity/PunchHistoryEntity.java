/*
 * Thin wrapper: the month's records sit in resInfo, a PunchResInfoEntity that is null when absent.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * clock_recorder/get.do 的返回：某月每天的打卡记录。
 */
public class PunchHistoryEntity extends MallBaseData {

	private PunchResInfoEntity resInfo;

	public PunchResInfoEntity getResInfo() {
		return resInfo;
	}

	public void setResInfo(PunchResInfoEntity resInfo) {
		this.resInfo = resInfo;
	}
}
