package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.tradecircle.entity.circle.CircleListEntity;

/**
 * 他人圈子（getOther.do）与我的圈子列表的返回，结构与 CircleListEntity 相同。
 */
public class OthersCircle extends CircleListEntity {
}
