/*
 * Holds a news property's id, name and picture rule. picStatus is an Integer, so null stays
 * distinct from 0.
 */
package com.belviro.android.news.entity;

import java.io.Serializable;

/**
 * 资讯属性
 */
public class Prop implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	/**
	 * 为0时不需要图片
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

	public Integer getPicStatus() {
		return picStatus;
	}

	public void setPicStatus(Integer picStatus) {
		this.picStatus = picStatus;
	}

}
