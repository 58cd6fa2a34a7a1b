/*
 * Serializable state used when starting a punch: work-day and overtime flags, the server
 * timestamp, the team rule, a range flag, a status code and a distance. It has only plain
 * accessors.
 */
package com.belviro.android.oa.entity;

import java.io.Serializable;

public class PunchStartResEntity implements Serializable{

    /** 当前是否是工作日 */
    private boolean isWorkDay;

    /** 是否有加班  */
    private boolean haveOverTime;

    /** 服务器当前时间戳 */
    private long nowDate;

    /** 班组规则 */
    private PunchStartInfoEntity teamRule;
    /** 是否在打卡地点范围内 */
    private boolean ifInRange;

	/** 打卡状态 */
	private int status;
    
    /**与打卡地点允许的偏差范围距离**/
    private double distance;
    
    
    
	/**
	 * Getter and setter follow the boolean bean pattern, so the bean property name is workDay even
	 * though the field is isWorkDay.
	 */
	public boolean isWorkDay() {
		return isWorkDay;
	}

	public void setWorkDay(boolean isWorkDay) {
		this.isWorkDay = isWorkDay;
	}

	public boolean isHaveOverTime() {
		return haveOverTime;
	}

	public void setHaveOverTime(boolean haveOverTime) {
		this.haveOverTime = haveOverTime;
	}

	/**
	 * Timestamp as supplied by the server, stored without conversion.
	 */
	public long getNowDate() {
		return nowDate;
	}

	public void setNowDate(long nowDate) {
		this.nowDate = nowDate;
	}

	public PunchStartInfoEntity getTeamRule() {
		return teamRule;
	}

	public void setTeamRule(PunchStartInfoEntity teamRule) {
		this.teamRule = teamRule;
	}

	public boolean isIfInRange() {
		return ifInRange;
	}

	public void setIfInRange(boolean ifInRange) {
		this.ifInRange = ifInRange;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Returned as received; the class does not compare it with any limit itself.
	 */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}



}
