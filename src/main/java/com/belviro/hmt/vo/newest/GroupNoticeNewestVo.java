/*
 * Field-free NewestVo subtype that NewestVoTools builds for the GROUP_NOTICE type.
 */
package com.belviro.hmt.vo.newest;

/**
 * 群通知会话
 */
public class GroupNoticeNewestVo extends NewestVo {

	private static final long serialVersionUID = 1L;
}
