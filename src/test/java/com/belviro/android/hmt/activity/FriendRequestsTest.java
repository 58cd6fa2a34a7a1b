/*
 * Robolectric tests drive the friend-request screens, with demo01 logged in through ImApp and
 * demo03 on a second ImPeer session. Requests are stored locally as AddFriendMessageEntity rows. A
 * row with isSend "false" is one demo01 received, which demo03Asks creates and waits for. A row
 * with isSend "true" is one demo01 sent. request() looks up either kind, and contact() shows
 * whether the friendship was made. Screens are built with shown(), which waits for the nickname to
 * load. Tests click buttons, then wait on other.await for what reaches demo03 and on
 * Looper.runUntil for database changes and finishing screens. logOut clears static activity fields
 * and request and contact rows.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.AddFriendMessageEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.ContactPersonFriendGroup;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.UserInfo;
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
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.List;
import java.util.UUID;

/**
 * demo01 (the app) and demo03 (a second session) make friends through
 * the request screens: AddFriendActivity sends, NewFriends lists, ApplyForAddFriendActivity agrees,
 * SelectGroup (friendGroupAction.serverGet/serverAdd) picks the group, RefuseApplyActivity refuses
 * with a reason, AddFriendForRefuseActivity shows a refusal and asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {

    /**
     * demo03's session: it sends calls as demo03 and awaits the callbacks demo03's FriendProcessor
     * receives.
     */
    private ImPeer other;

    @Before
    public void logIn() throws Exception {
        StandInServers.stop(); // no friendships or requests left from other tests
        ImApp.logIn("demo01", "demo123");
        other = ImApp.peer("demo03", "demo123");
    }

    @After
    public void logOut() throws Exception {
        other.close();
        ImApp.logOut();
        // These static activity fields outlive each test. Setting them to null keeps one test's
        // screens from being reached in the next.
        AddFriendActivity.addFriendActivity = null;
        ApplyForAddFriendActivity.applyForAddFriendActivity = null;
        RefuseApplyActivity.refuseApplyActivity = null;
        NewFriends.newFriends = null;
        SelectGroup.mActivity = null;
        // Removing request and contact rows lets request() and contact() start out null, so each
        // wait sees only rows this test made.
        db().delete(AddFriendMessageEntity.class, WhereBuilder.b("userId", "=", "demo01"));
        db().delete(ContactPersonFriend.class, WhereBuilder.b("userName", "=", "demo01").and("friendName", "=", "demo03"));
    }

    private static DbManager db() {
        return Dbutils.getInstance().getDM();
    }

    private static AddFriendMessageEntity request(String isSend) throws Exception {
        // isSend is compared as a string, "true" or "false", and picks which direction of the
        // demo03 request is found.
        return db().selector(AddFriendMessageEntity.class).where("userId", "=", "demo01")
                .and("friendName", "=", "demo03").and("isSend", "=", isSend).findFirst();
    }

    private static ContactPersonFriend contact() throws Exception {
        return db().selector(ContactPersonFriend.class).where("userName", "=", "demo01").and("friendName", "=", "demo03").findFirst();
    }

    private void demo03Asks(String note) throws Exception {
        AddFriendNewMessage ask = new AddFriendNewMessage();
        ask.setFriendname("demo01");
        ask.setRemark(note);
        ask.setType(EnumMessageType.REQUEST_FRIEND);
        other.send("friendAction", "serverAddPrepear", new Class[]{AddFriendNewMessage.class}, ask);
        // Returns once the received request is stored locally, so screens opened next can list it.
        Looper.runUntil(() -> request("false") != null, 10000);
    }

    private static <T extends android.app.Activity> T shown(Class<T> type, Intent intent) throws Exception {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        TextView nick = screen.findViewById(R.id.tv_nickname);
        // The nickname is loaded asynchronously. A non-empty text shows the screen has its user
        // data before the test goes on.
        Looper.runUntil(() -> nick.getText().length() > 0, 10000);
        return screen;
    }

    /** The row of the screen that reads this word. */
    private static android.view.View row(Activity screen, String word) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        // Matches views whose text contains the word, ignoring case. The first match's parent is
        // the clickable row. get(0) throws if no view shows the word.
        screen.getWindow().getDecorView().findViewsWithText(found, word, android.view.View.FIND_VIEWS_WITH_TEXT);
        return (android.view.View) found.get(0).getParent();
    }

    @Test
    public void aRequestSentFromAddFriendCarriesNoteAndRemarkToTheOtherSide() throws Exception {
        AddFriendActivity add = shown(AddFriendActivity.class, new Intent().putExtra("user", "demo03"));
        // When sending a request, the agree and refuse buttons are not shown.
        assertFalse(add.findViewById(R.id.bt_agree).isShown() || add.findViewById(R.id.bt_refuse).isShown());
        // the chosen group's name stands in the 选择分组 row
        assertSame(add.findViewById(R.id.rl_select_group), add.findViewById(R.id.tv_select_group).getParent());
        ((EditText) add.findViewById(R.id.et_remark)).setText("老三");
        ((EditText) add.findViewById(R.id.et_verifymsg)).setText("我是一号");
        // top_tv_right sends the request.
        add.findViewById(R.id.top_tv_right).performClick();

        // The message demo03 receives carries the text of et_verifymsg as its remark. The remark
        // typed in et_remark does not travel with it.
        AddFriendNewMessage got = (AddFriendNewMessage) other.await("FriendProcessor", "getVerficationInfo").getParams()[0];
        assertEquals("demo01", got.getUsername());
        assertEquals("我是一号", got.getRemark());
        Looper.runUntil(add::isFinishing, 10000);
        Looper.runUntil(() -> request("true") != null, 10000);
        // The sent request is stored locally with disposeStatus wait_for_dispose until demo03
        // answers.
        assertEquals("wait_for_dispose", request("true").getDisposeStatus());

        // once demo03 agrees, the contact carries the remark typed here
        AddFriendNewMessage agree = new AddFriendNewMessage();
        agree.setFriendname("demo01");
        agree.setAgreeStatus(1);
        agree.setType(EnumMessageType.REQUEST_FRIEND);
        // demo03 agrees through responseAddFriend. demo01's new contact then takes its markname
        // from the remark typed on AddFriendActivity.
        other.send("friendAction", "responseAddFriend", new Class[]{AddFriendNewMessage.class}, agree);
        Looper.runUntil(() -> contact() != null, 10000);
        assertEquals("老三", contact().getMarkName());
    }

    @Test
    public void aGroupMadeInSelectGroupReceivesTheFriendOnceAccepted() throws Exception {
        AddFriendActivity add = shown(AddFriendActivity.class, new Intent().putExtra("user", "demo03"));
        // The 选择分组 row starts SelectGroup, which is built from that started intent.
        row(add, "选择分组").performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        SelectGroup select = Robolectric.buildActivity(SelectGroup.class, pick).setup().get();
        ListView groups = select.findViewById(R.id.select_group);
        // The groups arrive from the server, so the wait lasts until the adapter exists and holds
        // at least one group. 我的好友 comes first.
        Looper.runUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() >= 1, 10000);
        assertEquals("我的好友", ((FriendGroup) groups.getAdapter().getItem(0)).getName());

        // A four-character random suffix keeps the name from matching rows left by earlier runs.
        String name = "同窗" + UUID.randomUUID().toString().substring(0, 4);
        row(select, "新建分组").performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.add_name_group)).setText(name);
        pop.getContentView().findViewById(R.id.submit).performClick();
        // SelectGroup finishes itself after the new group is created, with that group in its
        // result.
        Looper.runUntil(select::isFinishing, 10000);
        List<ContactPersonFriendGroup> stored = db().selector(ContactPersonFriendGroup.class)
                .where("userName", "=", "demo01").and("groupName", "=", name).findAll();
        assertEquals(1, stored.size());

        // The two activities are built separately, so SelectGroup's result is handed to
        // AddFriendActivity explicitly through receiveResult.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals(name, ((TextView) add.findViewById(R.id.tv_select_group)).getText().toString());
        add.findViewById(R.id.top_tv_right).performClick();
        other.await("FriendProcessor", "getVerficationInfo");
        AddFriendNewMessage agree = new AddFriendNewMessage();
        agree.setFriendname("demo01");
        agree.setAgreeStatus(1);
        agree.setType(EnumMessageType.REQUEST_FRIEND);
        other.send("friendAction", "responseAddFriend", new Class[]{AddFriendNewMessage.class}, agree);
        Looper.runUntil(() -> contact() != null, 10000);
        // The friendship lands in the group made above, matched by its stored groupId.
        assertEquals(stored.get(0).getGroupId(), contact().getGroupId());
        // This group's name is local to the test, so its row is deleted here rather than in
        // logOut.
        db().delete(ContactPersonFriendGroup.class, WhereBuilder.b("userName", "=", "demo01").and("groupName", "=", name));
    }

    @Test
    public void anIncomingRequestListedOnNewFriendsIsAgreed() throws Exception {
        demo03Asks("我是三号");
        NewFriends list = Robolectric.buildActivity(NewFriends.class).setup().get();
        ListView rows = list.findViewById(R.id.id_new_friends);
        // Exactly one row: the request demo03Asks created.
        Looper.runUntil(() -> rows.getAdapter().getCount() == 1, 5000);
        // the title bar reads 返回 once
        java.util.ArrayList<android.view.View> back = new java.util.ArrayList<android.view.View>();
        list.getWindow().getDecorView().findViewsWithText(back, "返回", android.view.View.FIND_VIEWS_WITH_TEXT);
        // Hidden views are dropped, so only a 返回 the user can see is counted.
        back.removeIf(v -> !v.isShown());
        assertEquals(1, back.size());
        Looper.runUntil(() -> rows.getChildCount() > 0, 5000); // the list has drawn its row
        // the row's state stands right of the requester's head
        assertTrue(rows.getChildAt(0).findViewById(R.id.yes_or_no).getLeft() > rows.getChildAt(0).findViewById(R.id.contactImage).getRight());
        // Tapping a received request opens ApplyForAddFriendActivity.
        Touch.tap(rows.getChildAt(0));
        Intent verify = shadowOf(list).getNextStartedActivity();
        assertEquals(ApplyForAddFriendActivity.class.getName(), verify.getComponent().getClassName());

        ApplyForAddFriendActivity apply = shown(ApplyForAddFriendActivity.class, verify);
        TextView note = apply.findViewById(R.id.tv_remark);
        assertEquals("我是三号", note.getText().toString());
        // requestRectangleOnScreen scrolls the note into view. getGlobalVisibleRect returns true
        // when some part of it is visible.
        note.requestRectangleOnScreen(new android.graphics.Rect(0, 0, note.getWidth(), note.getHeight()), true); // scrolled to
        assertTrue(note.getGlobalVisibleRect(new android.graphics.Rect()));
        row(apply, "查看详情").performClick();
        // 查看详情 opens the requester's details with "user" set to demo03.
        assertEquals("demo03", shadowOf(apply).getNextStartedActivity().getStringExtra("user"));
        row(apply, "选择分组").performClick();
        assertEquals(SelectGroup.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        ((EditText) apply.findViewById(R.id.et_remark)).setText("三号");
        // Agreeing with a remark. demo03 gets acceptedAddFriend, and the received row's
        // disposeStatus turns to agree.
        apply.findViewById(R.id.bt_agree).performClick();

        other.await("FriendProcessor", "acceptedAddFriend");
        Looper.runUntil(() -> contact() != null && "agree".equals(request("false").getDisposeStatus()), 10000);
        assertEquals("三号", contact().getMarkName());
        Looper.runUntil(apply::isFinishing, 5000);
        // The NewFriends list still open behind shows the updated status in its first row.
        Looper.runUntil(() -> "agree".equals(((AddFriendMessageEntity) rows.getAdapter().getItem(0)).getDisposeStatus()), 5000);
    }

    @Test
    public void aRefusalWithAReasonReachesTheRequester() throws Exception {
        demo03Asks("加一下");
        ApplyForAddFriendActivity apply = shown(ApplyForAddFriendActivity.class,
                new Intent().putExtra("pageType", "verfication").putExtra("user", "demo03"));
        assertTrue("好友申请 stands in the back's row", apply.findViewById(R.id.top_tv).getTop() < apply.findViewById(R.id.ly_back).getBottom());
        apply.findViewById(R.id.bt_refuse).performClick();
        // Refusing opens RefuseApplyActivity with "userid" set to demo03.
        Intent refuse = shadowOf(apply).getNextStartedActivity();
        assertEquals("demo03", refuse.getStringExtra("userid"));

        RefuseApplyActivity reason = Robolectric.buildActivity(RefuseApplyActivity.class, refuse).setup().get();
        assertTrue("完成 stands in the back's row", reason.findViewById(R.id.tv_complete).getTop() < reason.findViewById(R.id.ly_back).getBottom());
        ((EditText) reason.findViewById(R.id.edittext)).setText("不认识你");
        reason.findViewById(R.id.tv_complete).performClick();

        // The reason typed in RefuseApplyActivity reaches demo03 as the rejectAddFriend message's
        // remark.
        AddFriendNewMessage told = (AddFriendNewMessage) other.await("FriendProcessor", "rejectAddFriend").getParams()[0];
        assertEquals("不认识你", told.getRemark());
        Looper.runUntil(() -> "refuse".equals(request("false").getDisposeStatus()), 10000);
        Looper.runUntil(reason::isFinishing, 5000);
        // After a refusal no contact row exists.
        assertEquals(null, contact());
    }

    @Test
    public void aRefusalOfMyRequestIsShownWithItsReasonAndCanBeAskedAgain() throws Exception {
        AddFriendNewMessage ask = new AddFriendNewMessage();
        ask.setFriendname("demo03");
        ask.setType(EnumMessageType.REQUEST_FRIEND);
        // demo01 sends the request through CallUtils, with no screen involved. The await makes
        // sure it reached demo03 before demo03 rejects it.
        CallUtils.sendClient("friendAction", "serverAddPrepear", new Class[]{AddFriendNewMessage.class}, new Object[]{ask});
        other.await("FriendProcessor", "getVerficationInfo");
        // serverRejectAddFriend takes the requester and the reason.
        other.send("friendAction", "serverRejectAddFriend", new Class[]{String.class, String.class}, "demo01", "再说吧");
        // The sent row (isSend "true") turns to refuse once the rejection arrives.
        Looper.runUntil(() -> request("true") != null && "refuse".equals(request("true").getDisposeStatus()), 10000);

        NewFriends list = Robolectric.buildActivity(NewFriends.class).setup().get();
        ListView rows = list.findViewById(R.id.id_new_friends);
        Looper.runUntil(() -> rows.getChildCount() > 0, 5000); // the list has drawn its row
        Touch.tap(rows.getChildAt(0));
        Intent refused = shadowOf(list).getNextStartedActivity();
        // Tapping a refused request that demo01 sent opens AddFriendForRefuseActivity, not the
        // agree screen.
        assertEquals(AddFriendForRefuseActivity.class.getName(), refused.getComponent().getClassName());

        AddFriendForRefuseActivity view = shown(AddFriendForRefuseActivity.class, refused);
        assertEquals("再说吧", ((TextView) view.findViewById(R.id.tv_refusereason)).getText().toString());
        assertTrue("the reason stands beside 拒绝理由", view.findViewById(R.id.tv_refusereason).getLeft() > 0);
        Touch.tap(view.findViewById(R.id.bt_add_friend));
        // bt_add_friend starts AddFriendActivity again, passing demo03's UserInfo as "userInfo".
        Intent again = shadowOf(view).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("demo03", ((UserInfo) again.getSerializableExtra("userInfo")).getUserid());
    }
}
