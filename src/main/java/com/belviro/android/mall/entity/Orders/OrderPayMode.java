package com.belviro.android.mall.entity.Orders;

/**
 * OrderPayMode
 * 付款方式
 */

public class OrderPayMode extends EntityTypeBase{//付款方式
}
