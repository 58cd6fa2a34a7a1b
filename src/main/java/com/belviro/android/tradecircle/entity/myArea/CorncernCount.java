/*
 * Wraps a myCount payload in resInfo; unlike its siblings here, it extends MallBaseData instead of
 * TradeBase.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.mall.entity.MallBaseData;

public class CorncernCount extends MallBaseData{

	private myCount resInfo;

	public myCount getResInfo() {
		return resInfo;
	}

	public void setResInfo(myCount resInfo) {
		this.resInfo = resInfo;
	}
}
