/*
 * Checks the timeout for sent texts. sending builds each outgoing text the way a chat send leaves
 * it: a text row and a chat entity row in the database, plus a wire copy in the application's
 * messageCacheMap keyed by the same uuid. One text is back-dated six minutes and one is back-dated
 * one minute. After checkSend runs, the test waits for the older uuid to leave the map and then
 * reads each row's send state through state. The stale text must read as failed and be gone from
 * the map, while the fresh one must stay cached and still loading.
 */
package com.belviro.android.hmt.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.testing.Looper;
import com.belviro.tools.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

import java.util.Date;
import java.util.UUID;

/**
 * The waiting list for sent texts: an outgoing text stays in messageCacheMap until its receipt; one the
 * server has not confirmed within 5 minutes is marked failed (so the row offers resending) and
 * leaves the list, while a younger one keeps waiting.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckMessageSendOkTest {

    /**
     * Shared by sending and state, so rows saved by one are read back through the same database
     * manager.
     */
    private final DbManager db = Dbutils.getInstance().getDM();

    /** What PrivateChatActivity.sendMessage stores and caches for one text. */
    private String sending(String friend, long ageMs) throws Exception {
        String uuid = UUID.randomUUID().toString();
        // Back-dating by ageMs puts a text on one side of the five-minute limit or the other: 6 *
        // 60 * 1000 is 360000 ms, over the limit, and 60 * 1000 is 60000 ms, under it.
        Date date = new Date(System.currentTimeMillis() - ageMs);
        MyChatMessage local = new MyChatMessage();
        local.setUuid(uuid);
        local.setFriendname(friend);
        local.setDate(date);
        local.setContend("稍等");
        local.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
        local.setLocalMessageType(EnumLocalMessageType.TEXT);
        local.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
        local.setStatus(EnumMessageStatus.HAS_READ);
        // state later finds this text row by a subId equal to the uuid, so both rows must be saved
        // before checkSend runs.
        db.saveBindingId(ChatUtils.getPrivateChatText(local));
        db.saveOrUpdate(ChatUtils.getPrivateChatEntity(local));
        ChatMessage wire = new ChatMessage();
        wire.setUuid(uuid);
        wire.setFriendname(friend);
        wire.setContend("稍等");
        // The cached wire copy carries the same back-dated moment as the stored row, formatted by
        // TimeUtils.
        wire.setTime(TimeUtils.getAllDateTime(date));
        MyApplication.instance.messageCacheMap.put(uuid, wire);
        return uuid;
    }

    private String state(String uuid) throws Exception {
        // findFirst returns the first text row whose subId matches the uuid; the test compares its
        // send state with the enum constant names.
        return db.selector(PrivateChatText.class).where("subId", "=", uuid).findFirst().getIsSendOk();
    }

    @Test
    public void anUnconfirmedTextOlderThanFiveMinutesIsMarkedFailedAndDropped() throws Exception {
        UserInfo me = new UserInfo();
        me.setUserid("waiter");
        MyApplication.instance.hmtUser = me;
        String friend = "f" + UUID.randomUUID();
        String stale = sending(friend, 6 * 60 * 1000);
        String fresh = sending(friend, 60 * 1000);

        CheckMessageSendOk.checkSend();

        // Waiting up to 10000 ms for the stale key to leave the map ensures the assertions run
        // only after the check has handled that text.
        Looper.runUntil(() -> !MyApplication.instance.messageCacheMap.containsKey(stale), 10000);
        assertEquals(EnumLocalMessageType.IS_SEND_FAILURE.name(), state(stale));
        // The fresh text, one minute old, must be left untouched, both in the cache and in its
        // loading state.
        assertTrue(MyApplication.instance.messageCacheMap.containsKey(fresh));
        assertEquals(EnumLocalMessageType.IS_SEND_LOADING.name(), state(fresh));
    }
}
