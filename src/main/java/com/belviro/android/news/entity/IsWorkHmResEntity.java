/*
 * Reply whose nested resInfo carries one int, belviroUser. A missing resInfo stays null, so check
 * it before reading the value.
 */
package com.belviro.android.news.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * 是否为内部用户的返回结果
 */
public class IsWorkHmResEntity extends MallBaseData {

	private ResInfo resInfo;

	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}

	public static class ResInfo {

		/**
		 * 大于0表示是内部用户
		 */
		private int belviroUser;

		public int getBelviroUser() {
			return belviroUser;
		}

		public void setBelviroUser(int belviroUser) {
			this.belviroUser = belviroUser;
		}

	}

}
