/*
 * Holds an upload result: a result string, the localUrl and localVideoPicUrl strings, and a list
 * of UploadVideo entries. Each UploadVideo pairs a fileResult string with an integer fileType.
 */
package com.belviro.android.news.entity;

import java.util.List;

public class ReleaseUploadEntity {

	private String result;
	private String localUrl;
	private String localVideoPicUrl;
	private List<UploadVideo> listRes;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getLocalVideoPicUrl() {
		return localVideoPicUrl;
	}

	public void setLocalVideoPicUrl(String localVideoPicUrl) {
		this.localVideoPicUrl = localVideoPicUrl;
	}

	public List<UploadVideo> getListRes() {
		return listRes;
	}

	public void setListRes(List<UploadVideo> listRes) {
		this.listRes = listRes;
	}

	/**
	 * Non-static inner class, so an instance can only be created through an enclosing
	 * ReleaseUploadEntity.
	 */
	public class UploadVideo {

		private String fileResult;
		/**
		 * A plain int, so it reads 0 when it was never set.
		 */
		private int fileType;

		public String getFileResult() {
			return fileResult;
		}

		public void setFileResult(String fileResult) {
			this.fileResult = fileResult;
		}

		public int getFileType() {
			return fileType;
		}

		public void setFileType(int fileType) {
			this.fileType = fileType;
		}
	}
}
