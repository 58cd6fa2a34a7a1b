/*
 * Wraps a list of LogUserIntegral records under ResInfoBean. Each record pairs a brief text and a
 * long operationTime with a PointInfoEntity. A record is reached through getResInfo().getList(),
 * and each step returns null until its setter runs.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.common.entity.PointInfoEntity;
import java.util.List;
import java.io.Serializable;

public class IntegralCostEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private ResInfoBean resInfo;


	public static class ResInfoBean implements Serializable {
	private List<IntegralCostEntity.ResInfoBean.LogUserIntegral> list;

	public List<IntegralCostEntity.ResInfoBean.LogUserIntegral> getList() {
		return list;
	}

	public void setList(List<IntegralCostEntity.ResInfoBean.LogUserIntegral> list) {
		this.list = list;
	}

	/**
	 * Nested two levels deep and static, so it is named
	 * IntegralCostEntity.ResInfoBean.LogUserIntegral and needs no enclosing instance.
	 */
	public static class LogUserIntegral implements Serializable {
	private String operationBrief;
	/**
	 * A long here, while the matching field in IntegralGainEntity.UserDayIntegral is a String, so
	 * the two cannot be compared directly.
	 */
	private long operationTime;
	private PointInfoEntity integral;

	public String getOperationBrief() {
		return operationBrief;
	}

	public void setOperationBrief(String operationBrief) {
		this.operationBrief = operationBrief;
	}

	public long getOperationTime() {
		return operationTime;
	}

	public void setOperationTime(long operationTime) {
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

	public ResInfoBean getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfoBean resInfo) {
		this.resInfo = resInfo;
	}
}
