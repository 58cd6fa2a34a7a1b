/*
 * Wraps an AddResinfo whose only value is a booth id, on top of TradeBase.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.tradecircle.entity.TradeBase;

public class ExhibitionAdd extends TradeBase {
	private AddResinfo resInfo;

	public AddResinfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(AddResinfo resInfo) {
		this.resInfo = resInfo;
	}

	/**
	 * Non-static inner class, so new instances need an enclosing ExhibitionAdd, as in outer.new
	 * AddResinfo().
	 */
	public class AddResinfo {
		private Integer boothId;

		public Integer getBoothId() {
			return boothId;
		}

		public void setBoothId(Integer boothId) {
			this.boothId = boothId;
		}
	}
}
