/*
 * Holds one news item from a search result: ids, text, pictures, area, date, channel, category
 * names, video address and a display-style number. Plain getters and setters, with no checks,
 * defaults or conversions.
 */
package com.belviro.android.news.entity.searchEntity;

import java.util.List;

/**
 * 搜索结果的一条资讯
 */
public class InfoEntity {

	/**
	 * 资讯id
	 */
	private String infoId;
	/**
	 * 标题
	 */
	private String infoTitle;
	/**
	 * 内容
	 */
	private String infoContent;
	/**
	 * 图片
	 */
	private List<String> infoPic;
	/**
	 * 地区, 以冒号分隔
	 */
	private String kqValue;
	/**
	 * 发布时间
	 */
	private String pubDate;
	/**
	 * 栏目id
	 */
	private String chanelId;
	/**
	 * 三级分类
	 */
	private String cateName;
	/**
	 * 二级分类
	 */
	private String secondName;
	/**
	 * 图片列表
	 */
	private List<String> listSrc;
	/**
	 * 视频地址
	 */
	private String vidloSrc;
	/**
	 * 视频图片
	 */
	private String vidloImgSrc;
	/**
	 * 显示样式
	 */
	private Integer viewType;

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getInfoTitle() {
		return infoTitle;
	}

	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	public String getInfoContent() {
		return infoContent;
	}

	public void setInfoContent(String infoContent) {
		this.infoContent = infoContent;
	}

	/**
	 * Returns the held list itself, not a copy, so a caller that edits it changes this entity too;
	 * may be null if nothing was set.
	 */
	public List<String> getInfoPic() {
		return infoPic;
	}

	public void setInfoPic(List<String> infoPic) {
		this.infoPic = infoPic;
	}

	/**
	 * The area parts arrive joined by colons in one string; nothing here splits them, so each
	 * caller must split it itself.
	 */
	public String getKqValue() {
		return kqValue;
	}

	public void setKqValue(String kqValue) {
		this.kqValue = kqValue;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getChanelId() {
		return chanelId;
	}

	public void setChanelId(String chanelId) {
		this.chanelId = chanelId;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getSecondName() {
		return secondName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	/**
	 * Another picture list kept apart from infoPic; like it, the held list is returned as is,
	 * without copying.
	 */
	public List<String> getListSrc() {
		return listSrc;
	}

	public void setListSrc(List<String> listSrc) {
		this.listSrc = listSrc;
	}

	public String getVidloSrc() {
		return vidloSrc;
	}

	public void setVidloSrc(String vidloSrc) {
		this.vidloSrc = vidloSrc;
	}

	public String getVidloImgSrc() {
		return vidloImgSrc;
	}

	public void setVidloImgSrc(String vidloImgSrc) {
		this.vidloImgSrc = vidloImgSrc;
	}

	/**
	 * Boxed Integer, so it is null when unset; unboxing it straight into an int, for example in a
	 * switch or a comparison, throws NullPointerException.
	 */
	public Integer getViewType() {
		return viewType;
	}

	public void setViewType(Integer viewType) {
		this.viewType = viewType;
	}

}
