/*
 * Robolectric tests drive PrivateChatActivity logged in as demo01 while an ImPeer session for
 * demo02 acts as the friend, covering typed text, received text and revoking on both sides. Each
 * test opens the chat with a ContactPersonFriend extra and acts through the views or CallUtils. It
 * then waits on the main looper with Looper.runUntil until the local PrivateChatText row or the
 * friend's received call shows the expected state. Setup logs both accounts in, and teardown
 * destroys any opened screen before closing the peer and logging out.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.domain.Call;
import com.belviro.hmt.domain.ChatMessage;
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
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

/** A private text chat between demo01 (the app) and demo02 (a second session). */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatActivityTest {

    /**
     * Second session; await(processor, method) blocks until that call reaches it and returns the
     * Call with its parameters, send makes it call the server.
     */
    private ImPeer friend;
    /**
     * Null until open builds the activity, which is why logOut checks it before tearing down.
     */
    private ActivityController<PrivateChatActivity> screen;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        friend = ImApp.peer("demo02", "demo123");
    }

    @After
    public void logOut() throws Exception {
        if (screen != null) {
            // Runs the activity's pause, stop and destroy callbacks in that order before the
            // friend's session and the login are closed.
            screen.pause().stop().destroy();
        }
        friend.close();
        ImApp.logOut();
    }

    private PrivateChatActivity open() {
        ContactPersonFriend contact = new ContactPersonFriend();
        contact.setFriendName("demo02");
        contact.setMarkName("演示用户二");
        // setup() takes the activity through create, start and resume, so the contact under
        // "contactPerson" is read as on a real launch.
        screen = Robolectric.buildActivity(PrivateChatActivity.class,
                new Intent().putExtra("contactPerson", contact)).setup();
        return screen.get();
    }

    private static PrivateChatText row(String column, String value) throws Exception {
        // First PrivateChatText whose column equals value, or null when none matches; the tests
        // poll it until it appears, changes or disappears.
        return Dbutils.getInstance().getDM().selector(PrivateChatText.class).where(column, "=", value).findFirst();
    }

    /**
     * Walks every adapter item, skips any that is not a PrivateChatEntity, and matches on subId,
     * the message uuid.
     */
    private static boolean shows(ListView list, String uuid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PrivateChatEntity && uuid.equals(((PrivateChatEntity) item).getSubId())) {
                return true;
            }
        }
        return false;
    }

    /** The row the list draws with this text (laid out now, as the window's next frame would); its spinner pb_text. */
    static android.view.View spinnerOf(ListView list, String text) {
        // Measuring and laying out the root at its current size applies pending layout now, so
        // rows the adapter just added can be found.
        android.view.View root = list.getRootView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(root.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(root.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<android.view.View>();
        list.findViewsWithText(shown, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        // isShown is false when the view or any ancestor is hidden, so only drawn rows count.
        shown.removeIf(v -> !v.isShown());
        // Throws when no visible view carries the text, which fails the test.
        android.view.View row = shown.get(0);
        // Climbs from the matched text view to the list's direct child, so pb_text is looked up
        // inside that one row only.
        while (row.getParent() != list) {
            row = (android.view.View) row.getParent();
        }
        return row.findViewById(R.id.pb_text);
    }

    @Test
    public void typedTextReachesTheFriendAndItsReceiptMarksTheRowSent() throws Exception {
        PrivateChatActivity chat = open();
        // The random suffix makes the text unique, so row("content", text) and findViewsWithText
        // match only this message.
        String text = "你好 " + UUID.randomUUID();
        ((EditText) chat.findViewById(R.id.input_sms)).setText(text);
        chat.findViewById(R.id.send_sms).performClick();
        // while it is being sent (its receipt waits on the main looper), its row shows the spinner
        assertTrue(spinnerOf(chat.findViewById(R.id.message_chat_listview), text).isShown());

        // params[0] is the ChatMessage as the friend's session received it.
        Call got = friend.await("MessageProcessor", "inMessage");
        ChatMessage message = (ChatMessage) got.getParams()[0];
        assertEquals(text, message.getContend());
        assertEquals("demo01", message.getUsername());
        assertEquals("demo02", message.getFriendname());

        // isSendOk holds the enum name; this waits up to 10000 ms for the receipt to set
        // IS_SEND_SUCCESS.
        Looper.runUntil(() -> EnumLocalMessageType.IS_SEND_SUCCESS.name().equals(row("content", text).getIsSendOk()), 10000);
        // Once the row is marked sent, MyApplication's messageCacheMap must hold nothing.
        assertTrue(MyApplication.instance.messageCacheMap.isEmpty());
        // The input box is cleared after sending.
        assertEquals("", ((EditText) chat.findViewById(R.id.input_sms)).getText().toString());

        // my own text is drawn on the right of the list
        ListView list = chat.findViewById(R.id.message_chat_listview);
        java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<android.view.View>();
        // Each pass advances the looper 20 ms, then recollects the visible views with the text,
        // until one appears or 5000 ms pass.
        Looper.runUntil(() -> {
            Looper.advance(20);
            shown.clear();
            list.findViewsWithText(shown, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            shown.removeIf(v -> !v.isShown());
            return !shown.isEmpty();
        }, 5000);
        android.view.View mine = shown.get(0);
        int[] at = new int[2];
        mine.getLocationInWindow(at);
        // The view's centre must lie right of the list's middle: at x 500 with width 200 on a
        // 720-wide list, 600 > 360 passes; the message reports x and width on failure.
        assertTrue(at[0] + " of " + list.getWidth(), at[0] + mine.getWidth() / 2 > list.getWidth() / 2);
    }

    @Test
    public void aTextFromTheFriendIsStoredAndShownOnTheOpenChat() throws Exception {
        PrivateChatActivity chat = open();
        ListView list = chat.findViewById(R.id.message_chat_listview);
        // Built as the friend's client would send it: a fresh uuid, addressed to demo01.
        ChatMessage message = new ChatMessage();
        message.setUuid(UUID.randomUUID().toString());
        message.setFriendname("demo01");
        message.setContend("在吗");
        // The friend calls MessageAction.inMessage on the server, declaring the parameter type as
        // SuperMessage.
        friend.send("MessageAction", "inMessage", new Class[]{SuperMessage.class}, message);

        Looper.runUntil(() -> row("subId", message.getUuid()) != null, 10000);
        PrivateChatText stored = row("subId", message.getUuid());
        assertEquals("在吗", stored.getContent());
        // The stored row names the sender demo02 as its friend, not the friendname demo01 the
        // message carried.
        assertEquals("demo02", stored.getFriendName());
        Looper.runUntil(() -> shows(list, message.getUuid()), 5000);
        // a received text is not being sent: its row shows no spinner
        assertFalse(spinnerOf(list, "在吗").isShown());
        // the recipient's receipt (MessageAction.feedBackRecevierMessage)
        Looper.runUntil(() -> StandInServers.im().getActions().isAcknowledged(message.getUuid()), 5000);
    }

    @Test
    public void revokedTextsLeaveBothSides() throws Exception {
        PrivateChatActivity chat = open();
        ((EditText) chat.findViewById(R.id.input_sms)).setText("发错了");
        chat.findViewById(R.id.send_sms).performClick();
        // The app generates the uuid, so it is taken from what the friend received.
        String mine = ((ChatMessage) friend.await("MessageProcessor", "inMessage").getParams()[0]).getUuid();
        Looper.runUntil(() -> EnumLocalMessageType.IS_SEND_SUCCESS.name().equals(row("subId", mine).getIsSendOk()), 10000);

        // the long-press menu's 撤回
        CallUtils.sendClient("superPrivateMessageAction", "revoke", new Class[]{String.class}, new Object[]{mine}, chat);
        // The friend is told of the revoke with the same uuid.
        assertEquals(mine, friend.await("SuperPrivateMessageProcessor", "revoke").getParams()[0]);
        // The revoked message's local row is deleted.
        Looper.runUntil(() -> row("subId", mine) == null, 10000);

        // The friend sends a message, waits for it to be stored, then revokes it, which must
        // remove it locally as well.
        ChatMessage theirs = new ChatMessage();
        theirs.setUuid(UUID.randomUUID().toString());
        theirs.setFriendname("demo01");
        theirs.setContend("不算数");
        friend.send("MessageAction", "inMessage", new Class[]{SuperMessage.class}, theirs);
        Looper.runUntil(() -> row("subId", theirs.getUuid()) != null, 10000);
        friend.send("superPrivateMessageAction", "revoke", new Class[]{String.class}, theirs.getUuid());
        Looper.runUntil(() -> row("subId", theirs.getUuid()) == null, 10000);
    }
}
