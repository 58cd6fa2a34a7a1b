/*
 * Lists the three bill kinds a Bill carries in its billtype field.
 */
package com.belviro.enums;

/**
 * 账单类型
 */
public enum EnumBillType {
	INCOME_NOTICE,
	PAYMENT_NOTICE,
	REFUND_NOTICE;
}
