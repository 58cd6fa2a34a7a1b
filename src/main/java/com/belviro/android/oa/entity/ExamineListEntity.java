/*
 * Response wrapper whose resInfo carries a list of ExamineInfo records on top of the MallBaseData
 * fields.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

public class ExamineListEntity extends MallBaseData {

	
	private ResInfo resInfo;
	
	

	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}



	public  class ResInfo{

		/**
		 * Stored and returned as the same list reference, without copying. It is null if never
		 * set.
		 */
		private List<ExamineInfo> applicationList;

		public List<ExamineInfo> getApplicationList() {
			return applicationList;
		}

		public void setApplicationList(List<ExamineInfo> applicationList) {
			this.applicationList = applicationList;
		}

		
		
	}
}
