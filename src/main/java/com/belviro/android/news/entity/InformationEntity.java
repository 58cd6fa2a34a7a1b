/*
 * Holds one page of news results: the paging info and that page's items.
 */
package com.belviro.android.news.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯列表的分页结果
 */
public class InformationEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Page adds no members to the shared Page class it extends; it only names that type under this
	 * entity.
	 */
	private Page page;
	private List<InfoItemObj1> infoList;

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public List<InfoItemObj1> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<InfoItemObj1> infoList) {
		this.infoList = infoList;
	}

	/**
	 * 分页信息
	 */
	public static class Page extends com.belviro.hmt.vo.Page {


	}

}
