/*
 * Adds one string, resInfo, to the inherited MallBaseData fields. It is null when absent.
 */
package com.belviro.android.news.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * 线下汇款提交的返回结果
 */
public class RemittanceEntity extends MallBaseData {

	private String resInfo;

	public String getResInfo() {
		return resInfo;
	}

	public void setResInfo(String resInfo) {
		this.resInfo = resInfo;
	}

}
