/*
 * A HotNewsSearchVo that also carries its own nested list of HotNewsSearchVo items.
 */
package com.belviro.android.news.entity;

import java.util.List;

public class NewsSeperator extends HotNewsSearchVo{
	private List<HotNewsSearchVo> list;

	public List<HotNewsSearchVo> getList() {
		return list;
	}

	public void setList(List<HotNewsSearchVo> list) {
		this.list = list;
	}
}
