/*
 * Bundles a list of StructLayerEntity, a list of StructUserEntity, a CompanyTeamEntity and an
 * OaUserEntity into one result object.
 */
package com.belviro.android.oa.entity;

import java.util.List;

public class StructResultEntity {
	
	/**
	 * Neither list is created here, so each getter returns null until its setter stores one; the
	 * stored list is the caller's own reference.
	 */
	private List<StructLayerEntity> listOrgIs;
	private CompanyTeamEntity team;
	private OaUserEntity originator;
	private  List<StructUserEntity> listOrgUserIs;
	
	
	public List<StructLayerEntity> getListOrgIs() {
		return listOrgIs;
	}


	public void setListOrgIs(List<StructLayerEntity> listOrgIs) {
		this.listOrgIs = listOrgIs;
	}


	public CompanyTeamEntity getTeam() {
		return team;
	}


	public void setTeam(CompanyTeamEntity team) {
		this.team = team;
	}


	public OaUserEntity getOriginator() {
		return originator;
	}


	public void setOriginator(OaUserEntity originator) {
		this.originator = originator;
	}


	public List<StructUserEntity> getListOrgUserIs() {
		return listOrgUserIs;
	}


	public void setListOrgUserIs(List<StructUserEntity> listOrgUserIs) {
		this.listOrgUserIs = listOrgUserIs;
	}


	
	
	
}
