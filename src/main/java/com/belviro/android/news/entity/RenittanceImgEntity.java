/*
 * Adds the voucher's relative image path to the inherited MallBaseData fields. A full address
 * needs a base prefix.
 */
package com.belviro.android.news.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * 汇款凭证上传的返回结果
 */
public class RenittanceImgEntity extends MallBaseData {

	/**
	 * 图片相对路径
	 */
	private String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

}
