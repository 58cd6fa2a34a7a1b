/*
 * Adds to MallBaseData a nested ResInfo that holds one PicUploadMessage. getResInfo().getMessage()
 * reaches it once both setters have run.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.hmt.domain.PicUploadMessage;

import java.io.Serializable;

public class PrivateCustomSendEntity extends MallBaseData {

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
	 * Stored as given; ResInfo neither copies nor checks the message.
	 */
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
