/*
 * Handles an incoming payment notice, which can be a refund, QR payment, withdrawal or recharge
 * notice. The switch pulls the title, time and uuid from whichever sub-notice the type names.
 * After that, every notice gets the same steps. A receipt with the uuid goes to the server, the
 * title and time are saved through MessageUtils, and the whole notice is posted on EventBus as a
 * NewestFirstNotifyEvent. Only recharge notices also show a notification icon.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.data.event.EBChatMsgEvent;
import com.belviro.android.hmt.tool.NotificationTools;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.hmt.domain.FirstCloudyPayNotice;
import com.belviro.hmt.domain.QRPayNotice;
import com.belviro.hmt.domain.RechargeNotice;
import com.belviro.hmt.domain.RefundNotice;
import com.belviro.hmt.domain.WithdrawalsNotice;

import org.greenrobot.eventbus.EventBus;

public class FirstCloudyPayNoticeProcessor {

	
	public void inNotice(FirstCloudyPayNotice notice) {
		// If the type matches none of the cases, title, time and uuid keep their initial values,
		// and the receipt, save and event still run with them.
		String title = "";
		String time = "";
		String uuid ="";
	    // Switching on the enum throws a NullPointerException if getType returns null, so nothing
	    // is acknowledged or saved.
	    switch (notice.getType()) {
           case REFUND_NOTICE:
              RefundNotice refundNotice = notice.getRefundNotice();
              title = refundNotice.getTitle();
              time = refundNotice.getTime();
              uuid = refundNotice.getUuid();
              break;
           case MESSAGE_QR_PAY_NOTICE:
              QRPayNotice payNotice =  notice.getQrPayNotice();
              time = payNotice.getTime();
              title = payNotice.getTitle();
              uuid = payNotice.getUuid();
              break;
           case MESSAGE_WITHDRAWS_NOTICE:
              WithdrawalsNotice withdrawalsNotice = notice.getWithdrawalsNotice();
              time = withdrawalsNotice.getTime();
              title = withdrawalsNotice.getTitle();
              uuid = withdrawalsNotice.getUuid();
              break;
           case MESSAGE_RECHARGE_NOTICE:
              RechargeNotice rechargeNotice = notice.getRechargeNotice();
              time = rechargeNotice.getTime();
              title = rechargeNotice.getTitle();
              uuid = rechargeNotice.getUuid();
              // The icon is shown on MainActivity.mActivity with the recharge title.
              NotificationTools.showNotifictionIcon(MainActivity.mActivity, title);
              break;
        }
		
	    // The receipt carries only the uuid, so the server can match it to the notice it sent.
	    CallUtils.sendClient("otherMessageFeedBackAction", 
        		"feedBackRecevierMessage", 
        		new Class[] { String.class}, 
        		new Object[] { uuid});
	    
    	MessageUtils.saveOrUpdateFirstCloudyPayNoticeEntityOnline(title,time, 1);
    	// Subscribers get the full notice object, not just the saved title and time.
    	EventBus.getDefault().post(new EBChatMsgEvent.NewestFirstNotifyEvent(notice));
	}

	
}
