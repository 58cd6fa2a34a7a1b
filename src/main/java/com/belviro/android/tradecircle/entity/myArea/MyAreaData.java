/*
 * Wraps a MyListNewestInfo, and through it a NewestVo list, in resInfo on top of TradeBase.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.tradecircle.entity.TradeBase;

public class MyAreaData extends TradeBase{

	private MyListNewestInfo resInfo;

	public MyListNewestInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(MyListNewestInfo resInfo) {
		this.resInfo = resInfo;
	}
	
}
