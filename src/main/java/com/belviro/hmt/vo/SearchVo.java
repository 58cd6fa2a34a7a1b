package com.belviro.hmt.vo;

import java.io.Serializable;

public class SearchVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String selectMark;
	private String selectType;

	private String type;
	private String id;
	private String name;
	private String imageUrl;
	private boolean isMultipleSeleted;
	private boolean multipleSeleted;
	private boolean isMultiple;
	private boolean multiple;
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

	public boolean getIsMultipleSeleted() {
		return isMultipleSeleted;
	}

	public void setIsMultipleSeleted(boolean isMultipleSeleted) {
		this.isMultipleSeleted = isMultipleSeleted;
	}

	public boolean isMultipleSeleted() {
		return multipleSeleted;
	}

	public void setMultipleSeleted(boolean multipleSeleted) {
		this.multipleSeleted = multipleSeleted;
	}

	public boolean getIsMultiple() {
		return isMultiple;
	}

	public void setIsMultiple(boolean isMultiple) {
		this.isMultiple = isMultiple;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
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

	public String getSelectMark() {
		return selectMark;
	}

	public void setSelectMark(String selectMark) {
		this.selectMark = selectMark;
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}
}
