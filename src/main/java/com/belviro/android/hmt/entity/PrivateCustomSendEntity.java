package com.belviro.android.hmt.entity;

import com.belviro.hmt.domain.PicUploadMessage;

import java.io.Serializable;

public class PrivateCustomSendEntity implements Serializable {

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
	private PicUploadMessage message;

	public PicUploadMessage getMessage() {
		return message;
	}

	public void setMessage(PicUploadMessage message) {
		this.message = message;
	}


		private static final long serialVersionUID = 1L;
	}
}
