/*
 * Wraps a FollowInfo, and through it a FollowPeple list, in resInfo on top of TradeBase.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.tradecircle.entity.TradeBase;

public class Follow extends TradeBase {
	private FollowInfo resInfo;

	public FollowInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(FollowInfo resInfo) {
		this.resInfo = resInfo;
	}
}
