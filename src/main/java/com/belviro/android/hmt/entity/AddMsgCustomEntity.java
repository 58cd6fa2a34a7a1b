/*
 * Nests one CustomExpressions value, ex, inside a ResInfo object held in resInfo. Both levels are
 * plain Serializable holders with getters and setters, and either may be null until set.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.domain.CustomExpressions;
import java.io.Serializable;

public class AddMsgCustomEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private ResInfo resInfo;


	public ResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo resInfo) {
		this.resInfo = resInfo;
	}

	public static class ResInfo implements Serializable {
	private CustomExpressions ex;

	public CustomExpressions getEx() {
		return ex;
	}

	public void setEx(CustomExpressions ex) {
		this.ex = ex;
	}


		private static final long serialVersionUID = 1L;
	}
}
