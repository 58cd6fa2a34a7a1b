/*
 * Serializable message holder with an infoTitle, an infoTable and infoId string pair, a userName
 * and a boolean jumpC001Detail flag. It has no logic, and every getter returns the stored value
 * unchanged.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class FengyunPushMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	private String infoTitle;
	/**
	 * Defaults to false until set; isJumpC001Detail follows the bean naming for boolean getters.
	 */
	private boolean jumpC001Detail;
	private String userName;
	private String infoTable;
	private String infoId;


	public String getInfoTitle() {
		return infoTitle;
	}

	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	public boolean isJumpC001Detail() {
		return jumpC001Detail;
	}

	public void setJumpC001Detail(boolean jumpC001Detail) {
		this.jumpC001Detail = jumpC001Detail;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getInfoTable() {
		return infoTable;
	}

	public void setInfoTable(String infoTable) {
		this.infoTable = infoTable;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}
}
