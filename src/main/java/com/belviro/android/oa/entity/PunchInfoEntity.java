/*
 * Serializable record of one clock-in, holding codes for its kind and result, a millisecond time,
 * and the place as text plus coordinates.
 */
package com.belviro.android.oa.entity;

import java.io.Serializable;

/**
 * 一次打卡记录。status：0 范围外、1 上班卡、2 下班卡；clockType：1 迟到、2 早退、3 正常
 * （见 PunchResultActivity）。clockTime 为毫秒时间戳。
 */
public class PunchInfoEntity implements Serializable {

	private int id;
	/**
	 * The int default 0 means an unset status reads as out of range.
	 */
	private int status;
	/**
	 * The class comment lists no 0 value, so 0 means the field was not set.
	 */
	private int clockType;
	/**
	 * Milliseconds as a long; DateUtils.longToString turns it into display text.
	 */
	private long clockTime;
	private String clockLocation;
	/**
	 * Longitude and latitude are separate doubles that read 0.0 when absent.
	 */
	private double clockLongitude;
	private double clockLatitude;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getClockType() {
		return clockType;
	}

	public void setClockType(int clockType) {
		this.clockType = clockType;
	}

	public long getClockTime() {
		return clockTime;
	}

	public void setClockTime(long clockTime) {
		this.clockTime = clockTime;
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
}
