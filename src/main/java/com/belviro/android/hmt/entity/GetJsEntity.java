/*
 * Serializable holder of eight string fields: ids and types for an item, a title, a share URL, a
 * picture and a userName. It has no logic; fields stay null until set, and every getter returns
 * the stored string unchanged.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class GetJsEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String shopType;
	private String infoId;
	/**
	 * type and htmlType are separate fields that nothing here keeps consistent. Strings are kept
	 * exactly as set, so an empty string and null remain different states for callers.
	 */
	private String type;
	private String htmlType;
	private String title;
	private String shareUrl;
	private String picture;
	private String userName;


	public String getShopType() {
		return shopType;
	}

	public void setShopType(String shopType) {
		this.shopType = shopType;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHtmlType() {
		return htmlType;
	}

	public void setHtmlType(String htmlType) {
		this.htmlType = htmlType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
