/*
 * Holds one news category: its id, name, parent id and picture rule. picStatus is an Integer so
 * that null and 0 stay distinct. The field note covers only those two values; any other value has
 * no stated meaning.
 */
package com.belviro.android.news.entity.ModifyNews;

import java.io.Serializable;

/**
 * 资讯分类: 二级分类的secondId为其一级分类的id
 */
public class HmClass implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 分类id
	 */
	private Integer id;
	/**
	 * 分类名称
	 */
	private String name;
	/**
	 * 一级分类id
	 */
	private Integer secondId;
	/**
	 * 为null时需要图片, 为0时不需要图片
	 */
	private Integer picStatus;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSecondId() {
		return secondId;
	}

	public void setSecondId(Integer secondId) {
		this.secondId = secondId;
	}

	public Integer getPicStatus() {
		return picStatus;
	}

	public void setPicStatus(Integer picStatus) {
		this.picStatus = picStatus;
	}

}
