/*
 * Robolectric tests drive demo01's friend-detail screens against StandInServers, with demo03
 * connected as a second ImPeer session. befriend makes the two users friends before each test and
 * waits until the local ContactPersonFriend row exists. contact() rereads that row from the xUtils
 * database, both for assertions and for the "contactPerson" extra that open() passes to
 * FriendDetailActivity. Server answers arrive asynchronously, so tests click views and then poll
 * with Looper.runUntil until the effect shows in a view, a result intent or the database. logOut
 * resets static activity fields and deletes the rows a test left.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * FriendDetailActivity for demo03, a friend of demo01
 * (the app), opened from the chat's title after the server's friend check: the remark is saved through friendAction.serverUpdateFriend, deleting the friend
 * removes the contact on both sides and closes the open chat, "more" shows the friend's details.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendDetailTest {

    /**
     * The demo03 session: tests send calls as demo03 through it and await what demo03's
     * FriendProcessor receives. logOut closes it.
     */
    private ImPeer other;

    @Before
    public void befriend() throws Exception {
        // Stopping the servers before logging in leaves no friendship or request from an earlier
        // test, so the request below is a new one.
        StandInServers.stop();
        ImApp.logIn("demo01", "demo123");
        other = ImApp.peer("demo03", "demo123");
        // demo03 asks demo01 through friendAction.serverAddPrepear. The await blocks until demo03
        // gets sendRequestSucess, so the request exists on the server before demo01 answers it.
        AddFriendNewMessage ask = new AddFriendNewMessage();
        ask.setFriendname("demo01");
        ask.setType(EnumMessageType.REQUEST_FRIEND);
        other.send("friendAction", "serverAddPrepear", new Class[]{AddFriendNewMessage.class}, ask);
        other.await("FriendProcessor", "sendRequestSucess");
        // demo01 agrees (agreeStatus 1) and sets the markname 老三, which the tests later expect as
        // the remark shown on the detail screens.
        AddFriendNewMessage agree = new AddFriendNewMessage();
        agree.setFriendname("demo03");
        agree.setFriendmarkname("老三");
        agree.setAgreeStatus(1);
        agree.setType(EnumMessageType.REQUEST_FRIEND);
        CallUtils.sendClient("friendAction", "responseAddFriend", new Class[]{AddFriendNewMessage.class}, new Object[]{agree});
        // The contact row is written asynchronously. Waiting for it keeps open() from putting a
        // null "contactPerson" extra into the intent.
        Looper.runUntil(() -> contact() != null, 10000);
    }

    @After
    public void logOut() throws Exception {
        other.close();
        ImApp.logOut();
        // These static fields outlive the test's activities. Setting them to null keeps screens
        // from one test from being reached in the next.
        FriendDetailActivity.instance = null;
        FriendMoreDetailActivity.instance = null;
        ServiceProviderActivity.serviceProviderActivity = null;
        PrivateChatActivity.mPrivateActivity = null;
        // Deleting the request and contact rows makes befriend's runUntil wait for a freshly
        // written contact instead of finding an old one.
        db().delete(AddFriendMessageEntity.class, WhereBuilder.b("userId", "=", "demo01"));
        db().delete(ContactPersonFriend.class, WhereBuilder.b("userName", "=", "demo01").and("friendName", "=", "demo03"));
    }

    private static DbManager db() {
        return Dbutils.getInstance().getDM();
    }

    private static ContactPersonFriend contact() throws Exception {
        // findFirst gives null when no row matches. Tests rely on this to wait for the contact to
        // appear and to disappear.
        return db().selector(ContactPersonFriend.class).where("userName", "=", "demo01").and("friendName", "=", "demo03").findFirst();
    }

    private static FriendDetailActivity open() throws Exception {
        // setup() runs create, start and resume, so the screen's views are filled from the
        // serialized contact row before the test reads them.
        return Robolectric.buildActivity(FriendDetailActivity.class, new Intent().putExtra("contactPerson", contact())).setup().get();
    }

    @Test
    public void theChatTitleOpensTheFriendsDetail() throws Exception {
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class,
                new Intent().putExtra("contactPerson", contact())).setup().get();
        chat.findViewById(R.id.top_iv_right).performClick();
        // the server answers FriendAction.checkIsFriend: demo03 is demo01's friend
        Intent[] detail = new Intent[1];
        // The started intent shows up only after the server answers checkIsFriend. The one-element
        // array lets the lambda hand that intent out. An intent without a component fails the
        // check, and polling goes on.
        Looper.runUntil(() -> (detail[0] = shadowOf(chat).getNextStartedActivity()) != null && detail[0].getComponent() != null, 10000);
        assertEquals(FriendDetailActivity.class.getName(), detail[0].getComponent().getClassName());
        assertEquals("demo03", ((ContactPersonFriend) detail[0].getSerializableExtra("contactPerson")).getFriendName());
    }

    @Test
    public void aSavedRemarkIsKeptAndReturnedToTheChat() throws Exception {
        FriendDetailActivity detail = open();
        EditText remark = detail.findViewById(R.id.et_remark);
        // The remark field starts from the markname 老三 stored in befriend.
        assertEquals("老三", remark.getText().toString());
        assertTrue("the group's name stands in the 好友分组 row", detail.findViewById(R.id.tv_group).getParent() == detail.findViewById(R.id.ll_group));
        remark.setText("三哥");
        detail.findViewById(R.id.save_tv).performClick();

        // Saving goes through the server, so the screen finishes only after it answers. The result
        // intent then carries the updated Friend.
        Looper.runUntil(detail::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("三哥", ((Friend) shadowOf(detail).getResultIntent().getSerializableExtra("friend")).getMarkname());
        // The local contact row is updated separately from the result intent, so it gets its own
        // wait.
        Looper.runUntil(() -> "三哥".equals(contact().getMarkName()), 5000);
    }

    @Test
    public void savingAFriendWithoutARemarkSendsNoRemark() throws Exception {
        ContactPersonFriend friend = contact();
        // Only the markName column is cleared, and only locally. The server still holds 老三.
        friend.setMarkName(null);
        db().update(friend, "markName");
        FriendDetailActivity detail = open();
        assertEquals("", ((EditText) detail.findViewById(R.id.et_remark)).getText().toString());
        Touch.tap(detail.findViewById(R.id.save_tv));
        // Checked right after the tap, with no wait: the screen finishes at once when the remark
        // is empty.
        assertTrue("nothing changed, so the screen closes", detail.isFinishing());
        // the save still reaches the server, which keeps the remark it has
        Looper.runUntil(() -> shadowOf(detail).getResultIntent() != null, 10000);
        // The server answers with the remark it kept, 老三, not the empty one shown on screen.
        assertEquals("老三", ((Friend) shadowOf(detail).getResultIntent().getSerializableExtra("friend")).getMarkname());
    }

    @Test
    public void aRemarkWithASpaceIsRefusedBeforeAnythingIsSent() throws Exception {
        FriendDetailActivity detail = open();
        ((EditText) detail.findViewById(R.id.et_remark)).setText("三 哥");
        detail.findViewById(R.id.save_tv).performClick();
        // A remark containing a space is rejected locally with this toast. The screen stays open
        // and the stored remark is unchanged.
        assertEquals("请输入合法字符，备注只能由数字、汉字、字母和下划线组成", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals("老三", contact().getMarkName());
    }

    @Test
    public void deletingTheFriendRemovesTheContactOnBothSidesAndClosesTheChat() throws Exception {
        // The chat is opened first so the test can check that deleting the friend also finishes
        // it.
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class,
                new Intent().putExtra("contactPerson", contact())).setup().get();
        FriendDetailActivity detail = open();
        detail.findViewById(R.id.delete_friend).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除好友吗？", shadowOf(confirm).getMessage().toString());
        // Only the positive button of the confirmation dialog starts the deletion.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Looper.runUntil(() -> contact() == null, 10000);
        // demo03's FriendProcessor receives deletePastFriend with demo01 as its first parameter,
        // which shows the deletion reached the other side.
        assertEquals("demo01", other.await("FriendProcessor", "deletePastFriend").getParams()[0]);
        Looper.runUntil(() -> detail.isFinishing() && chat.isFinishing(), 5000);
        // The server's friend list for demo03 no longer holds demo01.
        assertFalse(StandInServers.im().getActions().friendNames("demo03").contains("demo01"));
    }

    @Test
    public void moreShowsTheFriendsDetailsFromTheServer() throws Exception {
        FriendDetailActivity detail = open();
        // Rows are found by their label text through row(), because the rows are clicked as a
        // whole rather than by id.
        row(detail, "好友分组").performClick();
        assertEquals(SelectGroup.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        row(detail, "更多资料").performClick();
        Intent more = shadowOf(detail).getNextStartedActivity();
        // FriendMoreDetailActivity is built from the captured intent, so the "friendId" extra is
        // what it loads.
        assertEquals("demo03", more.getStringExtra("friendId"));

        FriendMoreDetailActivity info = Robolectric.buildActivity(FriendMoreDetailActivity.class, more).setup().get();
        TextView id = info.findViewById(R.id.name_id);
        // name_id is filled only after the server answers, so the test waits for demo03 to appear
        // there.
        Looper.runUntil(() -> "demo03".equals(id.getText().toString()), 10000);
        // A left edge greater than 0 shows the id is laid out after its label, not at the row's
        // start.
        assertTrue("the id stands beside 云号", id.getLeft() > 0);
        // The expected nickname is read from the user record StandInServers holds, not from a
        // literal.
        assertEquals(StandInServers.users().find("demo03").getNickname(),
                ((TextView) info.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("老三", ((TextView) info.findViewById(R.id.tv_mark_name)).getText().toString());
    }

    /** The row of the screen that reads this word. */
    private static android.view.View row(Activity screen, String word) {
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the word, ignoring case. The
        // first match's parent is taken as the row. get(0) throws when no view shows the word.
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        screen.getWindow().getDecorView().findViewsWithText(found, word, android.view.View.FIND_VIEWS_WITH_TEXT);
        return (android.view.View) found.get(0).getParent();
    }
}
