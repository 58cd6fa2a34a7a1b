/*
 * Response wrapper that adds a resInfo holding a single ExamineInfo to the common MallBaseData
 * fields.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class ExamineInfoEntity extends MallBaseData {

	
	private ResInfo resInfo;

	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}



	public  class ResInfo{
		/**
		 * The field is named application while its accessors are getExamineInfo and
		 * setExamineInfo.
		 */
		private ExamineInfo application ;

		public ExamineInfo getExamineInfo() {
			return application;
		}

		public void setExamineInfo(ExamineInfo application) {
			this.application= application;
		}
	}
}
