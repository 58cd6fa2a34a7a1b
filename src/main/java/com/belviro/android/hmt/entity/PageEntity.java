/*
 * Bundles a View with an int type and an optional list of LocalCustomExpressions. The three
 * constructors differ only in which fields they fill, and the two-argument form leaves paths null.
 */
package com.belviro.android.hmt.entity;

import android.view.View;

import java.io.Serializable;
import java.util.List;

/**
 * 表情面板的一页：页面视图、类型（0 为系统表情）与自定义表情列表
 */
public class PageEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int type;
	private List<LocalCustomExpressions> paths;
	/**
	 * Marked transient, so Java serialization drops the View. A deserialized page has a null view
	 * until setView is called.
	 */
	private transient View view;

	public PageEntity() {
	}

	public PageEntity(View view, int type) {
		this.view = view;
		this.type = type;
	}

	public PageEntity(View view, int type, List<LocalCustomExpressions> paths) {
		this.view = view;
		this.type = type;
		this.paths = paths;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<LocalCustomExpressions> getPaths() {
		return paths;
	}

	public void setPaths(List<LocalCustomExpressions> paths) {
		this.paths = paths;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
