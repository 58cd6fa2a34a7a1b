/*
 * Serializable pair of a tab title and a type string. The two-argument constructor takes the title
 * first, and the no-argument constructor leaves both fields null.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class TabItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String type;


	public TabItemEntity() {
	}

	public TabItemEntity(String title, String type) {
		this.title = title;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
