/*
 * Holds the content of a payment code: a userId, a money amount and a long time, all set through
 * the full constructor. The nested CodeNameEntity carries only the userId.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class CodeEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;
	private double money;
	private long time;


	/**
	 * 只带用户名的收款码内容
	 */
	public static class CodeNameEntity implements Serializable {

		private static final long serialVersionUID = 1L;
		private String userId;

		public CodeNameEntity(String userId) {
			this.userId = userId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}

	/**
	 * Leaves userId null and money and time at 0.
	 */
	public CodeEntity() {
	}

	public CodeEntity(String userId, double money, long time) {
		this.userId = userId;
		this.money = money;
		this.time = time;
	}
}
