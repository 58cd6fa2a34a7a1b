/*
 * Describes one item in the image attachment grid; type is an int that reads 0 when never set, so
 * only items explicitly set to 1 act as the add placeholder.
 */
package com.belviro.android.oa.entity;

import java.io.Serializable;

/**
 * 上传的附件图片。type 1 为"添加图片"占位项，其余为已上传的图片(imgUrl)。
 */
public class FileEntity implements Serializable {

	private int type;
	private String imgUrl;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
