package com.belviro.android.tradecircle.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * 百通接口返回的公共部分：state 0 成功，1 失败（stateInfo 为服务端提示）。
 * 子类各自带上自己的 resInfo。
 */
public class TradeBase extends MallBaseData {
}
