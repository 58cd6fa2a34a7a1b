/*
 * Holds one news item's editable content: title, summary, body, cover link, column, region code
 * and publisher. All fields are reference types, so anything not set stays null, including id. The
 * whole item can be written with Java serialization.
 */
package com.belviro.android.news.entity.ModifyNews;

import java.io.Serializable;

/**
 * 资讯内容
 */
public class InfoObj implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. Compare it with equals rather than ==, since it is an Integer.
	 */
	private Integer id;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 简介
	 */
	private String summary;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 封面图片
	 */
	private String imageLink;
	/**
	 * 栏目
	 */
	private String type;
	/**
	 * 地区编码
	 */
	private String kqLayer;
	/**
	 * 发布人
	 */
	private String userName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKqLayer() {
		return kqLayer;
	}

	public void setKqLayer(String kqLayer) {
		this.kqLayer = kqLayer;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
