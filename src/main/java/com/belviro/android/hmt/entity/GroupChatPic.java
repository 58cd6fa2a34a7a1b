/*
 * Adds picture columns to the GroupChatEntity fields and stores them in table GroupChatPicHistroy:
 * a thumbnail path, an original-image path, a fetch flag and a send status, each behind a plain
 * getter and setter.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "GroupChatPicHistroy")
public class GroupChatPic extends GroupChatEntity {

	@Column(name = "PICTURE_PATH")
	private String picture_path; //缩略图
	@Column(name = "REAL_PICTURE_PATH")
	private String REAL_PICTURE_PATH; //原图
	/**
	 * Starts as the text "NO" on every new instance, so a record counts as not fetched until
	 * setIsGetNet replaces it.
	 */
	@Column(name = "isGetNet")
	private String isGetNet = "NO"; //该图片是否被请求成功
	@Column(name = "isSendOk")
	private String isSendOk;

	public String getPicture_path() {
		return picture_path;
	}
	public void setPicture_path(String picture_path) {
		this.picture_path = picture_path;
	}


	public String getREAL_PICTURE_PATH() {
		return REAL_PICTURE_PATH;
	}

	public void setREAL_PICTURE_PATH(String rEAL_PICTURE_PATH) {
		REAL_PICTURE_PATH = rEAL_PICTURE_PATH;
	}

	public String getIsGetNet() {
		return isGetNet;
	}

	public void setIsGetNet(String isGetNet) {
		this.isGetNet = isGetNet;
	}

	public String getIsSendOk() {
		return isSendOk;
	}


	public void setIsSendOk(String isSendOk) {
		this.isSendOk = isSendOk;
	}
}
