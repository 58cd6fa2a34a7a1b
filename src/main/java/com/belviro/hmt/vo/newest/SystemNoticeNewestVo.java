/*
 * Field-free NewestVo subtype that NewestVoTools builds for the SYSTEM_NOTICE type.
 */
package com.belviro.hmt.vo.newest;

/**
 * 系统通知会话
 */
public class SystemNoticeNewestVo extends NewestVo {

	private static final long serialVersionUID = 1L;
}
