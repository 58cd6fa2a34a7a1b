/*
 * Pairs a PoiItem with a boolean selection flag that starts false.
 */
package com.belviro.android.hmt.entity;

import com.amap.api.services.core.PoiItem;

import java.io.Serializable;

public class MyPoiItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Marked transient, so Java serialization skips it: a deserialized copy keeps select but has a
	 * null poiItem.
	 */
	private transient PoiItem poiItem;
	private boolean select;


	public PoiItem getPoiItem() {
		return poiItem;
	}

	public void setPoiItem(PoiItem poiItem) {
		this.poiItem = poiItem;
	}

	public boolean getSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}


	public boolean isSelect() {
		return select;
	}
}
