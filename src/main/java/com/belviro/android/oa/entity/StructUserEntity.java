/*
 * Pairs an OaIncrementUpdateTips with an OaUserEntity, the same shape StructLayerEntity uses for a
 * team; both fields are null until set.
 */
package com.belviro.android.oa.entity;

public class StructUserEntity {

	private OaIncrementUpdateTips incrementUpdate;
	private OaUserEntity oaUser;

	public OaIncrementUpdateTips getIncrementUpdate() {
		return incrementUpdate;
	}

	public void setIncrementUpdate(OaIncrementUpdateTips incrementUpdate) {
		this.incrementUpdate = incrementUpdate;
	}

	public OaUserEntity getOaUser() {
		return oaUser;
	}

	public void setOaUser(OaUserEntity oaUser) {
		this.oaUser = oaUser;
	}
	
	
	
	
}
