package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.ContactPersonFriend;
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
 * hmt-screens-39 / HC-43: a transfer to a friend on SendTransferActivity (≤50000, pay password by
 * POST L/paypassword/validate.do, then IM transferAccountAction/send; the stand-in keeps no money and
 * answers 余额不足); a friend's transfer message (IM transferAccountMessageAction/inMessage) shown in the
 * chat and opening TransferAccountInfoActivity, which asks IM transferAccountAction/get.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private UserInfo me;
    private ActivityController<?> screen;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        me = StandInServers.users().find("demo01");
        me.setPayPassword("123456");
        PayPasswordTest.setPayPasswordFlag(true);
    }

    @After
    public void logOut() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        me.setPayPassword(null);
        ImApp.logOut();
    }

    private SendTransferActivity open() {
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
        PopupWindow pop = transfer(send, "12.34");
        assertTrue(pop.isShowing());
        PayPasswordTest.type(pop.getContentView().findViewById(R.id.ppe_pwd), "123456");

        Looper.runUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(pop.isShowing());
        assertFalse(send.isFinishing());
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
        assertNull(transfer(send, "50000.01"));
        assertEquals("单笔转账最多为五万元", ShadowToast.getTextOfLatestToast());
        assertNull(transfer(send, "0"));
        assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());

        PopupWindow pop = transfer(send, "50000");
        PayPasswordTest.type(pop.getContentView().findViewById(R.id.ppe_pwd), "111111");
        Looper.runUntil(() -> "支付密码错误！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(pop.isShowing());
    }

    @Test
    public void aTransferFromAFriendShowsInTheChatAndOpensItsDetail() throws Exception {
        ImPeer friend = ImApp.peer("demo02", "demo123");
        TransferAccountMessage message = new TransferAccountMessage();
        try {
            message.setUuid(UUID.randomUUID().toString());
            message.setFriendname("demo01");
            message.setTransferId(42);
            message.setFinance(12.34);
            message.setTransferStatus(0);
            message.setRemark("饭钱");
            message.setType(EnumMessageType.SEND_TRANSFER_ACCOUNT);
            friend.send("transferAccountMessageAction", "inMessage", new Class[]{SuperMessage.class}, message);
            Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(TransferLocalEntity.class)
                    .where("transferId", "=", 42).findFirst() != null, 10000);

            ContactPersonFriend contact = new ContactPersonFriend();
            contact.setFriendName("demo02");
            ActivityController<PrivateChatActivity> c = Robolectric.buildActivity(PrivateChatActivity.class,
                    new Intent().putExtra("contactPerson", contact)).setup();
            screen = c;
            ListView list = c.get().findViewById(R.id.message_chat_listview);
            int row = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof PrivateChatTransferAccount) {
                    row = i;
                }
            }
            list.getAdapter().getView(row, null, list).findViewById(R.id.rl_transfer_receive).performClick();
            Intent detail = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(TransferAccountInfoActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(42, detail.getIntExtra("transferId", 0));
        } finally {
            friend.close();
            Dbutils.getInstance().getDM().delete(TransferLocalEntity.class, WhereBuilder.b("transferId", "=", 42));
            Dbutils.getInstance().getDM().delete(PrivateChatTransferAccount.class, WhereBuilder.b("transferId", "=", 42));
            Dbutils.getInstance().getDM().delete(PrivateChatEntity.class, WhereBuilder.b("subId", "=", message.getUuid()));
            Dbutils.getInstance().getDM().delete(NewestLocalMessageEntity.class, WhereBuilder.b("userName", "=", "demo01")
                    .and("friendName", "=", "demo02"));
        }
    }

    @Test
    public void theTransferDetailAsksTheServerForTheTransfer() throws Exception {
        ActivityController<TransferAccountInfoActivity> c = Robolectric.buildActivity(TransferAccountInfoActivity.class,
                new Intent().putExtra("transferId", 42).putExtra("friendname", "demo02")).setup();
        screen = c;
        // the stand-in keeps no transfers
        Looper.runUntil(() -> "转账不存在".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
