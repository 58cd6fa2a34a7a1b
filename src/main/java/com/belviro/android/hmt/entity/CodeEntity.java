package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class CodeEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;
	private double money;
	private long time;


	public static class CodeNameEntity implements Serializable {
	}

	public CodeEntity() {
	}

	public CodeEntity(String userId, double money, long time) {
		this.userId = userId;
		this.money = money;
		this.time = time;
	}
}
