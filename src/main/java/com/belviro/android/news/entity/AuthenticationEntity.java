/*
 * Adds one boolean, resInfo, to the fields inherited from MallBaseData. An absent value reads as
 * false.
 */
package com.belviro.android.news.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * 是否已绑定实名认证的返回结果
 */
public class AuthenticationEntity extends MallBaseData {

	/**
	 * true表示已绑定
	 */
	private boolean resInfo;

	public boolean isResInfo() {
		return resInfo;
	}

	public void setResInfo(boolean resInfo) {
		this.resInfo = resInfo;
	}

}
