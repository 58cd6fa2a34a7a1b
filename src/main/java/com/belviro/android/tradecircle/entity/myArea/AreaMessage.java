/*
 * Wraps a MyAreaMessage payload, the list of MessageCircle entries, in resInfo on top of the
 * TradeBase fields.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.tradecircle.entity.TradeBase;

public class AreaMessage extends TradeBase {
	private MyAreaMessage resInfo;

	public MyAreaMessage getResInfo() {
		return resInfo;
	}

	public void setResInfo(MyAreaMessage resInfo) {
		this.resInfo = resInfo;
	}

	
}
