/*
 * Groups a list of InfoItemObj1 items under one InfoBaseObj entry, with a plain getter and setter.
 */
package com.belviro.android.news.entity;

import java.util.List;

/**
 * 新闻item实体
 */
public class InfoItemObj2 extends InfoBaseObj {
	private List<InfoItemObj1> list;

	public List<InfoItemObj1> getList() {
		return list;
	}

	public void setList(List<InfoItemObj1> list) {
		this.list = list;
	}
}
