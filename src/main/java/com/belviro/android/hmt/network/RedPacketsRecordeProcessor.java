/*
 * Passes red packet history results to the record screens while they are open. Each method checks
 * one static activity field and forwards its arguments unchanged; when the screen is closed the
 * data is dropped.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.hmt.activity.RedPacketReceiveActivity;
import com.belviro.android.hmt.activity.RedWelfareRecordActivity;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.hmt.domain.RedPacketsRecorde;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.Page;

import java.util.List;

public class RedPacketsRecordeProcessor {
	
	/**
	 * 红包记录
	 * @param listRedPacksRecores
	 * @param page
	 */
	public void getRecorder(List<RedPacketsRecorde> listRedPacksRecores, Page page) {
		// Page goes along with the list so the record screen can handle paging.
		if (RedWelfareRecordActivity.redWelfareRecordActivity!=null)
			RedWelfareRecordActivity.redWelfareRecordActivity.getRecorder(listRedPacksRecores, page);
	}
	
	/**
	 * 设置红包记录的总金额情况
	 * @param accountMoney 账户余额
	 * @param sendMoney 发送的红包总额
	 * @param recevieMoney  收到的红包总额
	 */
	public void totalMoeny(Double accountMoney, Double sendMoney, Double recevieMoney){
		// Account balance, total sent and total received go to the same record screen as the list.
		if (RedWelfareRecordActivity.redWelfareRecordActivity!=null)
			RedWelfareRecordActivity.redWelfareRecordActivity.setMoney(accountMoney,sendMoney, recevieMoney);
	}
	
	
	/**
	 * 红包到帐记录
	 * @param listRedPacksRecores
	 * @param page
	 * @param redPackets
	 */
	public void receiveRecoder(List<RedPacketsRecorde> listRedPacksRecores, Page page, RedPackets redPackets, UserInfo userInfo , Double  recevieMoney, Double sumMoney){
		// Feeds the receive-details screen, which gets the packet, user info, the amount received
		// and the sum together.
		if (RedPacketReceiveActivity.redPacketReceiveActivity!=null)
			RedPacketReceiveActivity.redPacketReceiveActivity.updateRedHistroy( listRedPacksRecores, page,  redPackets,  userInfo ,  recevieMoney,sumMoney);
	}

}
