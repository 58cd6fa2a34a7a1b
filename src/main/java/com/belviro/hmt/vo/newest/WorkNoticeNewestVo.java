/*
 * Field-free NewestVo subtype built for the WORK_NOTICE type. The WorkNotice factory casts its
 * result to this class.
 */
package com.belviro.hmt.vo.newest;

/**
 * 工作通知会话
 */
public class WorkNoticeNewestVo extends NewestVo {

	private static final long serialVersionUID = 1L;
}
