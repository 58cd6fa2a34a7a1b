/*
 * Wraps an ExhibitonResInfo, with booth, exhibits and status, in resInfo on top of TradeBase.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.tradecircle.entity.TradeBase;

public class MyExhibition extends TradeBase {
	private ExhibitonResInfo resInfo;

	public ExhibitonResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ExhibitonResInfo resInfo) {
		this.resInfo = resInfo;
	}

}
