/*
 * Extends MallBaseData and adds a nested ResInfo holding one PicGroupMessage; it has no logic
 * beyond accessors.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.hmt.domain.PicGroupMessage;

import java.io.Serializable;

public class GroupCustomSendEntity extends MallBaseData {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set, so getResInfo().getMessage() needs a null check first.
	 */
	private ResInfo resInfo;


	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}

	public static class ResInfo implements Serializable {
	private PicGroupMessage message;

	public PicGroupMessage getMessage() {
		return message;
	}

	public void setMessage(PicGroupMessage message) {
		this.message = message;
	}


		private static final long serialVersionUID = 1L;
	}
}
