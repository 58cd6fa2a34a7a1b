/*
 * Field-free NewestVo subtype that NewestVoTools builds for the FIRST_CLOUDY_PAY_NOTICE session
 * type.
 */
package com.belviro.hmt.vo.newest;

/**
 * 支付通知会话
 */
public class FirstCloudyPayNewestVo extends NewestVo {

	private static final long serialVersionUID = 1L;
}
