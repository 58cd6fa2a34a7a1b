/*
 * Adds a nested ResInfo payload to the fields inherited from MallBaseData. ResInfo holds an
 * encryptPayPassword string and a correct flag.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.io.Serializable;

public class PayPwdRecieveEntity extends MallBaseData {

	private static final long serialVersionUID = 1L;
	private ResInfo resInfo;


	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}

	public static class ResInfo implements Serializable {
	/**
	 * Kept exactly as set; this class neither encrypts nor checks the value.
	 */
	private String encryptPayPassword;

	public String getEncryptPayPassword() {
		return encryptPayPassword;
	}

	public void setEncryptPayPassword(String encryptPayPassword) {
		this.encryptPayPassword = encryptPayPassword;
	}

	/**
	 * Starts false, so isCorrect reports false on any object where setCorrect has not run.
	 */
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
