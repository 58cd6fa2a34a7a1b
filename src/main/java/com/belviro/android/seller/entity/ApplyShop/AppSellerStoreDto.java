/*
 * Bundles a store's aptitude record, its history record and an integer version into one
 * serializable payload. Each field is package-private and is also reached through plain getters
 * and setters.
 */
package com.belviro.android.seller.entity.ApplyShop;

import java.io.Serializable;

public class AppSellerStoreDto implements Serializable{
	
	 StoreAptitude storeAptitude;
	 StoreAptitudeHistory storeHistory;
	 int version;
	public StoreAptitude getStoreAptitude() {
		return storeAptitude;
	}
	public void setStoreAptitude(StoreAptitude storeAptitude) {
		this.storeAptitude = storeAptitude;
	}
	public StoreAptitudeHistory getStoreHistory() {
		return storeHistory;
	}
	public void setStoreHistory(StoreAptitudeHistory storeHistory) {
		this.storeHistory = storeHistory;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}

	
	
	
	
	
}
