/*
 * Declares only nested types. Neither the outer class nor ResInfoBean has fields, so no
 * UserDayIntegral is reachable from them.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.common.entity.PointInfoEntity;
import java.io.Serializable;

public class IntegralGainEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class ResInfoBean implements Serializable {

	/**
	 * Pairs a String operationTime with a PointInfoEntity. Unlike its enclosing classes, it does
	 * not implement Serializable.
	 */
	public static class UserDayIntegral {
	private String operationTime;
	private PointInfoEntity integral;

	public String getOperationTime() {
		return operationTime;
	}

	public void setOperationTime(String operationTime) {
		this.operationTime = operationTime;
	}

	public PointInfoEntity getIntegral() {
		return integral;
	}

	public void setIntegral(PointInfoEntity integral) {
		this.integral = integral;
	}

	}

	}
}
