/*
 * Drives status-bar notifications end to end. demo01 logs in, and a second session logged in as
 * demo03 sends texts through the server's inMessage action, while waitFor polls the shadowed
 * NotificationManager until notification id 1 or 2 holds the expected content text. The tests
 * cover sound following the per-user notifySetting flag, face codes in a text, the badge count
 * while the process is cached with a chat screen open, and a muted group and a punch notice passed
 * straight to OnlineNotify and WorkNoticeProcessor. tearDown undoes every piece of shared state a
 * test may leave behind, in reverse order of setup.
 */
package com.belviro.android.hmt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.tool.GroupShieldTools;
import com.belviro.android.oa.activity.PunchActivity;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.WorkNotice;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.android.hmt.network.WorkNoticeProcessor;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * A text from a friend raises the status-bar notification that opens the chat with them,
 * with sound unless "notifySetting" turns it off for me; a shielded group stays silent unless I am
 * @-mentioned; a punch
 * work notice (type 0) raises the 打卡通知 that opens PunchActivity; in the background, with a chat
 * screen left open, each text raises the launcher badge by one.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that open a peer session; tearDown closes it when it is non-null.
     */
    private ImPeer friend;
    /**
     * Only the badge test builds a chat screen; tearDown walks it through pause, stop and destroy.
     */
    private ActivityController<PrivateChatActivity> chat;

    @After
    public void tearDown() throws Exception {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        if (friend != null) {
            friend.close();
        }
        // messageListener is a static field, so clearing it keeps a listener set in one test out
        // of the next.
        MessageListener.messageListener = null;
        // Clearing notifySetting undoes the sound switch that the first test turns off for demo01.
        app.getSharedPreferences("notifySetting", 0).edit().clear().commit();
        ImApp.logOut();
        StandInServers.stop();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void send(String content) {
        ChatMessage message = new ChatMessage();
        message.setUuid(UUID.randomUUID().toString());
        message.setFriendname("demo01");
        message.setContend(content);
        // The peer invokes inMessage on MessageAction with the message typed as SuperMessage;
        // friendname is set to the logged-in demo01.
        friend.send("MessageAction", "inMessage", new Class[]{SuperMessage.class}, message);
    }

    private Notification waitFor(int id, String text) throws Exception {
        // Matching the content text as well as the id skips an earlier notification that is still
        // posted under the same id 1.
        Looper.runUntil(() -> shadowOf(notifications()).getNotification(id) != null
                && String.valueOf(shadowOf(shadowOf(notifications()).getNotification(id)).getContentText()).contains(text), 10000);
        return shadowOf(notifications()).getNotification(id);
    }

    @Test
    public void aFriendsTextNotifiesAndOpensTheChatWithSoundAsSet() throws Exception {
        ImApp.logIn("demo01", "demo123");
        friend = ImApp.peer("demo03", "demo123");
        send("晚上一起吃饭");
        Notification first = waitFor(1, "晚上一起吃饭");
        // With no notifySetting entry for demo01 yet, the notification carries a sound.
        assertNotNull(first.sound);
        Intent chat = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("demo03", ((ContactPersonFriend) chat.getSerializableExtra("contactPerson")).getFriendName());
        // The chat intent is flagged as opened from a notification, with demo03 as the contact.
        assertTrue(chat.getBooleanExtra("isMessageNotify", false));

        // Storing false under the user's own name in notifySetting turns sound off, so the next
        // text replaces id 1 with a null sound.
        app.getSharedPreferences("notifySetting", 0).edit().putBoolean("demo01", false).commit();
        send("七点见");
        assertNull(waitFor(1, "七点见").sound);
    }

    @Test
    public void aTextWithAFaceThisVersionLacksStillNotifies() throws Exception {
        ImApp.logIn("demo01", "demo123");
        friend = ImApp.peer("demo03", "demo123");
        // #[ex01]# is a face of this app, #[ex30]# one it does not know
        send("#[ex01]#好的#[ex30]#");
        // The expected text shows the known face code replaced by its label, while the unknown
        // code stays exactly as it was sent.
        waitFor(1, "[大笑]好的#[ex30]#");
    }

    @Test
    public void inTheBackgroundEachTextRaisesTheBadgeByOne() throws Exception {
        ImApp.logIn("demo01", "demo123");
        friend = ImApp.peer("demo03", "demo123");
        // The app goes to the background with a chat screen left open.
        ContactPersonFriend contact = new ContactPersonFriend();
        contact.setFriendName("demo02");
        chat = Robolectric.buildActivity(PrivateChatActivity.class, new Intent().putExtra("contactPerson", contact)).setup();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        // Reporting the app's only process as IMPORTANCE_CACHED is what places the app in the
        // background for this test.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // count is reset so the loop can expect exactly i after the i-th text: 1, then 2, then 3.
        ShortcutBadger.count = 0;
        for (int i = 1; i <= 3; i++) {
            send("第" + i + "条");
            waitFor(1, "第" + i + "条");
            assertEquals(i, ShortcutBadger.count);
        }
    }

    @Test
    public void aShieldedGroupStaysSilentAndAPunchNoticeOpensPunching() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // Group 77 is added to the shield list directly, so the first OnlineNotify call sees the
        // group as muted.
        GroupShieldTools.AddGroupId("77");
        GroupMessage muted = new GroupMessage();
        muted.setUsername("demo03");
        muted.setGroupid("77");
        muted.setGroupName("安静群");
        muted.setContend("大家好");
        NotificationUtils.OnlineNotify(app, 1, 1, muted, true);
        // Nothing is posted under id 1 while the group is shielded and nobody is mentioned.
        assertNull(shadowOf(notifications()).getNotification(1));
        // Naming demo01 in atUserNames lets the same message through despite the shield, and its
        // text then includes the group name.
        muted.setAtUserNames(java.util.Collections.singletonList("demo01"));
        NotificationUtils.OnlineNotify(app, 1, 1, muted, true);
        assertTrue(String.valueOf(shadowOf(shadowOf(notifications()).getNotification(1)).getContentText()).contains("安静群"));

        WorkNotice punch = new WorkNotice();
        punch.setUuid(UUID.randomUUID().toString());
        punch.setUsername("oa");
        // Work type 0 is the punch kind, which the test expects to post under id 2 and open
        // PunchActivity.
        punch.setWorkType(0);
        punch.setType(com.belviro.enums.EnumMessageType.MESSAGE_WORK_NOTICE);
        punch.setContend("请打卡");
        new WorkNoticeProcessor().inNotice(punch);
        Notification card = waitFor(2, "打卡通知");
        assertEquals(PunchActivity.class.getName(), shadowOf(card.contentIntent).getSavedIntent().getComponent().getClassName());
        // The notice's uuid must also be acknowledged to the IM server, which the test checks by
        // polling the server's recorded actions.
        Looper.runUntil(() -> StandInServers.im().getActions().isAcknowledged(punch.getUuid()), 10000);
    }
}
