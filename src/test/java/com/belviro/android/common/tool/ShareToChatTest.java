/*
 * Logs in as demo01 with two connected peers and has each send demo01 a text, so each gets a
 * stored chat. It then forwards the demo03 text from that chat to the recent chat with demo02. The
 * path runs from PrivateChatActivity.forward to ShareToChooseActivity, picks demo02's row and
 * confirms in the popup. It checks that demo02 receives the text, that the success toast shows and
 * that a copy is stored under demo02 with demo01 as its user. tearDown destroys the chat before
 * closing the peers and logging out.
 */
package com.belviro.android.common.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.widget.ListView;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.vo.SuperMessage;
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

import java.util.UUID;

/**
 * Forward into an IM chat (ForwardTools): a text received from one friend is forwarded
 * from the chat to a recent chat with another as forwardAction.privateForwardPrivate; the server's
 * forwardSucess stores the copy in that chat. (Sharing a link with a comment is tested in
 * ShareToChooseTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToChatTest {

    private ImPeer demo02;
    private ImPeer demo03;
    private ActivityController<PrivateChatActivity> chat;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        demo02 = ImApp.peer("demo02", "demo123");
        demo03 = ImApp.peer("demo03", "demo123");
    }

    @After
    public void logOut() throws Exception {
        if (chat != null) {
            // Only when the test got as far as building the chat.
            chat.pause().stop().destroy();
        }
        demo02.close();
        demo03.close();
        ImApp.logOut();
    }

    private static PrivateChatText received(ImPeer from, String text) throws Exception {
        ChatMessage message = new ChatMessage();
        // A fresh uuid per message lets its stored row be found by subId.
        message.setUuid(UUID.randomUUID().toString());
        message.setFriendname("demo01");
        message.setContend(text);
        // The peer calls inMessage on MessageAction with the message as its one SuperMessage
        // parameter.
        from.send("MessageAction", "inMessage", new Class[]{SuperMessage.class}, message);
        // Waits until demo01's database holds the row, so the text has arrived and been stored
        // before it is used.
        Looper.runUntil(() -> row("subId", message.getUuid()) != null, 10000);
        return row("subId", message.getUuid());
    }

    private static PrivateChatText row(String column, String value) throws Exception {
        // findFirst gives null when nothing matches, which the wait in received relies on.
        return Dbutils.getInstance().getDM().selector(PrivateChatText.class).where(column, "=", value).findFirst();
    }

    @Test
    public void aTextForwardedToARecentChatReachesThatFriendAndIsKeptInItsChat() throws Exception {
        // This text only creates the recent chat with demo02 to forward into.
        received(demo02, "在吗");
        PrivateChatText party = received(demo03, "周末聚会");

        // the chat's forward entry opens the share screen with the message
        ContactPersonFriend from = new ContactPersonFriend();
        from.setFriendName("demo03");
        // The chat opens on demo03, who sent the text to forward.
        chat = Robolectric.buildActivity(PrivateChatActivity.class, new Intent().putExtra("contactPerson", from)).setup();
        chat.get().forward(party);
        // forward only records the start of ShareToChooseActivity, so a new activity is built from
        // that intent.
        Intent next = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(ShareToChooseActivity.class.getName(), next.getComponent().getClassName());
        ShareToChooseActivity share = Robolectric.buildActivity(ShareToChooseActivity.class, next).setup().get();

        ListView chats = share.findViewById(R.id.expandableListView);
        // Stays -1 if no row is demo02's; if several are, the last one wins.
        int position = -1;
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            if ("demo02".equals(((NewestLocalMessageEntity) chats.getAdapter().getItem(i)).getFriendName())) {
                position = i;
            }
        }
        // A null view is passed, so the item listener may only use the position.
        chats.performItemClick(null, position, 0);
        View confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The confirm popup must have an opaque background over the page.
        assertTrue("the popup covers the page", confirm.getBackground() != null && confirm.getBackground().getOpacity() == PixelFormat.OPAQUE);
        confirm.findViewById(R.id.share_to_confirm).performClick();

        // Scans demo02's received calls for one whose first parameter is a ChatMessage with the
        // forwarded text.
        Looper.runUntil(() -> demo02.received.stream().anyMatch(c -> c.getParams().length > 0
                && c.getParams()[0] instanceof ChatMessage && "周末聚会".equals(((ChatMessage) c.getParams()[0]).getContend())), 10000);
        Looper.runUntil(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The copy is looked up in demo02's chat by friend name and content.
        PrivateChatText copy = Dbutils.getInstance().getDM().selector(PrivateChatText.class)
                .where("friendName", "=", "demo02").and("content", "=", "周末聚会").findFirst();
        assertEquals("demo01", copy.getUserName());
    }
}
