package com.belviro.android.news.entity;

import java.util.Date;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 资讯搜索历史
 */
@Table(name = "SearchNewsHistory")
public class SearchNewsHistory {

	@Column(name = "id", isId = true)
	private int id;
	/**
	 * 搜索词
	 */
	@Column(name = "searchStr")
	private String searchStr;
	/**
	 * 搜索时间
	 */
	@Column(name = "date")
	private Date date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSearchStr() {
		return searchStr;
	}

	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

}
