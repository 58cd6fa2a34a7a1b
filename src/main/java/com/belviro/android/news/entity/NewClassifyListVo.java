/*
 * Wraps the list of NewClassifyVo entries used for news classification, with a plain getter and
 * setter.
 */
package com.belviro.android.news.entity;

import java.util.List;

/**
 * 新闻分类
 */
public class NewClassifyListVo {
	private List<NewClassifyVo> listCla;

	public List<NewClassifyVo> getListCla() {
		return listCla;
	}

	public void setListCla(List<NewClassifyVo> listCla) {
		this.listCla = listCla;
	}

}
