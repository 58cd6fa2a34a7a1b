/*
 * Adds one string, resInfo, to the fields inherited from MallBaseData. It stays null when absent.
 */
package com.belviro.android.news.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * 实名认证提交的返回结果
 */
public class IdentityBindEntity extends MallBaseData {

	private String resInfo;

	public String getResInfo() {
		return resInfo;
	}

	public void setResInfo(String resInfo) {
		this.resInfo = resInfo;
	}

}
