/*
 * Holds one page of news results and whether the server reports a further page; Pager reads both
 * fields after each list request.
 */
package com.belviro.android.news.entity;

import java.util.List;

public class AdminListEntity {

	private boolean isHaveNextPage;
	private List<HotNewsSearchVo> list;

	public boolean isHaveNextPage() {
		return isHaveNextPage;
	}

	public void setIsHaveNextPage(boolean isHaveNextPage) {
		this.isHaveNextPage = isHaveNextPage;
	}

	public List<HotNewsSearchVo> getList() {
		return list;
	}

	public void setList(List<HotNewsSearchVo> list) {
		this.list = list;
	}

}
