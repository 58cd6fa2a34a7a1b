/*
 * Two public int fields with no accessors, and both read 0 until assigned.
 */
package com.belviro.android.mall.entity;

public class notifyOrdersEntity {
    public int id;
    public int orderId;
}
