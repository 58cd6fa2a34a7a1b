/*
 * Describes one background picture by an id and a URL, with a selected flag that starts false and
 * changes only through setSelected.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class GroupHeadPicInfos implements Serializable {

	private static final long serialVersionUID = 1L;
	private String backgroundUrl;
	private boolean selected;
	private int id;


	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Reads the same field as getSelected, so tools that look for either bean accessor get one
	 * value.
	 */
	public boolean isSelected() {
		return selected;
	}
}
