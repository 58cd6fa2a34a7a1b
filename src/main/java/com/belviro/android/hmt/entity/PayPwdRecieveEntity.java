package com.belviro.android.hmt.entity;

import java.io.Serializable;

public class PayPwdRecieveEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int state;
	private ResInfo resInfo;
	private String stateInfo;


	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}

	public String getStateInfo() {
		return stateInfo;
	}

	public void setStateInfo(String stateInfo) {
		this.stateInfo = stateInfo;
	}

	public static class ResInfo implements Serializable {
	private String encryptPayPassword;

	public String getEncryptPayPassword() {
		return encryptPayPassword;
	}

	public void setEncryptPayPassword(String encryptPayPassword) {
		this.encryptPayPassword = encryptPayPassword;
	}

	private boolean correct;

	public boolean isCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}


		private static final long serialVersionUID = 1L;
	}
}
