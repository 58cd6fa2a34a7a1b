/*
 * Extends MallBaseData and adds a ResInfoBean holding a list of NoticesBean items, each with an
 * int id, title, contend, time and url. All members are plain accessors. Both nested types
 * implement Serializable with their own serialVersionUID, so the nested objects can be serialized
 * as well.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.io.Serializable;
import java.util.List;

public class GovernmonetAffairsEntity extends MallBaseData {

	private static final long serialVersionUID = 1L;
	private ResInfoBean resInfo;


	public static class ResInfoBean implements Serializable {

		private static final long serialVersionUID = 1L;
		private List<NoticesBean> notices;

		public List<NoticesBean> getNotices() {
			return notices;
		}

		public void setNotices(List<NoticesBean> notices) {
			this.notices = notices;
		}

		/**
		 * 一条政务通知
		 */
		public static class NoticesBean implements Serializable {

			private static final long serialVersionUID = 1L;
			/**
			 * id is a primitive int, so an unset value reads as 0.
			 */
			private int id;
			private String title;
			private String contend;
			/**
			 * time is a string as set, and nothing here parses it. Compared as text, "9" sorts
			 * after "10".
			 */
			private String time;
			private String url;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getContend() {
				return contend;
			}

			public void setContend(String contend) {
				this.contend = contend;
			}

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}
		}
	}

	public ResInfoBean getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfoBean resInfo) {
		this.resInfo = resInfo;
	}
}
