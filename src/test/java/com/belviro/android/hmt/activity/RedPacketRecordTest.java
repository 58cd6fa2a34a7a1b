package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.network.RedPacektsMessageProcessor;
import com.belviro.domain.Call;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumRecoderType;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.PasswordRedPackets;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.hmt.vo.Page;
import com.belviro.stubs.server.StandInServers;
import com.belviro.tools.TimeUtils;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.Date;
import java.util.UUID;

/**
 * hmt-screens-38 / HC-42: red-packet records (RedWelfareRecordActivity: IM
 * redPacketsRecordeAction/getTatalMoney and serverGetRecorder per tab); hmt-screens-37 / HC-41: a
 * command packet is claimed with the typed command (RedPacketCommandReceiveActivity: IM
 * redPacketsAction/receivePasswordPackets); a red packet received in the private chat is opened with IM
 * redPacketsAction/getOpenPackets. The stand-in keeps no money: totals are 0, lists empty, and its
 * open/claim replies carry no packet the chat could show.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketRecordTest {

    private ActivityController<?> screen;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void logOut() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        ImApp.logOut();
    }

    @Test
    public void recordsShowTheTotalsAndAskEachTabsList() throws Exception {
        ActivityController<RedWelfareRecordActivity> c = Robolectric.buildActivity(RedWelfareRecordActivity.class).setup();
        screen = c;
        RedWelfareRecordActivity records = c.get();
        TextView hint = records.findViewById(R.id.tv_record_hind);
        ListView list = records.findViewById(R.id.list_record);
        Looper.runUntil(() -> "共收到".equals(hint.getText().toString()), 10000);
        assertEquals("0.0", ((TextView) records.findViewById(R.id.tv_record_money)).getText().toString());
        Looper.runUntil(() -> list.getAdapter() != null, 10000);
        assertEquals(View.VISIBLE, records.findViewById(R.id.ll_record_bottom_none).getVisibility());
        Call received = StandInServers.im().lastCall("redPacketsRecordeAction", "serverGetRecorder");
        assertEquals(EnumRecoderType.RECEVIE, received.getParams()[0]);
        assertEquals(15, ((Page) received.getParams()[1]).getPageSize());

        records.findViewById(R.id.tv_record_send).performClick();
        assertEquals("共发出", hint.getText().toString());
        Looper.runUntil(() -> StandInServers.im().lastCall("redPacketsRecordeAction", "serverGetRecorder")
                .getParams()[0] == EnumRecoderType.SEND, 10000);
    }

    @Test
    public void aRedPacketInThePrivateChatIsOpenedOnTheServer() throws Exception {
        RedPacketsMessage message = new RedPacketsMessage();
        message.setUuid(UUID.randomUUID().toString());
        message.setId(9001);
        message.setUsername("demo02");
        message.setPacektid(501);
        message.setPackettype(EnumPacketsType.RED_PACKETS_NORMAL);
        message.setSendtype(EnumSendtype.SELF_SEND);
        message.setType(EnumMessageType.RED_PACEKTS);
        message.setMark("恭喜发财");
        message.setTime(TimeUtils.getAllDateTime(new Date()));
        // what the app's IM client does with a pushed red-packet message: store it in the chat
        new RedPacektsMessageProcessor().receiveMessage(message);

        ContactPersonFriend contact = new ContactPersonFriend();
        contact.setFriendName("demo02");
        ActivityController<PrivateChatActivity> c = Robolectric.buildActivity(PrivateChatActivity.class,
                new Intent().putExtra("contactPerson", contact)).setup();
        screen = c;
        ListView list = c.get().findViewById(R.id.message_chat_listview);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof PrivateChatRedPackets) {
                row = i;
            }
        }
        list.getAdapter().getView(row, null, list).findViewById(R.id.rl_packet_receive).performClick();

        Looper.runUntil(() -> StandInServers.im().lastCall("redPacketsAction", "getOpenPackets") != null
                && ((RedPackets) StandInServers.im().lastCall("redPacketsAction", "getOpenPackets").getParams()[0])
                .getId() == 501, 10000);
        RedPackets opened = (RedPackets) StandInServers.im().lastCall("redPacketsAction", "getOpenPackets").getParams()[0];
        assertEquals(EnumPacketsType.RED_PACKETS_NORMAL, opened.getPackettype());

        DbManager db = Dbutils.getInstance().getDM();
        db.delete(PrivateChatRedPackets.class, WhereBuilder.b("subId", "=", message.getUuid()));
        db.delete(PrivateChatEntity.class, WhereBuilder.b("subId", "=", message.getUuid()));
        db.delete(NewestLocalMessageEntity.class, WhereBuilder.b("userName", "=", "demo01").and("friendName", "=", "demo02"));
    }

    @Test
    public void aCommandPacketIsClaimedWithTheTypedCommand() throws Exception {
        PasswordRedPackets packet = new PasswordRedPackets();
        packet.setId(77);
        packet.setUsername("demo02");
        packet.setPassword("芝麻开门");
        ActivityController<RedPacketCommandReceiveActivity> c = Robolectric.buildActivity(RedPacketCommandReceiveActivity.class,
                new Intent().putExtra("passwordRedPackets", packet)).setup();
        screen = c;
        RedPacketCommandReceiveActivity claim = c.get();
        assertEquals("\"芝麻开门\"", ((TextView) claim.findViewById(R.id.tv_password)).getText().toString());
        // only the sender sees the detail entry
        assertEquals(View.GONE, claim.findViewById(R.id.ll_packet_detail).getVisibility());
        assertFalse(claim.findViewById(R.id.btn_command).isEnabled());

        ((EditText) claim.findViewById(R.id.et_password)).setText("芝麻开门");
        assertTrue(claim.findViewById(R.id.btn_command).isEnabled());
        claim.findViewById(R.id.btn_command).performClick();

        Looper.runUntil(() -> StandInServers.im().lastCall("redPacketsAction", "receivePasswordPackets") != null
                && ((RedPackets) StandInServers.im().lastCall("redPacketsAction", "receivePasswordPackets").getParams()[0])
                .getId() == 77, 10000);
        Call sent = StandInServers.im().lastCall("redPacketsAction", "receivePasswordPackets");
        assertEquals(EnumPacketsType.RED_PACKETS_PASSWORD, ((RedPackets) sent.getParams()[0]).getPackettype());
        assertEquals("芝麻开门", sent.getParams()[1]);
    }
}
