/*
 * Routes server replies about transfer requests to the screens that are open at that moment,
 * reached through static instance fields that are null while a screen isn't showing. Each callback
 * checks its target for null and skips any screen that isn't open. A reply that arrives with none
 * of its screens open is dropped, except in receiveSuccess, which also updates the stored transfer
 * message whatever is showing.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.SendTransferActivity;
import com.belviro.android.hmt.activity.TransferAccountInfoActivity;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.TransferAccount;

public class TransferAccountProcessor {
	
	/**
	 * 发起转账申请成功，io回调
	 * @param transferAccount
	 */
	public void sendSuccess(TransferAccount transferAccount) {
		// The chat screen and the send-transfer screen can both be open at once; each one that is
		// non-null gets the same SEND_TRANSFER_ACCOUNT message.
		if(PrivateChatActivity.mPrivateActivity != null) {
			PrivateChatActivity.mPrivateActivity.sendTransferAccount(transferAccount, EnumMessageType.SEND_TRANSFER_ACCOUNT);
		}
		if(SendTransferActivity.sendTransferActivity != null) {
			SendTransferActivity.sendTransferActivity.sendTransferAccount(transferAccount, EnumMessageType.SEND_TRANSFER_ACCOUNT);
		}
	}
	
	/**
	 * 发送转账申请失败，io回调
	 * @param errorTips
	 */
	public void sendFailture(String errorTips) {
		if(SendTransferActivity.sendTransferActivity != null) {
			SendTransferActivity.sendTransferActivity.sendFailture(errorTips);
		}
		// Called on the IM thread: showShort posts the toast to the main thread.
		if(PrivateChatActivity.mPrivateActivity != null) {
			ToastTools.showShort(errorTips);
		}
	}
	
	/**
	 * 接受转账申请转账成功，io回调
	 * 通知界面和更新数据库
	 * @param transferAccount
	 */
	public void receiveSuccess(TransferAccount transferAccount) {
		// Only the chat with the transfer's sender is touched: friendName must equal the
		// transfer's username, or the chat screen is left alone. equals is called on friendName,
		// so it must be non-null whenever the chat screen exists.
		if(PrivateChatActivity.mPrivateActivity != null && PrivateChatActivity.mPrivateActivity.friendName.equals(transferAccount.getUsername())) {
			PrivateChatActivity.mPrivateActivity.sendTransferAccount(transferAccount, EnumMessageType.RECEIVE_TRANSFER_ACCOUNT);
			PrivateChatActivity.mPrivateActivity.changeTransferAccountUI(transferAccount.getId(), transferAccount.getStatus());
		}
		// Runs whichever screen is open, so the stored transfer message gets the new status even
		// when no chat is showing.
		ChatUtils.updateTransferAccountMessage(transferAccount.getId(), transferAccount.getStatus());
		if(TransferAccountInfoActivity.transferAccountInfoActivity != null) {
			TransferAccountInfoActivity.transferAccountInfoActivity.sendApplySuccess(transferAccount);
		}
	}
	
	/**
	 * 接受转账申请转账失败，io回调
	 * @param errorTips
	 */
	public void receiveFailture(String errorTips) {
		if(TransferAccountInfoActivity.transferAccountInfoActivity != null) {
			TransferAccountInfoActivity.transferAccountInfoActivity.sendApplyFail(errorTips);
		}
	}

	/**
	 * 获取转账记录详情，io回调
	 * @param transferAccount
	 */
	public void getSuccess(TransferAccount transferAccount) {
		if(TransferAccountInfoActivity.transferAccountInfoActivity != null) {
			TransferAccountInfoActivity.transferAccountInfoActivity.getSuccess(transferAccount);
		}
	}
	
	/**
	 * 获取转账记录详情失败，io回调
	 * @param resultTips
	 */
	public void getFailture(String resultTips) {
		// The error is shown only while the transfer-info screen is open; otherwise the text is
		// dropped.
		if(TransferAccountInfoActivity.transferAccountInfoActivity != null) {
			ToastTools.showShort(resultTips);
		}
	}
	
}
