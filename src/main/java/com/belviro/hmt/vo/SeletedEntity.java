package com.belviro.hmt.vo;

import java.io.Serializable;

public class SeletedEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean isMultipleSeleted;
	private String selectMark;
	private String selectType;
	private boolean multipleSeleted;
	private boolean isMultiple;
	private boolean multiple;


	public boolean getIsMultipleSeleted() {
		return isMultipleSeleted;
	}

	public void setIsMultipleSeleted(boolean isMultipleSeleted) {
		this.isMultipleSeleted = isMultipleSeleted;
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
}
