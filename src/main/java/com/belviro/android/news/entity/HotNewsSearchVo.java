/*
 * Holds one news list row. The same type can also stand for a group heading through isTitle and
 * carry a selection mark through isChecked. The ids are Integer, so a missing id stays null, while
 * fromType and the flags are primitives that default to 0 or false. The row can be written whole
 * through Java serialization.
 */
package com.belviro.android.news.entity;

import java.io.Serializable;

/**
 * 资讯列表项
 */
public class HotNewsSearchVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A second Integer id beside inforId. Both stay null when not set.
	 */
	private Integer id;
	/**
	 * 资讯id
	 */
	private Integer inforId;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 简介
	 */
	private String summary;
	/**
	 * 栏目
	 */
	private String type;
	/**
	 * 资讯类型: ATICAL_OF_TYPE 文章, IMAGE_OF_TYPE 图片
	 */
	private String newsType;
	/**
	 * 图片地址
	 */
	private String picURL;
	/**
	 * 发布时间
	 */
	private String createTime;
	/**
	 * 来源
	 */
	private int fromType;
	/**
	 * 是否图片资讯
	 */
	private boolean isPic;
	/**
	 * 是否为分组标题
	 */
	private boolean isTitle;
	/**
	 * 是否选中
	 */
	private boolean isChecked;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getInforId() {
		return inforId;
	}

	public void setInforId(Integer inforId) {
		this.inforId = inforId;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getPicURL() {
		return picURL;
	}

	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * A plain int, so a missing source reads as 0 and cannot be told apart from a real source 0.
	 */
	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public boolean isPic() {
		return isPic;
	}

	public void setIsPic(boolean isPic) {
		this.isPic = isPic;
	}

	public boolean isTitle() {
		return isTitle;
	}

	public void setIsTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
