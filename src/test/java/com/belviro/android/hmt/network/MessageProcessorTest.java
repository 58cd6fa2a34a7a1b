/*
 * Checks that private texts from demo03 reach demo01's local store and conversation list. The
 * first test sends two texts before demo01 logs in and waits for the server's receipt. It then
 * logs in and polls for the stored rows, an unread count of 2 on demo03's newest-message entry,
 * and the same entry in MessageFragment's list on HomeActivity. The second test logs in first,
 * destroys MainActivity, and checks that a text is still stored. Each test opens the friend
 * session, which logOut closes.
 */
package com.belviro.android.hmt.network;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/**
 * Texts sent to demo01 while the app was away come after login's newest request;
 * each is stored, and the friend's conversation row counts them unread and shows the last one,
 * also on the IM home's conversation tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageProcessorTest {

    /**
     * demo03's session; logOut closes it, so every test must set it.
     */
    private ImPeer friend;

    @After
    public void logOut() throws Exception {
        friend.close();
        ImApp.logOut();
    }

    /**
     * Sends a private text from demo03 to demo01 and returns its uuid, which is stored as
     * PrivateChatText.subId.
     */
    private String send(String content) {
        ChatMessage message = new ChatMessage();
        message.setUuid(UUID.randomUUID().toString());
        message.setFriendname("demo01");
        message.setContend(content);
        friend.send("MessageAction", "inMessage", new Class[]{SuperMessage.class}, message);
        return message.getUuid();
    }

    private static PrivateChatText row(String uuid) throws Exception {
        return Dbutils.getInstance().getDM().selector(PrivateChatText.class).where("subId", "=", uuid).findFirst();
    }

    @Test
    public void textsSentWhileAwayArriveAfterLoginAndCountAsUnread() throws Exception {
        StandInServers.stop();
        StandInServers.start();
        friend = ImApp.peer("demo03", "demo123");
        String first = send("早上好");
        String second = send("看到回我");
        // Waiting for the receipt before demo01 logs in ensures both texts are on the server while
        // demo01 is away.
        friend.await("MessageProcessor", "sendReceiptMessage");

        ImApp.logIn("demo01", "demo123");

        Looper.runUntil(() -> row(first) != null && row(second) != null, 10000);
        assertEquals("看到回我", row(second).getContent());
        // demo03's conversation entry must count both texts as unread and hold the later one as
        // its content.
        Looper.runUntil(() -> NewestLocalEventUtils.getNewestPrivate("demo03") != null
                && NewestLocalEventUtils.getNewestPrivate("demo03").getCount() == 2, 5000);
        NewestLocalMessageEntity session = NewestLocalEventUtils.getNewestPrivate("demo03");
        assertEquals("看到回我", session.getContent());

        // The IM home's 云说 tab lists the conversation
        Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("page", 0)).setup();
        // The tab's fragment is reached through its static field; polling waits until it exists
        // and has a view.
        Looper.runUntil(() -> MessageFragment.mFragment != null && MessageFragment.mFragment.getView() != null, 5000);
        ListView list = MessageFragment.mFragment.getView().findViewById(R.id.lv_message);
        // Scans the adapter for a conversation row with the last text and a count of 2.
        Looper.runUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                NewestLocalMessageEntity row = (NewestLocalMessageEntity) list.getAdapter().getItem(i);
                if ("看到回我".equals(row.getContent()) && row.getCount() == 2) {
                    return true;
                }
            }
            return false;
        }, 5000);
    }

    @Test
    public void aTextArrivingWhileTheMainScreenIsClosedIsStillStored() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // Destroying MainActivity before the text is sent shows that storing a text does not need
        // the main screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(MainActivity.mActivity);
        friend = ImApp.peer("demo03", "demo123");
        String text = send("在吗");
        Looper.runUntil(() -> row(text) != null, 10000);
        assertEquals("在吗", row(text).getContent());
    }
}
