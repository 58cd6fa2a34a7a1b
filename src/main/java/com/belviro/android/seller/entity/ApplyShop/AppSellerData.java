/*
 * Holds the response for a shop application. It pairs the shared MallBaseData fields with a single
 * AppSellerStoreDto payload kept in resInfo.
 */
package com.belviro.android.seller.entity.ApplyShop;

import com.belviro.android.mall.entity.MallBaseData;

import java.io.Serializable;

public class AppSellerData extends MallBaseData implements Serializable{


	private AppSellerStoreDto resInfo;

	public AppSellerStoreDto getResInfo() {
		return resInfo;
	}

	public void setResInfo(AppSellerStoreDto resInfo) {
		this.resInfo = resInfo;
	}
}
