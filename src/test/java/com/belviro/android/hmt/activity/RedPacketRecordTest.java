package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.domain.Call;
import com.belviro.enums.EnumRecoderType;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.NormalRedPackets;
import com.belviro.hmt.domain.PasswordRedPackets;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.hmt.vo.Page;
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
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Red-packet records (RedWelfareRecordActivity: IM
 * redPacketsRecordeAction/getTatalMoney and serverGetRecorder per tab); a
 * command packet is claimed with the typed command (RedPacketCommandReceiveActivity: IM
 * redPacketsAction/receivePasswordPackets); a packet that another member sends to a group is opened
 * in the group chat (getOpenPackets, then receiveNormalPackets), and its share shows in the packet's
 * detail, the records and the wallet, while the sender's balance lost the whole packet; a friend's
 * packet and a group's are listed in the recent chats (云说) with their remark and one unread, the
 * friend's notified while another screen is open; with the sender's chat open his packet is added at
 * its end, and never to another friend's open chat.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketRecordTest {

    /**
     * The screen that logOut destroys; tests that open several screens reassign it, so only the
     * last one is torn down there.
     */
    private ActivityController<?> screen;

    @Before
    public void logIn() throws Exception {
        // no chat is open: one an earlier test left behind would take the packets for its own
        GroupChatActivity.mGroupChatActivity = null;
        PrivateChatActivity.mPrivateActivity = null;
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void logOut() throws Exception {
        if (screen != null) {
            // Pause, stop and destroy, in the order the lifecycle requires.
            screen.pause().stop().destroy();
        }
        ImApp.logOut();
        StandInServers.stop(); // drops the balances, packets and records this test left
    }

    @Test
    public void recordsShowTheTotalsAndAskEachTabsList() throws Exception {
        // The records screen opens on the received tab: its hint, a total of 0.0 with no records
        // yet, and the empty footer once an adapter is set.
        ActivityController<RedWelfareRecordActivity> c = Robolectric.buildActivity(RedWelfareRecordActivity.class).setup();
        screen = c;
        RedWelfareRecordActivity records = c.get();
        TextView hint = records.findViewById(R.id.tv_record_hind);
        ListView list = records.findViewById(R.id.list_record);
        Looper.runUntil(() -> "共收到".equals(hint.getText().toString()), 10000);
        assertEquals("0.0", ((TextView) records.findViewById(R.id.tv_record_money)).getText().toString());
        Looper.runUntil(() -> list.getAdapter() != null, 10000);
        assertEquals(View.VISIBLE, records.findViewById(R.id.ll_record_bottom_none).getVisibility());
        // The list request carries the tab's record type and a page of 15 rows.
        Call received = StandInServers.im().lastCall("redPacketsRecordeAction", "serverGetRecorder");
        assertEquals(EnumRecoderType.RECEVIE, received.getParams()[0]);
        assertEquals(15, ((Page) received.getParams()[1]).getPageSize());

        assertEquals("发出的红包", ((TextView) records.findViewById(R.id.tv_record_send)).getText().toString());
        // The send tab's hint changes on the tap itself, while its serverGetRecorder request, now
        // of type SEND, is polled for.
        Touch.tap(records.findViewById(R.id.tv_record_send));
        assertEquals("共发出", hint.getText().toString());
        Looper.runUntil(() -> StandInServers.im().lastCall("redPacketsRecordeAction", "serverGetRecorder")
                .getParams()[0] == EnumRecoderType.SEND, 10000);
    }

    @Test
    public void aGroupPacketFromAnotherMemberIsOpenedHereAndBothBalancesShowIt() throws Exception {
        // demo02 gets a pay password and a top-up of 50, which the packets below draw on.
        StandInServers.users().find("demo02").setPayPassword("654321");
        StandInServers.users().book("demo02", 50, "充值", null);
        ImPeer sender = ImApp.peer("demo02", "demo123");
        DbManager db = Dbutils.getInstance().getDM();
        try {
            CustomGroup group = new CustomGroup();
            // Six characters of a random UUID keep the group name distinct between runs.
            group.setName("红包群" + UUID.randomUUID().toString().substring(0, 6));
            group.setGrouptype("500");
            sender.send("customGroupAction", "creatGroup", new Class[]{CustomGroup.class}, group);
            // The new group's id comes back in the creatSuccess reply and names the group in every
            // later call.
            int groupId = ((CustomGroup) sender.await("CustomGroupProcessor", "creatSuccess").getParams()[0]).getId();
            sender.send("customGroupAction", "inviteMember", new Class[]{Integer.class, List.class}, groupId, Arrays.asList("demo01"));
            sender.await("CustomGroupProcessor", "inviteSuccess");

            // two packets of 5.00, as demo02's RedNormalFragment sends them; a wrong pay password moves nothing
            NormalRedPackets packet = new NormalRedPackets();
            // A packet of 5 each for 2 members, so 10 is drawn from demo02; the group mark and
            // group name route it to the group.
            packet.setMoney(5);
            packet.setNum(2);
            packet.setRemark("恭喜发财");
            packet.setUsername("demo02");
            packet.setGroupmark(String.valueOf(groupId));
            packet.setGroupName(group.getName());
            packet.setSendtype(EnumSendtype.CUSTOM_GROUP_SEND);
            // The first send uses a wrong pay password and must end in validatePasswordFailture;
            // only the second send, with 654321, goes out.
            sender.send("redPacketsAction", "sendPackets", new Class[]{RedPackets.class, String.class}, packet, "000000");
            sender.await("RedPacketsProcessor", "validatePasswordFailture");
            sender.send("redPacketsAction", "sendPackets", new Class[]{RedPackets.class, String.class}, packet, "654321");
            sender.await("RedPacketsProcessor", "sendPacektsSucess");
            // Waits until the packet is in demo01's local store before the chat opens, so the chat
            // lists it among its history.
            Looper.runUntil(() -> db.selector(GroupChatRedPackets.class).where("groupId", "=", String.valueOf(groupId)).findFirst() != null, 10000);

            // The extras give the group's type, id and name as the chat reads them.
            ActivityController<GroupChatActivity> c = Robolectric.buildActivity(GroupChatActivity.class, new Intent()
                    .putExtra("groupType", EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name()).putExtra("groupId", groupId)
                    .putExtra("groupName", group.getName()).putExtra("userLimits", "join")).setup();
            screen = c;
            ListView list = c.get().findViewById(R.id.message_chat_listview);
            // Finds the last packet row among the adapter's items.
            int row = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof GroupChatRedPackets) {
                    row = i;
                }
            }
            // getView builds a fresh row for that index, and a click on its receive area starts
            // opening the packet.
            list.getAdapter().getView(row, null, list).findViewById(R.id.rl_packet_receive).performClick();
            // the server's getOpenPackets answer shows the packet's pop; its 开 takes one share
            Looper.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                    && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 10000);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_pop_open).performClick();
            // A one-slot array lets the lambda keep the intent it polls for, since a lambda can't
            // assign a local variable; an intent without a component is not accepted.
            Intent[] detail = new Intent[1];
            Looper.runUntil(() -> (detail[0] = shadowOf(c.get()).getNextStartedActivity()) != null && detail[0].getComponent() != null, 10000);
            assertEquals(RedPacketReceiveActivity.class.getName(), detail[0].getComponent().getClassName());
            // The detail screen is built from the same intent; demo01's share shows as 5.00, half
            // of the 10.
            RedPacketReceiveActivity received = Robolectric.buildActivity(RedPacketReceiveActivity.class, detail[0]).setup().get();
            TextView mine = received.findViewById(R.id.tv_packet_money);
            Looper.runUntil(() -> "5.00".equals(mine.getText().toString()), 10000);
            Touch.tap(received.findViewById(R.id.tv_see_recorder));
            // Its record link opens RedWelfareRecordActivity.
            assertEquals(RedWelfareRecordActivity.class.getName(), shadowOf(received).getNextStartedActivity().getComponent().getClassName());

            RedWelfareRecordActivity records = Robolectric.buildActivity(RedWelfareRecordActivity.class).setup().get();
            TextView total = records.findViewById(R.id.tv_record_money);
            // The records total shows one decimal, 5.0, while the wallet, which asks the network
            // because of needNet, shows 5.00.
            Looper.runUntil(() -> "5.0".equals(total.getText().toString()), 10000);
            WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent().putExtra("needNet", true)).setup().get();
            TextView balance = wallet.findViewById(R.id.tv_balance);
            Looper.runUntil(() -> "5.00".equals(balance.getText().toString()), 10000);

            sender.send("redPacketsRecordeAction", "getTatalMoney", new Class[]{});
            Object[] totals = sender.await("RedPacketsRecordeProcessor", "totalMoeny").getParams();
            // demo02's totals: 40.0 is the 50 booked less the 10 sent, and 10.0 is the whole
            // packet, although only one of its two shares was claimed.
            assertEquals(40.0, (Double) totals[0], 0);
            assertEquals(10.0, (Double) totals[1], 0);
        } finally {
            sender.close();
            // the next stand-in hands out the same ids again
            for (Class<?> table : new Class<?>[]{GroupChatRedPackets.class, GroupChatEntity.class, NewestLocalMessageEntity.class,
                    CustomGroupEntivity.class}) {
                // Deletes by userName, so only demo01's rows go from each listed table.
                db.delete(table, WhereBuilder.b("userName", "=", "demo01"));
            }
        }
    }

    @Test
    public void packetsFromAFriendAndFromAGroupShowInTheRecentChatsWithTheirRemark() throws Exception {
        StandInServers.users().find("demo02").setPayPassword("654321");
        StandInServers.users().book("demo02", 50, "充值", null);
        ImPeer sender = ImApp.peer("demo02", "demo123");
        DbManager db = Dbutils.getInstance().getDM();
        try {
            CustomGroup group = new CustomGroup();
            group.setName("红包群" + UUID.randomUUID().toString().substring(0, 6));
            group.setGrouptype("500");
            sender.send("customGroupAction", "creatGroup", new Class[]{CustomGroup.class}, group);
            int groupId = ((CustomGroup) sender.await("CustomGroupProcessor", "creatSuccess").getParams()[0]).getId();
            sender.send("customGroupAction", "inviteMember", new Class[]{Integer.class, List.class}, groupId, Arrays.asList("demo01"));
            sender.await("CustomGroupProcessor", "inviteSuccess");

            // as demo02's RedNormalFragment sends them: one to demo01, one to the group
            NormalRedPackets mine = new NormalRedPackets();
            // A 2.00 packet sent straight to demo01, with no count.
            mine.setMoney(2);
            mine.setRemark("给你的");
            mine.setUsername("demo02");
            mine.setFriendname("demo01");
            mine.setSendtype(EnumSendtype.SELF_SEND);
            sender.send("redPacketsAction", "sendPackets", new Class[]{RedPackets.class, String.class}, mine, "654321");
            sender.await("RedPacketsProcessor", "sendPacektsSucess");
            // another screen is open (the app's main screen): the packet is notified
            NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // Polls notification id 1 until its text names the sender and carries the packet tag.
            Looper.runUntil(() -> shadowOf(notices).getNotification(1) != null && String.valueOf(shadowOf(
                    shadowOf(notices).getNotification(1)).getContentText()).contains("demo02:[鸿蒙红包]"), 10000);
            // Clears demo02's received replies so that the await below takes the second send's
            // success and not the first one's.
            sender.received.clear();
            NormalRedPackets ours = new NormalRedPackets();
            // 1 each for two members of the group.
            ours.setMoney(1);
            ours.setNum(2);
            ours.setRemark("大家抢");
            ours.setUsername("demo02");
            ours.setGroupmark(String.valueOf(groupId));
            ours.setGroupName(group.getName());
            ours.setSendtype(EnumSendtype.CUSTOM_GROUP_SEND);
            sender.send("redPacketsAction", "sendPackets", new Class[]{RedPackets.class, String.class}, ours, "654321");
            sender.await("RedPacketsProcessor", "sendPacektsSucess");

            // the IM home's 云说 tab
            screen = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("page", 0)).setup();
            Looper.runUntil(() -> MessageFragment.mFragment != null && MessageFragment.mFragment.getView() != null, 5000);
            ListView list = MessageFragment.mFragment.getView().findViewById(R.id.lv_message);
            // The friend's row is matched by the display name "演示用户二" and the group's row by the
            // group name; each needs its remark at the end of the last message and one unread.
            Looper.runUntil(() -> shows(list, "演示用户二", "[鸿蒙红包]给你的") && shows(list, group.getName(), "[鸿蒙红包]大家抢"), 10000);
        } finally {
            sender.close();
            // Covers the private tables as well as the group tables that this test filled.
            for (Class<?> table : new Class<?>[]{PrivateChatRedPackets.class, PrivateChatEntity.class, GroupChatRedPackets.class,
                    GroupChatEntity.class, NewestLocalMessageEntity.class, CustomGroupEntivity.class}) {
                db.delete(table, WhereBuilder.b("userName", "=", "demo01"));
            }
        }
    }

    /** The list has a row named {@code name} whose last message ends with {@code text}, one unread. */
    private static boolean shows(ListView list, String name, String text) {
        // Builds each row with getView and compares its name, the end of its last message and its
        // unread count; an empty list gives false.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.contactname)).getText().toString())
                    && ((TextView) row.findViewById(R.id.contacthistroy)).getText().toString().endsWith(text)
                    && "1".equals(((TextView) row.findViewById(R.id.contactcount)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withTheSendersChatOpenAPacketIsAddedAtItsEndAndNeverToAnotherChat() throws Exception {
        StandInServers.users().find("demo02").setPayPassword("654321");
        StandInServers.users().book("demo02", 50, "充值", null);
        ImPeer sender = ImApp.peer("demo02", "demo123");
        DbManager db = Dbutils.getInstance().getDM();
        try {
            // A plain message first gives demo01 a stored private chat with demo02, so that chat
            // later opens with history.
            ChatMessage said = new ChatMessage();
            said.setUuid(UUID.randomUUID().toString());
            said.setFriendname("demo01");
            said.setContend("先说一句");
            sender.send("MessageAction", "inMessage", new Class[]{SuperMessage.class}, said);
            // The message is found locally by its uuid, stored as subId.
            Looper.runUntil(() -> db.selector(PrivateChatEntity.class).where("subId", "=", said.getUuid()).findFirst() != null, 10000);

            // demo03's chat is open while demo02's packet comes
            com.belviro.android.hmt.entity.ContactPersonFriend other = new com.belviro.android.hmt.entity.ContactPersonFriend();
            other.setFriendName("demo03");
            ActivityController<PrivateChatActivity> c = Robolectric.buildActivity(PrivateChatActivity.class,
                    new Intent().putExtra("contactPerson", other)).setup();
            screen = c;
            // The packet is stored and becomes demo02's newest private event, yet it must not
            // reach the open demo03 screen.
            String first = packetToMe(sender, "不是给老三的");
            Looper.runUntil(() -> db.selector(PrivateChatRedPackets.class).where("subId", "=", first).findFirst() != null
                    && NewestLocalEventUtils.getNewestPrivate("demo02").getContent().endsWith("不是给老三的"), 10000);
            Looper.advance(0); // what the packet handed to the open screen
            // No row of demo03's history may be a packet.
            for (PrivateChatEntity row : c.get().getCurrentHistoryList()) {
                assertFalse(row instanceof PrivateChatRedPackets);
            }
            // Closed before demo02's chat opens, so only one private chat screen is live at a
            // time.
            c.pause().stop().destroy();

            com.belviro.android.hmt.entity.ContactPersonFriend friend = new com.belviro.android.hmt.entity.ContactPersonFriend();
            friend.setFriendName("demo02");
            c = Robolectric.buildActivity(PrivateChatActivity.class, new Intent().putExtra("contactPerson", friend)).setup();
            screen = c;
            // The list is taken before the packet is sent and read again as it grows, so the
            // packet must be appended to this same list.
            List<PrivateChatEntity> rows = c.get().getCurrentHistoryList();
            String second = packetToMe(sender, "给你的");
            Looper.runUntil(() -> second.equals(rows.get(rows.size() - 1).getSubId()), 10000);
            // More than one row means the packet joined the earlier history rather than replacing
            // it.
            assertTrue(rows.size() > 1);
        } finally {
            sender.close();
            for (Class<?> table : new Class<?>[]{PrivateChatRedPackets.class, PrivateChatText.class, PrivateChatEntity.class,
                    NewestLocalMessageEntity.class}) {
                db.delete(table, WhereBuilder.b("userName", "=", "demo01"));
            }
        }
    }

    /** demo02 sends demo01 a packet of 1.00 as his RedNormalFragment does; returns its message's uuid */
    private static String packetToMe(ImPeer sender, String remark) throws Exception {
        NormalRedPackets packet = new NormalRedPackets();
        // A 1.00 packet to demo01 alone, with no count.
        packet.setMoney(1);
        packet.setRemark(remark);
        packet.setUsername("demo02");
        packet.setFriendname("demo01");
        packet.setSendtype(EnumSendtype.SELF_SEND);
        // Clearing first makes the await take this send's reply, whose third parameter is returned
        // as the message uuid.
        sender.received.clear();
        sender.send("redPacketsAction", "sendPackets", new Class[]{RedPackets.class, String.class}, packet, "654321");
        return (String) sender.await("RedPacketsProcessor", "sendPacektsSucess").getParams()[2];
    }

    @Test
    public void aCommandPacketIsPaidOnlyForItsCommand() throws Exception {
        StandInServers.users().find("demo02").setPayPassword("654321");
        StandInServers.users().book("demo02", 50, "充值", null);
        ImPeer sender = ImApp.peer("demo02", "demo123");
        DbManager db = Dbutils.getInstance().getDM();
        try {
            // a command packet of 3.00 to demo01, as demo02's RedCommandFragment sends it
            PasswordRedPackets packet = new PasswordRedPackets();
            // A 3.00 command packet to demo01 only, claimable with 芝麻开门.
            packet.setMoney(3);
            packet.setPassword("芝麻开门");
            packet.setRemark("芝麻开门");
            packet.setUsername("demo02");
            packet.setFriendname("demo01");
            packet.setSendtype(EnumSendtype.SELF_SEND);
            sender.send("redPacketsAction", "sendPackets", new Class[]{RedPackets.class, String.class}, packet, "654321");
            sender.await("RedPacketsProcessor", "sendPacektsSucess");
            // Waits until the packet is stored locally under demo02 before the chat opens.
            Looper.runUntil(() -> db.selector(PrivateChatRedPackets.class).where("friendName", "=", "demo02").findFirst() != null, 10000);

            com.belviro.android.hmt.entity.ContactPersonFriend contact = new com.belviro.android.hmt.entity.ContactPersonFriend();
            contact.setFriendName("demo02");
            ActivityController<PrivateChatActivity> c = Robolectric.buildActivity(PrivateChatActivity.class,
                    new Intent().putExtra("contactPerson", contact)).setup();
            screen = c;
            ListView list = c.get().findViewById(R.id.message_chat_listview);
            // The packet row is looked for in the list until it is laid out.
            Looper.runUntil(() -> list.findViewById(R.id.rl_packet_receive) != null, 5000);
            Touch.tap(list.findViewById(R.id.rl_packet_receive));
            Looper.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                    && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 10000);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_pop_open).performClick();
            Intent open = shadowOf(c.get()).getNextStartedActivity();
            // A command packet opens RedPacketCommandReceiveActivity, where the command must be
            // typed.
            assertEquals(RedPacketCommandReceiveActivity.class.getName(), open.getComponent().getClassName());
            RedPacketCommandReceiveActivity claim = Robolectric.buildActivity(RedPacketCommandReceiveActivity.class, open).setup().get();
            // The command is shown inside double quotes.
            assertEquals("\"芝麻开门\"", ((TextView) claim.findViewById(R.id.tv_password)).getText().toString());
            assertTrue("口令红包 stands in the back's row", claim.findViewById(R.id.tv_red_tittle).getTop() < claim.findViewById(R.id.ll_red_show_left).getBottom());
            // only the sender sees the detail entry
            assertEquals(View.GONE, claim.findViewById(R.id.ll_packet_detail).getVisibility());
            // The claim button stays disabled while the command field is empty.
            assertFalse(claim.findViewById(R.id.btn_command).isEnabled());

            ((EditText) claim.findViewById(R.id.et_password)).setText("芝麻关门");
            // Any text enables it; a wrong command gets "口令不正确" and the screen stays open.
            assertTrue(claim.findViewById(R.id.btn_command).isEnabled());
            claim.findViewById(R.id.btn_command).performClick();
            Looper.runUntil(() -> "口令不正确".equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertFalse(claim.isFinishing());

            ((EditText) claim.findViewById(R.id.et_password)).setText("芝麻开门");
            // The right command closes the screen and pays demo01 the full 3.0.
            claim.findViewById(R.id.btn_command).performClick();
            Looper.runUntil(claim::isFinishing, 10000);
            assertEquals(3.0, StandInServers.users().balance("demo01"), 0);
        } finally {
            sender.close();
            for (Class<?> table : new Class<?>[]{PrivateChatRedPackets.class, PrivateChatEntity.class, NewestLocalMessageEntity.class}) {
                // Clears the private packet, chat and newest-message rows that this test stored
                // for demo01.
                db.delete(table, WhereBuilder.b("userName", "=", "demo01"));
            }
        }
    }
}
