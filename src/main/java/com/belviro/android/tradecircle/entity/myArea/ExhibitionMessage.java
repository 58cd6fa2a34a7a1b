/*
 * Wraps an ExhibitionData, and through it a MessageExhibition list, in resInfo on top of
 * TradeBase.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.tradecircle.entity.TradeBase;

public class ExhibitionMessage extends TradeBase {
	private ExhibitionData resInfo;

	public ExhibitionData getResInfo() {
		return resInfo;
	}

	public void setResInfo(ExhibitionData resInfo) {
		this.resInfo = resInfo;
	}

	
}
