/*
 * Wrapper whose nested ResInfo carries a list of IncrementUpdateVo items under
 * listCustomExpression. It has no state or other fields.
 */
package com.belviro.android.hmt.entity;

import java.util.List;
import com.belviro.hmt.pojo.IncrementUpdateVo;
import java.io.Serializable;

public class GetCustomNetEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set, so getResInfo().getListCustomExpression() needs a null check at each step,
	 * and the list itself may also be empty.
	 */
	private ResInfo resInfo;


	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}

	public static class ResInfo implements Serializable {
	private List<IncrementUpdateVo> listCustomExpression;

	public List<IncrementUpdateVo> getListCustomExpression() {
		return listCustomExpression;
	}

	public void setListCustomExpression(List<IncrementUpdateVo> listCustomExpression) {
		this.listCustomExpression = listCustomExpression;
	}


		private static final long serialVersionUID = 1L;
	}
}
