package com.belviro.android.mall.entity.Orders;

/**
 * 确认订单-订单信息
 */

public class OrderProductInfo extends EntityTypeBase{//订单信息
}
