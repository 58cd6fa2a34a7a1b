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
	private String dynamicList;

	public String getDynamicList() {
		return dynamicList;
	}

	public void setDynamicList(String dynamicList) {
		this.dynamicList = dynamicList;
	}


		private static final long serialVersionUID = 1L;
	}
}
