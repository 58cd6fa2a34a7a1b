/*
 * Drives the money-transfer screens end to end under Robolectric against StandInServers. Before
 * each test, demo01 is logged in, its server record gets pay password "123456", and the local
 * pay-password flag is set. After each test, teardown destroys whatever activity `screen` holds,
 * clears that password and stops the servers. The send tests go open() → transfer(), which types
 * an amount and returns the pay-password popup only when a new one appeared, then type the
 * password through PayPasswordTest.type. The receive test uses a second IM peer logged in as
 * demo02, then follows the chat row → detail → wallet → bills.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.NewBillEntity;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatTransferAccount;
import com.belviro.android.hmt.entity.TransferLocalEntity;
import com.belviro.domain.Call;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.TransferAccount;
import com.belviro.hmt.domain.TransferAccountMessage;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.UUID;

/**
 * A transfer to a friend on SendTransferActivity (≤50000, pay password by
 * POST L/paypassword/validate.do, then IM transferAccountAction/send, refused with 余额不足 while demo01
 * has no money); a friend's transfer (IM transferAccountAction/send and its transferAccountMessageAction
 * message) shown in the chat and taken on TransferAccountInfoActivity (IM transferAccountAction/get,
 * receive), after which the wallet, the bills and the sender's balance show it.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * Server-side user record of demo01, kept so teardown can clear the pay password that logIn
     * set on it.
     */
    private UserInfo me;
    /**
     * Controller of the activity the current test built, if any; logOut pauses, stops and destroys
     * it in that order.
     */
    private ActivityController<?> screen;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        me = StandInServers.users().find("demo01");
        // The server record is what the typed password is checked against, and the flag tells the
        // app a pay password exists; WalletTest shows that with the flag off the screen asks to
        // set one instead.
        me.setPayPassword("123456");
        PayPasswordTest.setPayPasswordFlag(true);
    }

    @After
    public void logOut() throws Exception {
        // Null when a test fails before it builds a tracked activity.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // Cleared before logging out, so the next test starts with demo01 having no pay password
        // unless it sets one.
        me.setPayPassword(null);
        ImApp.logOut();
        StandInServers.stop(); // drops the balances and transfers this test left
    }

    private SendTransferActivity open() {
        // The friend travels to SendTransferActivity as the "contactFriend" extra; only the names
        // are filled in.
        ContactPersonFriend friend = new ContactPersonFriend();
        friend.setFriendName("demo02");
        friend.setMarkName("演示用户二");
        ActivityController<SendTransferActivity> c = Robolectric.buildActivity(SendTransferActivity.class,
                new Intent().putExtra("contactFriend", friend)).setup();
        screen = c;
        return c.get();
    }

    private static PopupWindow transfer(SendTransferActivity send, String money) {
        ((EditText) send.findViewById(R.id.et_count)).setText(money);
        // The latest popup is captured before the click, so the identity check below tells whether
        // the click opened a new one. A rejected amount only shows a toast, so the latest popup
        // stays the same object and this returns null.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // ButterKnife lets the next click through once the main looper has run
        Looper.advance(0);
        send.findViewById(R.id.btn_transfer).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == before ? null : pop;
    }

    @Test
    public void aTransferPaidWithTheRightPasswordGoesToTheServer() throws Exception {
        SendTransferActivity send = open();
        assertTrue("the title bar lies above the 转账 button", send.findViewById(R.id.title_bar).getTop() < send.findViewById(R.id.btn_transfer).getTop());
        // "12.34" is sent as money 1234 below: the amount goes to the server in hundredths (12.34
        // × 100).
        PopupWindow pop = transfer(send, "12.34");
        assertTrue(pop.isShowing());
        PayPasswordTest.type(pop.getContentView().findViewById(R.id.ppe_pwd), "123456");

        // demo01 has no money on the stand-in
        Looper.runUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The balance refusal closes the popup but keeps the screen open.
        assertFalse(pop.isShowing());
        assertFalse(send.isFinishing());
        // lastCall gives the most recent IM send call. Params[0] is the TransferAccount and
        // params[1] the typed pay password.
        Call sent = StandInServers.im().lastCall("transferAccountAction", "send");
        TransferAccount transfer = (TransferAccount) sent.getParams()[0];
        assertEquals(1234, transfer.getMoney().intValue());
        assertEquals("demo01", transfer.getUsername());
        assertEquals("demo02", transfer.getFriendname());
        assertEquals("123456", sent.getParams()[1]);
    }

    @Test
    public void aWrongPasswordOrAnAmountOutOfRangeSendsNothing() throws Exception {
        SendTransferActivity send = open();
        // 50000.01 is over the cap, so no popup opens and only the toast shows.
        assertNull(transfer(send, "50000.01"));
        assertEquals("单笔转账最多为五万元", ShadowToast.getTextOfLatestToast());
        // Zero is rejected with its own message.
        assertNull(transfer(send, "0"));
        assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());

        // Exactly 50000 passes the range check, so the cap is inclusive.
        PopupWindow pop = transfer(send, "50000");
        PayPasswordTest.type(pop.getContentView().findViewById(R.id.ppe_pwd), "111111");
        Looper.runUntil(() -> "支付密码错误！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Unlike the balance refusal, a wrong password leaves the popup open for another try.
        assertTrue(pop.isShowing());
    }

    @Test
    public void aFriendsTransferIsTakenFromItsDetailAndBothBalancesAndTheBillsShowIt() throws Exception {
        // demo02 gets its own password and a credit of 50, so it can pay 12.34 and is left with
        // 37.66 (50 − 12.34), which is checked at the end.
        StandInServers.users().find("demo02").setPayPassword("654321");
        StandInServers.users().book("demo02", 50, "充值", null);
        // A second IM client logged in as demo02, acting for the friend's phone.
        ImPeer friend = ImApp.peer("demo02", "demo123");
        // Created before the try so the finally block can read its transferId even when the test
        // fails early; it is then 0.
        TransferAccountMessage message = new TransferAccountMessage();
        try {
            // demo02's SendTransferActivity, then its chat's transfer message
            TransferAccount transfer = new TransferAccount();
            transfer.setUsername("demo02");
            transfer.setFriendname("demo01");
            // 1234 hundredths, matching setFinance(12.34) on the chat message below.
            transfer.setMoney(1234);
            transfer.setRemark("饭钱");
            // The Class array gives the parameter types of the remote method being called.
            friend.send("transferAccountAction", "send", new Class[]{TransferAccount.class, String.class}, transfer, "654321");
            // Waits for demo02's sendSuccess callback. The server's transfer id ties together the
            // chat message, the local TransferLocalEntity and the detail intent.
            int id = ((TransferAccount) friend.await("TransferAccountProcessor", "sendSuccess").getParams()[0]).getId();
            message.setUuid(UUID.randomUUID().toString());
            message.setFriendname("demo01");
            message.setTransferId(id);
            message.setFinance(12.34);
            message.setTransferStatus(0);
            message.setRemark("饭钱");
            message.setType(EnumMessageType.SEND_TRANSFER_ACCOUNT);
            // Delivers the transfer message to demo01 as a chat message from demo02.
            friend.send("transferAccountMessageAction", "inMessage", new Class[]{SuperMessage.class}, message);
            // Waits until demo01's app has stored the transfer locally, so the chat opened next
            // already lists it.
            Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(TransferLocalEntity.class)
                    .where("transferId", "=", id).findFirst() != null, 10000);

            ContactPersonFriend contact = new ContactPersonFriend();
            contact.setFriendName("demo02");
            ActivityController<PrivateChatActivity> c = Robolectric.buildActivity(PrivateChatActivity.class,
                    new Intent().putExtra("contactPerson", contact)).setup();
            screen = c;
            ListView list = c.get().findViewById(R.id.message_chat_listview);
            // Keeps the last transfer row in the list. If there is none, row stays -1 and getView
            // below fails.
            int row = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof PrivateChatTransferAccount) {
                    row = i;
                }
            }
            // getView builds the row afresh; clicking its receive area should open the detail
            // screen.
            list.getAdapter().getView(row, null, list).findViewById(R.id.rl_transfer_receive).performClick();
            Intent detail = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(TransferAccountInfoActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(id, detail.getIntExtra("transferId", 0));

            TransferAccountInfoActivity info = Robolectric.buildActivity(TransferAccountInfoActivity.class, detail).setup().get();
            View take = info.findViewById(R.id.btn_go_receive);
            TextView state = info.findViewById(R.id.tv_friend_name);
            // "待确认收款" shows once the detail has been loaded from transferAccountAction/get.
            Looper.runUntil(() -> "待确认收款".equals(state.getText().toString()), 10000);
            Touch.tap(info.findViewById(R.id.iv_success_pay)); // the waiting clock
            take.performClick();
            Looper.runUntil(() -> "已收钱".equals(state.getText().toString()), 10000);
            Touch.tap(info.findViewById(R.id.tv_to_see_money)); // 查看零钱
            assertEquals(WalletActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
            // Waits for the sender side to hear of the receipt before any balance is read.
            friend.await("TransferAccountProcessor", "receiveSuccess");

            // needNet asks the wallet to fetch its balance; demo01 started with nothing, so it
            // should read 12.34.
            WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent().putExtra("needNet", true)).setup().get();
            TextView balance = wallet.findViewById(R.id.tv_balance);
            Looper.runUntil(() -> "12.34".equals(balance.getText().toString()), 10000);
            NewBillListActivity bills = Robolectric.buildActivity(NewBillListActivity.class).setup().get();
            ListView billList = bills.findViewById(R.id.lv_bill_list);
            // billRow stays null until the bill list adapter is filled.
            Looper.runUntil(() -> billRow(billList) != null, 10000);
            assertEquals("转账", billRow(billList).getTypeName());
            assertEquals(12.34, billRow(billList).getFinance(), 0);
            assertEquals(1, billRow(billList).getFinanceType());

            friend.send("redPacketsRecordeAction", "getTatalMoney", new Class[]{});
            // demo02 asks for its own total: 50 booked − 12.34 sent = 37.66.
            assertEquals(37.66, (Double) friend.await("RedPacketsRecordeProcessor", "totalMoeny").getParams()[0], 0);
        } finally {
            // The peer is closed and the local rows this test created are deleted: the transfer
            // rows by id and the demo01/demo02 chat rows. This way later chat tests start without
            // them.
            friend.close();
            Dbutils.getInstance().getDM().delete(TransferLocalEntity.class, WhereBuilder.b("transferId", "=", message.getTransferId()));
            Dbutils.getInstance().getDM().delete(PrivateChatTransferAccount.class, WhereBuilder.b("transferId", "=", message.getTransferId()));
            Dbutils.getInstance().getDM().delete(PrivateChatEntity.class, WhereBuilder.b("userName", "=", "demo01")
                    .and("friendName", "=", "demo02"));
            Dbutils.getInstance().getDM().delete(NewestLocalMessageEntity.class, WhereBuilder.b("userName", "=", "demo01")
                    .and("friendName", "=", "demo02"));
        }
    }

    /** The one bill the list shows (after its month header), or null. */
    private static NewBillEntity billRow(ListView list) {
        // The adapter may still be null while the list is loading.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Month headers are NewBillEntity too; item type 0 picks the bill row itself.
            if (list.getAdapter().getItem(i) instanceof NewBillEntity && ((NewBillEntity) list.getAdapter().getItem(i)).getItemType() == 0) {
                return (NewBillEntity) list.getAdapter().getItem(i);
            }
        }
        return null;
    }

    @Test
    public void theTransferDetailAsksTheServerForTheTransfer() throws Exception {
        // The detail is opened directly with an id that no transfer has, so
        // transferAccountAction/get must report it missing.
        ActivityController<TransferAccountInfoActivity> c = Robolectric.buildActivity(TransferAccountInfoActivity.class,
                new Intent().putExtra("transferId", 42).putExtra("friendname", "demo02")).setup();
        screen = c;
        // no transfer 42 was made
        Looper.runUntil(() -> "转账不存在".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
