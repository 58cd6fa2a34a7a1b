/*
 * Share message sent to a single friend, built on SuperPrivateMessage. It carries the same six
 * share fields as ShareGroupMessage, so a change to the share shape needs the same change in both
 * classes.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumShareType;
public class SharePrivateMessage extends SuperPrivateMessage {

	private static final long serialVersionUID = 1L;
	private String title;
	private String text;
	private String url;
	private String imageurl;
	/**
	 * Stays null until set; nothing here picks a default share type.
	 */
	private EnumShareType sharetype;
	private String titleurl;




	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public EnumShareType getSharetype() {
		return sharetype;
	}

	public void setSharetype(EnumShareType sharetype) {
		this.sharetype = sharetype;
	}

	public String getTitleurl() {
		return titleurl;
	}

	public void setTitleurl(String titleurl) {
		this.titleurl = titleurl;
	}
}
