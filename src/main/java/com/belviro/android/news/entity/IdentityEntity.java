/*
 * Adds the photo address, resInfo, to the inherited MallBaseData fields. It is null when the reply
 * has none.
 */
package com.belviro.android.news.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * 身份证照片上传的返回结果, resInfo为图片地址
 */
public class IdentityEntity extends MallBaseData {

	/**
	 * 图片地址
	 */
	private String resInfo;

	public String getResInfo() {
		return resInfo;
	}

	public void setResInfo(String resInfo) {
		this.resInfo = resInfo;
	}

}
