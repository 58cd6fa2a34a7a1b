/*
 * Pairs an IncrementUpdateTips record with a DynamicExpressionUser so that both travel as one
 * serializable object. It is one of several IncrementUpdate wrappers that differ only in the type
 * of their payload.
 */
package com.belviro.hmt.pojo;

import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.hmt.domain.DynamicExpressionUser;
import java.io.Serializable;

public class IncrementUpdateDynamicExpressionUserVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private IncrementUpdateTips incrementUpdate;
	private DynamicExpressionUser dynamicExpressionUser;


	public IncrementUpdateTips getIncrementUpdate() {
		return incrementUpdate;
	}

	public void setIncrementUpdate(IncrementUpdateTips incrementUpdate) {
		this.incrementUpdate = incrementUpdate;
	}

	public DynamicExpressionUser getDynamicExpressionUser() {
		return dynamicExpressionUser;
	}

	public void setDynamicExpressionUser(DynamicExpressionUser dynamicExpressionUser) {
		this.dynamicExpressionUser = dynamicExpressionUser;
	}
}
