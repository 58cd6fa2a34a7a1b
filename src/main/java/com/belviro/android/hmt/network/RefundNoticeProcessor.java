package com.belviro.android.hmt.network;

/**
 *	收到退款通知
 */
public class RefundNoticeProcessor   {
	
}
