/*
 * Covers the friend lifecycle between demo01, logged in as the app, and demo03 on a second IM
 * session. befriend runs the request-and-agree exchange and returns only once demo01's contact
 * table holds demo03. The tests then check the remark name and online flag, presence across a
 * close and reopen of demo03's session, a remark edit, and the contact's removal after demo03
 * deletes the friendship. logIn starts from stopped servers, and logOut closes whichever demo03
 * session is current.
 */
package com.belviro.android.hmt.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.AddFriendMessageEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.Friend;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

/**
 * A friend request from demo03 reaches the app (demo01), which agrees the way
 * ApplyForAddFriendActivity does; the new friend lands in the contact table and its presence
 * follows the friend's session (a remark edit is kept, the friend's deletion removes it). Processors run on MINA's thread; MainActivity is the app's host.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendProcessorTest {

    /**
     * demo03's IM session; the first test replaces it after closing it, so logOut always closes
     * the current one.
     */
    private ImPeer other;

    @Before
    public void logIn() throws Exception {
        StandInServers.stop(); // no friendships left from other tests
        ImApp.logIn("demo01", "demo123");
        other = ImApp.peer("demo03", "demo123");
    }

    @After
    public void logOut() throws Exception {
        other.close();
        ImApp.logOut();
    }

    private static DbManager db() {
        return Dbutils.getInstance().getDM();
    }

    /**
     * demo01's contact row for a friend name, or null when there is none.
     */
    private static ContactPersonFriend friend(String name) throws Exception {
        return db().selector(ContactPersonFriend.class).where("userName", "=", "demo01").and("friendName", "=", name).findFirst();
    }

    /** demo03 asks, the app agrees as ApplyForAddFriendActivity does. */
    private void befriend() throws Exception {
        AddFriendNewMessage request = new AddFriendNewMessage();
        request.setFriendname("demo01");
        request.setRemark("我是三号");
        other.send("friendAction", "serverAddPrepear", new Class[]{AddFriendNewMessage.class}, request);

        // The pending request is stored with status wait_for_dispose; the app answers only after
        // it is there.
        Looper.runUntil(() -> db().selector(AddFriendMessageEntity.class).where("userId", "=", "demo01")
                .and("friendName", "=", "demo03").and("disposeStatus", "=", "wait_for_dispose").findFirst() != null, 10000);

        // The agreement as ApplyForAddFriendActivity sends it; the markname 老三 becomes the
        // contact's remark name.
        AddFriendNewMessage agree = new AddFriendNewMessage();
        agree.setFriendname("demo03");
        agree.setFriendmarkname("老三");
        agree.setAgreeStatus(1);
        agree.setType(EnumMessageType.REQUEST_FRIEND);
        CallUtils.sendClient("friendAction", "responseAddFriend", new Class[]{AddFriendNewMessage.class}, new Object[]{agree});

        // demo03 must be told of the acceptance before the contact row is checked.
        other.await("FriendProcessor", "acceptedAddFriend");
        Looper.runUntil(() -> friend("demo03") != null, 10000);
    }

    @Test
    public void anAgreedRequestAddsTheFriendWhosePresenceThenFollowsItsSession() throws Exception {
        befriend();
        assertEquals("老三", friend("demo03").getMarkName());
        // demo03's session is still open, so the new friend shows online.
        assertTrue(friend("demo03").isOnLine());

        // Closing and then reopening demo03's session must turn the stored presence off and back
        // on.
        other.close();
        Looper.runUntil(() -> !friend("demo03").isOnLine(), 10000);
        other = ImApp.peer("demo03", "demo123");
        Looper.runUntil(() -> friend("demo03").isOnLine(), 10000);
    }

    @Test
    public void aRemarkEditIsKeptAndTheFriendsDeletionRemovesTheContact() throws Exception {
        befriend();
        // FriendDetailActivity's remark edit
        Friend edited = new Friend();
        edited.setFriendname("demo03");
        edited.setMarkname("三哥");
        // Sent through CallUtils as the app does; the stored remark changes only once the server's
        // answer has been handled, hence the polling.
        CallUtils.sendClient("friendAction", "serverUpdateFriend", new Class<?>[]{Friend.class}, new Object[]{edited});
        Looper.runUntil(() -> "三哥".equals(friend("demo03").getMarkName()), 10000);

        // demo03 deletes demo01 on its side, and demo01's contact row is expected to disappear.
        other.send("friendAction", "serverDelete", new Class[]{String.class}, "demo01");
        Looper.runUntil(() -> friend("demo03") == null, 10000);
    }
}
