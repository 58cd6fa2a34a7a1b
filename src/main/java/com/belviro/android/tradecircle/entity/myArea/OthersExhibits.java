/*
 * Wraps an OthersResInfo holding a list of Exhibation entries and a lastExId value in resInfo on
 * top of TradeBase.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.tradecircle.entity.Exhibation;
import com.belviro.android.tradecircle.entity.TradeBase;

import java.util.List;

public class OthersExhibits extends TradeBase {

	private OthersResInfo resInfo;

	public OthersResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(OthersResInfo resInfo) {
		this.resInfo = resInfo;
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing OthersExhibits; lastExId is an
	 * Integer and null until set.
	 */
	public class OthersResInfo {
		private Integer lastExId;
		private List<Exhibation> exhibitionVos;

		public Integer getLastExId() {
			return lastExId;
		}

		public void setLastExId(Integer lastExId) {
			this.lastExId = lastExId;
		}

		public List<Exhibation> getExhibitionVos() {
			return exhibitionVos;
		}

		public void setExhibitionVos(List<Exhibation> exhibitionVos) {
			this.exhibitionVos = exhibitionVos;
		}

	}
}
