/*
 * Pairs a category id with its name. The one-argument constructor sets only the name, so id stays
 * null.
 */
package com.belviro.android.news.entity;

/**
 * 资讯分类
 */
public class NewClassifyVo {

	/**
	 * 分类id
	 */
	private Integer id;
	/**
	 * 分类名称
	 */
	private String name;

	public NewClassifyVo() {
	}
	
	public NewClassifyVo(String name) {
		this.name = name;
	}
	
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

}
