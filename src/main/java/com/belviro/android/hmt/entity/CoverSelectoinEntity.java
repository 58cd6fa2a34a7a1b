/*
 * Plain serializable holder of an int state and a list of ResInfoBean items, each pairing an int
 * id with a coverPicture string. It has no logic, and every getter returns exactly what its setter
 * stored.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;
import java.util.List;

public class CoverSelectoinEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int state;
	/**
	 * Null until setResInfo is called, and the setter keeps the caller's list reference, so later
	 * changes to that list show up here.
	 */
	private List<ResInfoBean> resInfo;


	public static class ResInfoBean implements Serializable {

		private static final long serialVersionUID = 1L;
		private int id;
		private String coverPicture;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getCoverPicture() {
			return coverPicture;
		}

		public void setCoverPicture(String coverPicture) {
			this.coverPicture = coverPicture;
		}
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public List<ResInfoBean> getResInfo() {
		return resInfo;
	}

	public void setResInfo(List<ResInfoBean> resInfo) {
		this.resInfo = resInfo;
	}
}
