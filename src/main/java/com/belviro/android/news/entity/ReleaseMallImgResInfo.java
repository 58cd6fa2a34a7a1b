/*
 * Pairs the remote image address from the upload reply with a local path. Both are null until set.
 */
package com.belviro.android.news.entity;

/**
 * 商城图片上传返回的图片信息
 */
public class ReleaseMallImgResInfo {

	/**
	 * 图片地址
	 */
	private String imgUrl;
	/**
	 * 本地路径
	 */
	private String localUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

}
