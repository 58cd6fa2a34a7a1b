/*
 * Plain holder for one clock-in record: who clocked in, when, where with coordinates, and codes
 * for status, missed time and type. It only stores values and makes no checks or conversions.
 */
package com.belviro.android.oa.entity;

public class OutRecordersEntity {
	
    /**  打卡id */
	private int id;
	/**  打卡用户昵称 */
	private String username;
	/**  打卡用户id */
	private int oaUserId;
	/**  打卡时间 */
	private long clockTime;
	/** 打卡地点 */
	private String clockLocation;
	/** 打卡地点经度 */
	private double clockLongitude;
	/** 打卡地点纬度 */
	private double clockLatitude;
	/** 打卡状态 */
	private int status;
	/** 缺卡时长 */
	private int missSeconds;
	/** 打卡类型 */
	private int clockType;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getOaUserId() {
		return oaUserId;
	}

	public void setOaUserId(int oaUserId) {
		this.oaUserId = oaUserId;
	}

	/**
	 * Stored as a long with no conversion; any date formatting happens in the caller.
	 */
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

	/**
	 * Longitude and latitude are separate doubles. A record with no position leaves both at 0.0,
	 * which this class cannot tell apart from a real reading.
	 */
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

	/**
	 * status and clockType are raw int codes, and this class defines no constants for them.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getMissSeconds() {
		return missSeconds;
	}

	public void setMissSeconds(int missSeconds) {
		this.missSeconds = missSeconds;
	}

	public int getClockType() {
		return clockType;
	}

	public void setClockType(int clockType) {
		this.clockType = clockType;
	}

	



}
