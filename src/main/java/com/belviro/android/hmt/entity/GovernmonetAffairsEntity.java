package com.belviro.android.hmt.entity;

import java.io.Serializable;
import java.util.List;

public class GovernmonetAffairsEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int state;
	private ResInfoBean resInfo;
	private String stateInfo;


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
			private int id;
			private String title;
			private String contend;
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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public ResInfoBean getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfoBean resInfo) {
		this.resInfo = resInfo;
	}

	public String getStateInfo() {
		return stateInfo;
	}

	public void setStateInfo(String stateInfo) {
		this.stateInfo = stateInfo;
	}
}
