/*
 * Login reply with a boolean result that is false unless set and a validResult text. ContactsList
 * extends it to add a contact list.
 */
package com.belviro.android.common.entity;

/**扫码登录页面登录成功返回Model*/
public class ScanCodeLoginEntity {
	
	/**登录结果，成功 是true*/
	private boolean result;
	
	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	/**
	 * Text that accompanies the result flag, null until set.
	 */
	private String validResult;
	
	public String getValidResult(){
		return validResult;
	}
	public void setValidResult(String validResult){
		this.validResult = validResult;
	}

	
}
