/*
 * Role names for circle members, held as plain strings: circle owner, administrator and ordinary
 * member.
 */
package com.belviro.android.tradecircle.entity.circle;

/**
 * 圈子的成员角色
 */
public class CircleMemRole {

    public static String MASTER = "MASTER";                 //圈主

    public static String ADMINISTRATOR = "ADMINISTRATOR";   //管理员

    public static String MEMBER = "MEMBER";                 //普通成员
}
