/*
 * Base for list items that a multi-type list adapter draws by kind, because getItemType returns
 * the type field. When not set, type is 0.
 */
package com.belviro.android.news.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 资讯列表项的基类, type为列表项的显示类型
 */
public class InfoBaseObj implements MultiItemEntity, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 显示类型
	 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getItemType() {
		return type;
	}
}
