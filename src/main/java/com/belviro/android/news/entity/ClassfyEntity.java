/*
 * Holds one top-level search column: its id, title and an int icon value. When not set, id and
 * iconId read as 0.
 */
package com.belviro.android.news.entity;

import java.io.Serializable;

/**
 * 搜索页的一级栏目
 */
public class ClassfyEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 栏目id
	 */
	private int id;
	/**
	 * 栏目名称
	 */
	private String title;
	/**
	 * 图标
	 */
	private int iconId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

}
