/*
 * Maps one search history entry to the SearchClassfyHistory table through xUtils annotations. An
 * entry is a column and category pair, with their names and the search time. equals and hashCode
 * use only chanelId and cateId. Two entries for the same pair therefore count as one even if their
 * times or names differ, so a HashSet keeps one of them and List.contains finds either.
 */
package com.belviro.android.news.entity;

import java.util.Date;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 资讯分类搜索历史
 */
@Table(name = "SearchClassfyHistory")
public class SearchClassfyHistory {

	/**
	 * id is ignored by equals, so a stored row and a new unsaved entry for the same pair are
	 * equal.
	 */
	@Column(name = "id", isId = true)
	private int id;
	/**
	 * 栏目id
	 */
	@Column(name = "chanelId")
	private String chanelId;
	/**
	 * 栏目名称
	 */
	@Column(name = "chanelName")
	private String chanelName;
	/**
	 * 分类id
	 */
	@Column(name = "cateId")
	private String cateId;
	/**
	 * 分类名称
	 */
	@Column(name = "cateName")
	private String cateName;
	/**
	 * 搜索时间
	 */
	@Column(name = "date")
	private Date date;

	/**
	 * 栏目和分类都相同即为同一条记录
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SearchClassfyHistory)) return false;
		SearchClassfyHistory that = (SearchClassfyHistory) o;
		// Compares with nulls handled, so two null chanelIds match; entries with both ids null are
		// all equal.
		return (chanelId == null ? that.chanelId == null : chanelId.equals(that.chanelId))
				&& (cateId == null ? that.cateId == null : cateId.equals(that.cateId));
	}
	
	@Override
	public int hashCode() {
		int result = chanelId != null ? chanelId.hashCode() : 0;
		// Uses the same two fields as equals, which hash collections need. For example, null
		// chanelId and null cateId give 31 * 0 + 0 = 0.
		return 31 * result + (cateId != null ? cateId.hashCode() : 0);
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getChanelId() {
		return chanelId;
	}

	public void setChanelId(String chanelId) {
		this.chanelId = chanelId;
	}

	public String getChanelName() {
		return chanelName;
	}

	public void setChanelName(String chanelName) {
		this.chanelName = chanelName;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

}
