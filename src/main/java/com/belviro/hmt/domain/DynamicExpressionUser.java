/*
 * Links a user name to a dynamic expression, holding both the expression object and its id.
 */
package com.belviro.hmt.domain;

import java.io.Serializable;

public class DynamicExpressionUser implements Serializable {

	private static final long serialVersionUID = 1L;
	private DynamicExpression dynamicExpression;
	/**
	 * This id is kept apart from dynamicExpression, and setting one does not update the other, so
	 * callers must keep the two matching.
	 */
	private int dynamicExpressionId;
	private String userName;


	public DynamicExpression getDynamicExpression() {
		return dynamicExpression;
	}

	public void setDynamicExpression(DynamicExpression dynamicExpression) {
		this.dynamicExpression = dynamicExpression;
	}

	public int getDynamicExpressionId() {
		return dynamicExpressionId;
	}

	public void setDynamicExpressionId(int dynamicExpressionId) {
		this.dynamicExpressionId = dynamicExpressionId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
