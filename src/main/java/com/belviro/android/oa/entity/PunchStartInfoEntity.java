/*
 * Holds one team's attendance rule, with the times kept as raw strings. DateUtils.getClockTime
 * normalizes them, for example "9:00:00" to "09:00", and DateUtils.isOverTime compares the current
 * time against clockEndTime.
 */
package com.belviro.android.oa.entity;

import java.io.Serializable;

/**
 * 公司考勤规则：上下班时间（如"09:00"）、打卡地点及允许范围。
 * 随 PunchStartResEntity 经 Intent 传递，因此可序列化。
 */
public class PunchStartInfoEntity implements Serializable {

	private int id;
	private int teamId;
	/** 上班时间 */
	private String clockStartTime;
	/** 下班时间 */
	private String clockEndTime;
	/** 打卡地点 */
	private String clockLocation;
	/**
	 * The coordinates are doubles that read 0.0 when the rule carries no location.
	 */
	private double clockLongitude;
	private double clockLatitude;
	/** 允许的打卡范围(米) */
	private double clockRange;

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

	public String getClockStartTime() {
		return clockStartTime;
	}

	public void setClockStartTime(String clockStartTime) {
		this.clockStartTime = clockStartTime;
	}

	public String getClockEndTime() {
		return clockEndTime;
	}

	public void setClockEndTime(String clockEndTime) {
		this.clockEndTime = clockEndTime;
	}

	public String getClockLocation() {
		return clockLocation;
	}

	public void setClockLocation(String clockLocation) {
		this.clockLocation = clockLocation;
	}

	public double getClockLongitude() {
		return clockLongitude;
	}

	public void setClockLongitude(double clockLongitude) {
		this.clockLongitude = clockLongitude;
	}

	public double getClockLatitude() {
		return clockLatitude;
	}

	public void setClockLatitude(double clockLatitude) {
		this.clockLatitude = clockLatitude;
	}

	public double getClockRange() {
		return clockRange;
	}

	public void setClockRange(double clockRange) {
		this.clockRange = clockRange;
	}
}
