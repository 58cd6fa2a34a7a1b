/*
 * Stores one shared item in the xUtils table GroupChatShare. On top of GroupChatEntity it adds
 * title and text, three URL columns, and sharetype and isSendOk strings.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.util.Date;
import java.io.Serializable;

@Table(name = "GroupChatShare")
public class GroupChatShare extends GroupChatEntity {

	private static final long serialVersionUID = 1L;

	@Column(name = "title")
	private String title;
	@Column(name = "text")
	private String text;
	/**
	 * titleurl and url are separate columns and nothing here keeps them equal, so each must be set
	 * on its own.
	 */
	@Column(name = "titleurl")
	private String titleurl;
	@Column(name = "url")
	private String url;
	@Column(name = "imageurl")
	private String imageurl;
	/**
	 * sharetype is free text, and the class checks it against no allowed values.
	 */
	@Column(name = "sharetype")
	private String sharetype;
	/**
	 * isSendOk is a string, as in the audio and map rows, so null, empty and other values are all
	 * possible.
	 */
	@Column(name = "isSendOk")
	private String isSendOk;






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

	public String getTitleurl() {
		return titleurl;
	}

	public void setTitleurl(String titleurl) {
		this.titleurl = titleurl;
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

	public String getSharetype() {
		return sharetype;
	}

	public void setSharetype(String sharetype) {
		this.sharetype = sharetype;
	}











	public String getIsSendOk() {
		return isSendOk;
	}

	public void setIsSendOk(String isSendOk) {
		this.isSendOk = isSendOk;
	}
















}
