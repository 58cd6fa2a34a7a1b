/*
 * Circle permission levels; declaration order fixes the ordinals 0 to 4.
 */
package com.belviro.android.tradecircle.entity;

/**
 * 圈子权限
 */
public enum EnumCirclePermission {
    ALL,         //0
    MEMBER,      //1
    ALLIN,       //2
    NEEDANSWER,  //3
    NEEDVALIDATE //4
}
