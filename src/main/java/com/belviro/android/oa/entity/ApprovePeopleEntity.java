package com.belviro.android.oa.entity;

/**
 * 审批人列表中的一项。审批人就是 oa 人员，picType 1 为"添加审批人"的占位图标。
 */
public class ApprovePeopleEntity extends OaUserEntity {
}
