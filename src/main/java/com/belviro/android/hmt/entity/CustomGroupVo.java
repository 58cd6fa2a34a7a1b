/*
 * Adds no fields or methods; it only gives this package its own subtype with a fixed
 * serialVersionUID.
 */
package com.belviro.android.hmt.entity;

/**
 * 群增量接口（HTTP）返回的群信息，字段与 com.belviro.hmt.vo.CustomGroupVo 相同
 */
public class CustomGroupVo extends com.belviro.hmt.vo.CustomGroupVo {

	private static final long serialVersionUID = 1L;
}
