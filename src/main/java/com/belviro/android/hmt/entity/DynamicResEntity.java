/*
 * Wrapper whose nested ResInfo carries a list of DynamicEntity objects. That is the same type
 * stored in the DynamicEntity table, so items read here are already of the stored type.
 */
package com.belviro.android.hmt.entity;

import java.util.List;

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
	private List<DynamicEntity> dynamicList;

	public List<DynamicEntity> getDynamicList() {
		return dynamicList;
	}

	public void setDynamicList(List<DynamicEntity> dynamicList) {
		this.dynamicList = dynamicList;
	}


		private static final long serialVersionUID = 1L;
	}
}
