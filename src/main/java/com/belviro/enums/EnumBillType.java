package com.belviro.enums;

public enum EnumBillType {
	INCOME_NOTICE,
	PAYMENT_NOTICE,
	REFUND_NOTICE;
}
