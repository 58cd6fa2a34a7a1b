package com.belviro.android.tradecircle.entity;

/**
 * 待审核/已审核的展品，字段与 ExhabateEntity 相同。
 */
public class ExhibiteEntity extends ExhabateEntity {
}
