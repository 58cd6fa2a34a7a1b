/*
 * Wrapper with one nested ResInfo holding a list of IncrementUpdateDynamicExpressionUserVo items
 * under mydynamicList. There is no state field here, unlike several sibling wrappers.
 */
package com.belviro.android.hmt.entity;

import java.util.List;
import com.belviro.hmt.pojo.IncrementUpdateDynamicExpressionUserVo;
import java.io.Serializable;

public class DynamicRecEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set, so callers reaching the list through getResInfo().getMydynamicList() must
	 * check both steps for null.
	 */
	private ResInfo resInfo;


	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}

	public static class ResInfo implements Serializable {
	private List<IncrementUpdateDynamicExpressionUserVo> mydynamicList;

	public List<IncrementUpdateDynamicExpressionUserVo> getMydynamicList() {
		return mydynamicList;
	}

	public void setMydynamicList(List<IncrementUpdateDynamicExpressionUserVo> mydynamicList) {
		this.mydynamicList = mydynamicList;
	}


		private static final long serialVersionUID = 1L;
	}
}
