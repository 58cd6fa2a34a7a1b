/*
 * Wrapper whose nested ResInfo carries a list of FirstCloudPayNoticesEntity items under
 * firstCloudyPayNotices. The accessor names follow that field spelling, so the list is read
 * through getFirstCloudyPayNotices.
 */
package com.belviro.android.hmt.entity;

import java.util.List;

import java.io.Serializable;

public class FirstCloudResEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set, as is the list inside it.
	 */
	private ResInfo resInfo;


	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}

	public static class ResInfo implements Serializable {
	private List<FirstCloudPayNoticesEntity> firstCloudyPayNotices;

	public List<FirstCloudPayNoticesEntity> getFirstCloudyPayNotices() {
		return firstCloudyPayNotices;
	}

	public void setFirstCloudyPayNotices(List<FirstCloudPayNoticesEntity> firstCloudyPayNotices) {
		this.firstCloudyPayNotices = firstCloudyPayNotices;
	}


		private static final long serialVersionUID = 1L;
	}
}
