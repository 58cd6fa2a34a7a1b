/*
 * Response holder that adds an untyped resInfo payload to the fields inherited from MallBaseData.
 */
package com.belviro.android.chci.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class AddMapMarkerEntity extends MallBaseData{

	private Object resInfo;

	public Object getResInfo() {
		return resInfo;
	}

	public void setResInfo(Object resInfo) {
		this.resInfo = resInfo;
	}
	
}
