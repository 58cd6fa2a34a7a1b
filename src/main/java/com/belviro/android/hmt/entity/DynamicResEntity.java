package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class DynamicResEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private ResInfo resInfo;


	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}

	public static class ResInfo implements Serializable {

		private static final long serialVersionUID = 1L;
	}
}
