/*
 * Pairs an OaIncrementUpdateTips with a TeamOrganizational in two independent fields; both stay
 * null until their setters run, and nothing links or checks them.
 */
package com.belviro.android.oa.entity;

public class StructLayerEntity {
	
	private OaIncrementUpdateTips incrementUpdate;
	private TeamOrganizational teamOrganizational;
	
	public OaIncrementUpdateTips getIncrementUpdate() {
		return incrementUpdate;
	}
	public void setIncrementUpdate(OaIncrementUpdateTips incrementUpdate) {
		this.incrementUpdate = incrementUpdate;
	}
	public TeamOrganizational getTeamOrganizational() {
		return teamOrganizational;
	}
	public void setTeamOrganizational(TeamOrganizational teamOrganizational) {
		this.teamOrganizational = teamOrganizational;
	}
	
}
