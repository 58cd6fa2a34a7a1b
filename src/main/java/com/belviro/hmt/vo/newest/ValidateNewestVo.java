/*
 * Field-free NewestVo subtype built for the VALIDATE type. The AddFriendNewMessage factory casts
 * its result to this class.
 */
package com.belviro.hmt.vo.newest;

/**
 * 好友验证会话
 */
public class ValidateNewestVo extends NewestVo {

	private static final long serialVersionUID = 1L;
}
