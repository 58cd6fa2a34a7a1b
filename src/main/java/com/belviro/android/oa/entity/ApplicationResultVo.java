/*
 * Getter and setter bean for one application record; all fields are primitives, so unset values
 * read as 0 rather than null.
 */
package com.belviro.android.oa.entity;

/**
 * 打卡记录中某天的请假/外出申请：起止时间为毫秒时间戳，applicationType 为申请类型。
 */
public class ApplicationResultVo {

	private int applicationId;
	private int applicationType;
	/**
	 * Uses the same millisecond scale as endTime; for example, a one-hour span has endTime -
	 * startTime equal to 3600000.
	 */
	private long startTime;
	private long endTime;

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public int getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(int applicationType) {
		this.applicationType = applicationType;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
