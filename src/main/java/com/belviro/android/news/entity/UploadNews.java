/*
 * Carries what the user submits when publishing a news item: column type, area code, first- and
 * second-level classify ids, title, summary and contend, all held as strings behind plain getters
 * and setters. No field is checked or defaulted here, so any may still be null when it is sent.
 */
package com.belviro.android.news.entity;

import java.io.Serializable;

/**
 * 发布资讯时提交的内容
 */
public class UploadNews implements Serializable {

	/**
	 * Fixed at 1L, so serialized copies still read back after a rebuild, as long as no field's
	 * type changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 栏目: 1鸡犬相闻 2乐乡乐土 3街谈巷议 4美轮美奂 5闻道聚焦 6本地生活
	 */
	private String type;
	/**
	 * 地区编码
	 */
	private String area;
	/**
	 * 一级分类id
	 */
	private String classify;
	/**
	 * 二级分类id
	 */
	private String secondId;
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
	private String contend;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public String getSecondId() {
		return secondId;
	}

	public void setSecondId(String secondId) {
		this.secondId = secondId;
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

	public String getContend() {
		return contend;
	}

	public void setContend(String contend) {
		this.contend = contend;
	}

}
