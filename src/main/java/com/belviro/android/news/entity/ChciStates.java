package com.belviro.android.news.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * 云终端开通状态: state为0表示已开通
 */
public class ChciStates extends MallBaseData {


}
