package com.belviro.android.hmt.entity;

import com.belviro.hmt.domain.QRCodePaymentModel;

import java.io.Serializable;

public class QcCodeResultEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int state;
	private String stateInfo;
	private ResInfo resInfo;


	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStateInfo() {
		return stateInfo;
	}

	public void setStateInfo(String stateInfo) {
		this.stateInfo = stateInfo;
	}

	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}

	public static class ResInfo implements Serializable {
	private QRCodePaymentModel qrCodePaymentModel;

	public QRCodePaymentModel getQrCodePaymentModel() {
		return qrCodePaymentModel;
	}

	public void setQrCodePaymentModel(QRCodePaymentModel qrCodePaymentModel) {
		this.qrCodePaymentModel = qrCodePaymentModel;
	}


		private static final long serialVersionUID = 1L;
	}
}
