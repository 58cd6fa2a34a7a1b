/*
 * Pairs a category code with its name. There is only the default constructor, so both start null.
 */
package com.belviro.android.news.entity;

/**
 * 资讯分类
 */
public class ClassifyVo {

	/**
	 * 分类编码
	 */
	private String layer;
	/**
	 * 分类名称
	 */
	private String name;

	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
