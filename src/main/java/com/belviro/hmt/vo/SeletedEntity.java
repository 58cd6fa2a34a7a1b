/*
 * Serializable holder for one list item's selection state: two boolean flags and two free-form
 * strings. Each flag has two getters and two setters, and all four read or write the same field.
 */
package com.belviro.hmt.vo;

import java.io.Serializable;

/**
 * 可多选列表项的选中状态：是否处于多选模式、是否被选中，以及选择标记与类型
 */
public class SeletedEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 是否已被选中 */
	private boolean multipleSeleted;
	/** 是否处于多选模式 */
	private boolean multiple;
	private String selectMark;
	private String selectType;

	/**
	 * The is- and getIs- getters and the set- and setIs- setters all share one field. A value
	 * written through either setter is returned by both getters, so any change to the field must
	 * keep all four accessors in step.
	 */
	public boolean isMultipleSeleted() {
		return multipleSeleted;
	}

	public boolean getIsMultipleSeleted() {
		return multipleSeleted;
	}

	public void setIsMultipleSeleted(boolean multipleSeleted) {
		this.multipleSeleted = multipleSeleted;
	}

	public void setMultipleSeleted(boolean multipleSeleted) {
		this.multipleSeleted = multipleSeleted;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public boolean getIsMultiple() {
		return multiple;
	}

	public void setIsMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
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
