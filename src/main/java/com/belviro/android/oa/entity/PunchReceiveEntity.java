/*
 * Wrapper for the clock-in reply; resInfo is a PunchResultEntity and stays null when the reply has
 * none.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * clock_recorder/clock.do 的返回，resInfo.clockRecorder 为本次打卡记录。
 */
public class PunchReceiveEntity extends MallBaseData {

	private PunchResultEntity resInfo;

	public PunchResultEntity getResInfo() {
		return resInfo;
	}

	public void setResInfo(PunchResultEntity resInfo) {
		this.resInfo = resInfo;
	}
}
