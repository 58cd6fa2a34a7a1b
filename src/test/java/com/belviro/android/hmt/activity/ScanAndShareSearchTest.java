/*
 * Drives the scanned-user card and the share search through Robolectric, with demo01 logged in and
 * demo03 as a second IM session. Setup stops StandInServers, logs demo01 in and opens the demo03
 * peer. Teardown closes the peer, logs out, clears the static
 * ScanAddFirendActivity.scanAddActivity and deletes the local rows the tests leave behind.
 * befriend() makes the two users friends, and scanned() opens the card and waits until its profile
 * has loaded. Each test then checks the activity started by a click, or the rows the search lists.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.ScanAddFirendActivity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.AddFriendMessageEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.SearchVo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A scanned user's card (ScanAddFirendActivity, userAction.getUserInfoWithFriend) offers a
 * stranger the add-friend screen and a friend a chat; SearchShareActivity finds share targets among
 * my friends and groups (userAction.searchFriendAndGroup).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanAndShareSearchTest {

    /**
     * The demo03 session is opened in logIn and closed in logOut, so each test gets a fresh one to
     * send the friend request from.
     */
    private ImPeer other;

    @Before
    public void logIn() throws Exception {
        // This runs before ImApp.logIn, so whatever stop() resets is reset before demo01's session
        // begins.
        StandInServers.stop();
        ImApp.logIn("demo01", "demo123");
        other = ImApp.peer("demo03", "demo123");
    }

    @After
    public void logOut() throws Exception {
        other.close();
        ImApp.logOut();
        // The static reference is cleared so this test's card does not carry over into the next
        // test.
        ScanAddFirendActivity.scanAddActivity = null;
        // The deletes remove the rows befriend() and the group test leave in the local xUtils
        // database. The group delete matches with LIKE on the 三人行 prefix because each group name
        // ends in a random suffix.
        db().delete(AddFriendMessageEntity.class, WhereBuilder.b("userId", "=", "demo01"));
        db().delete(ContactPersonFriend.class, WhereBuilder.b("userName", "=", "demo01").and("friendName", "=", "demo03"));
        db().delete(CustomGroupEntivity.class, WhereBuilder.b("userName", "=", "demo01").and("groupName", "like", "三人行%"));
    }

    private static DbManager db() {
        return Dbutils.getInstance().getDM();
    }

    /**
     * This returns null until the local contact row for demo01 with friend demo03 exists, and
     * befriend() polls it to know the friendship has reached the client.
     */
    private static ContactPersonFriend contact() throws Exception {
        return db().selector(ContactPersonFriend.class).where("userName", "=", "demo01").and("friendName", "=", "demo03").findFirst();
    }

    /**
     * The friendship is made in two steps. demo03 sends REQUEST_FRIEND for demo01 and waits for
     * FriendProcessor.sendRequestSucess; only then does demo01 answer, so the answer refers to a
     * request the server already holds. The answer's mark name 老三 is the name the share search
     * later expects for this friend.
     */
    private void befriend() throws Exception {
        AddFriendNewMessage ask = new AddFriendNewMessage();
        ask.setFriendname("demo01");
        ask.setType(EnumMessageType.REQUEST_FRIEND);
        other.send("friendAction", "serverAddPrepear", new Class[]{AddFriendNewMessage.class}, ask);
        other.await("FriendProcessor", "sendRequestSucess");
        AddFriendNewMessage agree = new AddFriendNewMessage();
        agree.setFriendname("demo03");
        agree.setFriendmarkname("老三");
        agree.setAgreeStatus(1);
        agree.setType(EnumMessageType.REQUEST_FRIEND);
        CallUtils.sendClient("friendAction", "responseAddFriend", new Class[]{AddFriendNewMessage.class}, new Object[]{agree});
        // The wait lasts up to 10000 ms for the contact row; without it, the tests could open
        // screens before the friendship is stored locally.
        Looper.runUntil(() -> contact() != null, 10000);
    }

    /**
     * The card is started with the scanned id in the userId extra. The method then blocks until
     * the nickname view shows demo03's nickname 演示用户三, so the assertions on the button run after
     * the lookup has filled the card.
     */
    private static ScanAddFirendActivity scanned(String userId) throws Exception {
        ScanAddFirendActivity card = Robolectric.buildActivity(ScanAddFirendActivity.class,
                new Intent().putExtra("userId", userId)).setup().get();
        TextView nick = card.findViewById(R.id.tv_nickname);
        Looper.runUntil(() -> "演示用户三".equals(nick.getText().toString()), 10000);
        return card;
    }

    @Test
    public void aScannedStrangerIsOfferedTheAddFriendScreen() throws Exception {
        ScanAddFirendActivity card = scanned("demo03");
        // With no friendship, bt_add_friend leads to AddFriendActivity, carrying the looked-up
        // UserInfo in the userInfo extra.
        card.findViewById(R.id.bt_add_friend).performClick();
        Intent add = shadowOf(card).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("demo03", ((UserInfo) add.getSerializableExtra("userInfo")).getUserid());
    }

    @Test
    public void aScannedFriendIsOfferedAChat() throws Exception {
        befriend();
        ScanAddFirendActivity card = scanned("demo03");
        // After befriend(), the same button is labelled 发送消息, and clicking it opens
        // PrivateChatActivity with the contact row.
        assertEquals("发送消息", ((TextView) card.findViewById(R.id.bt_add_friend)).getText().toString());
        card.findViewById(R.id.bt_add_friend).performClick();
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("demo03", ((ContactPersonFriend) chat.getSerializableExtra("contactPerson")).getFriendName());
    }

    @Test
    public void theShareSearchFindsMyFriendAndMyGroupByName() throws Exception {
        befriend();
        // A random 4-character suffix keeps the group name unique across runs; teardown finds the
        // group again by the 三人行 prefix.
        String groupName = "三人行" + UUID.randomUUID().toString().substring(0, 4);
        CustomGroup group = new CustomGroup();
        group.setName(groupName);
        group.setGrouptype("500");
        CallUtils.sendClient("CustomGroupAction", "creatGroup", new Class[]{CustomGroup.class}, new Object[]{group});
        // The test waits until the server lists the group for demo01, so the search has both a
        // friend and a group to find.
        Looper.runUntil(() -> StandInServers.im().getActions().groupNames("demo01").contains(groupName), 10000);

        SearchShareActivity search = Robolectric.buildActivity(SearchShareActivity.class).setup().get();
        // The layout check requires the 多选 button's top to lie above the search field's bottom, so
        // the two share one row.
        assertTrue("多选 stands in the search's row", search.findViewById(R.id.multiple_change_button).getTop() < search.findViewById(R.id.searc_editor).getBottom());
        ((AutoCompleteTextView) search.findViewById(R.id.searc_editor)).setText("三");
        ListView list = search.findViewById(R.id.result_listView);
        // Exactly two rows are expected: the friend and the group.
        Looper.runUntil(() -> list.getAdapter().getCount() == 2, 10000);
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SearchVo vo = (SearchVo) list.getAdapter().getItem(i);
            // Each row is flattened to type:name, so on failure the assertion message lists every
            // row found.
            found.add(vo.getType() + ":" + vo.getName());
        }
        assertTrue(found.toString(), found.contains("MESSAGE_PRIVATE:老三") && found.contains("MESSAGE_CUSTOM_GROUP:" + groupName));
    }
}
