/*
 * Search result entry that extends SeletedEntity with type, id, name, image URL, title and contend
 * strings.
 */
package com.belviro.hmt.vo;

import java.io.Serializable;

public class SearchVo extends SeletedEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * A free string rather than an enum, so its values are not checked here.
	 */
	private String type;
	/**
	 * A String id, so a numeric id from another record must be converted before it is stored here.
	 */
	private String id;
	private String name;
	private String imageUrl;
	private String title;
	private String contend;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContend() {
		return contend;
	}

	public void setContend(String contend) {
		this.contend = contend;
	}

}
