/*
 * Extends MallBaseData with a single resInfo field for the image upload result, exposed through a
 * getter and a setter.
 */
package com.belviro.android.news.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * 上传商城返回图片的数据
 */
public class ReleaseMallImgEntity extends MallBaseData {

	private ReleaseMallImgResInfo resInfo;

	public ReleaseMallImgResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ReleaseMallImgResInfo resInfo) {
		this.resInfo = resInfo;
	}
	
}
