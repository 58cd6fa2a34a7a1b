/*
 * Adds to MallBaseData a nested ResInfo holding one QRCodePaymentModel, reached through
 * getResInfo().getQrCodePaymentModel(). Each call returns null until its setter has run.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.hmt.domain.QRCodePaymentModel;

import java.io.Serializable;

public class QcCodeResultEntity extends MallBaseData {

	private static final long serialVersionUID = 1L;
	private ResInfo resInfo;


	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}

	/**
	 * Static and Serializable, so a ResInfo can be built and filled before the outer object
	 * exists.
	 */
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
