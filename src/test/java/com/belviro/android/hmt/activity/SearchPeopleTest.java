/*
 * Exercises SearchPeopleActivity in its two pageType modes and the ServiceProviderActivity profile
 * it opens; each test logs demo01 in itself. search() starts the screen, types the query and fires
 * IME_ACTION_SEARCH. rowOf() finds the first row of a given class, since the list also holds a
 * header. shows() checks whether any rendered row displays a text. The server-mode tests wait for
 * UserIsFriend rows or a toast, then follow the started intent into the profile. The contacts test
 * stores a local ContactPersonFriend row and expects a FriendVo row at once.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.AddFriendMessageEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.UserIsFriend;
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
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * SearchPeopleActivity finds people on the server
 * (userAction.serverSearch) and opens their profile, ServiceProviderActivity
 * (agentAction.serverGetInfoDetail), which leads a stranger to AddFriendActivity and a friend to the
 * chat; in contacts mode it searches the local friend table of the signed-in user and opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPeopleTest {

    @Before
    public void freshServer() {
        StandInServers.stop(); // no friendships left from other tests
    }

    @After
    public void logOut() throws Exception {
        ImApp.logOut();
        // This resets the stored user name, which the contacts test overwrites with a phone
        // number.
        GloableVarShareprefrence.saveUserName(RuntimeEnvironment.getApplication(), "");
        // The static references the two activities leave are nulled so they do not reach into the
        // next test.
        SearchPeopleActivity.searchPeopleActivity = null;
        ServiceProviderActivity.serviceProviderActivity = null;
        // Only the demo07 row is removed here; aFriendsProfileOffersAChat deletes its own demo03
        // rows in its finally block.
        db().delete(ContactPersonFriend.class, WhereBuilder.b("userName", "=", "demo01").and("friendName", "=", "demo07"));
    }

    private static DbManager db() {
        return Dbutils.getInstance().getDM();
    }

    /**
     * The screen is built with the pageType extra: the tests use 'addFriend' to search the server
     * and 'contacts' to search the local friends. The query is submitted through the editor
     * action, as the keyboard's search key would do.
     */
    private static SearchPeopleActivity search(String pageType, String text) {
        SearchPeopleActivity screen = Robolectric.buildActivity(SearchPeopleActivity.class,
                new Intent().putExtra("pageType", pageType)).setup().get();
        EditText field = screen.findViewById(R.id.et_search);
        field.setText(text);
        // No search starts until this call, which hands the action to the field's editor listener.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screen;
    }

    /** Position of the first row of the given type in the list (XListView adds a header). */
    private static int rowOf(ListView list, Class<?> type) {
        ListAdapter adapter = list.getAdapter();
        // The null check covers the time before an adapter is set, so polling loops can call this
        // early and simply get -1.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                return i;
            }
        }
        // -1 means no matching row yet, so callers poll for a result of at least 0.
        return -1;
    }

    @Test
    public void aUserFoundOnTheServerOpensAProfileThatOffersToAddThem() throws Exception {
        ImApp.logIn("demo01", "demo123");
        SearchPeopleActivity screen = search("addFriend", "demo03");
        ListView list = screen.findViewById(R.id.lv_search);
        // The server's answer arrives asynchronously, so the test polls up to 10000 ms for the
        // first UserIsFriend row.
        Looper.runUntil(() -> rowOf(list, UserIsFriend.class) >= 0, 10000);
        // In window coordinates index 1 is y, so the check requires the search field to start
        // above the list.
        int[] field = new int[2], rows = new int[2];
        screen.findViewById(R.id.et_search).getLocationInWindow(field);
        list.getLocationInWindow(rows);
        assertTrue("the search box heads the results", field[1] < rows[1]);
        int row = rowOf(list, UserIsFriend.class);
        UserIsFriend found = (UserIsFriend) list.getAdapter().getItem(row);
        assertEquals("demo03", found.getUserId());
        // The click goes through the adapter's view at that position, so the list's item-click
        // listener sees the same row a user would tap.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent profile = shadowOf(screen).getNextStartedActivity();
        // The profile intent carries the user id under "user" plus an isFriend flag. The default
        // of true makes assertFalse fail if the extra is missing.
        assertEquals("demo03", profile.getStringExtra("user"));
        assertFalse(profile.getBooleanExtra("isFriend", true));

        // The profile is built from the exact intent the search started, so it gets the same
        // extras.
        ServiceProviderActivity detail = Robolectric.buildActivity(ServiceProviderActivity.class, profile).setup().get();
        TextView nick = detail.findViewById(R.id.tv_nickname);
        Looper.runUntil(() -> "演示用户三".equals(nick.getText().toString()), 10000);
        // a stranger's phone, email, department and join date are not shown, nor a group-join
        // request's answers and rows or a chat button
        for (int id : new int[]{R.id.tv_tel, R.id.tv_email, R.id.tv_dept, R.id.tv_entry, R.id.bt_agree, R.id.bt_refuse,
                R.id.tv_area, R.id.tv_group_name, R.id.tv_remark, R.id.bt_service_person_chat}) {
            // The resource entry name is the failure message, so a failure names the view that is
            // wrongly visible.
            assertFalse(detail.getResources().getResourceEntryName(id), detail.findViewById(id).isShown());
        }
        detail.findViewById(R.id.bt_add_friend).performClick();
        Intent add = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("demo03", ((UserInfo) add.getSerializableExtra("userInfo")).getUserid());
    }

    @Test
    public void aFriendsProfileOffersAChat() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // demo03 is a second session so the friend request can come from the other side; the
        // finally block closes it even when an assertion fails.
        ImPeer other = ImApp.peer("demo03", "demo123");
        try {
            AddFriendNewMessage ask = new AddFriendNewMessage();
            ask.setFriendname("demo01");
            ask.setType(EnumMessageType.REQUEST_FRIEND);
            other.send("friendAction", "serverAddPrepear", new Class[]{AddFriendNewMessage.class}, ask);
            // The agreement is sent only after the server has confirmed the request to demo03.
            other.await("FriendProcessor", "sendRequestSucess");
            AddFriendNewMessage agree = new AddFriendNewMessage();
            agree.setFriendname("demo03");
            agree.setAgreeStatus(1);
            agree.setType(EnumMessageType.REQUEST_FRIEND);
            CallUtils.sendClient("friendAction", "responseAddFriend", new Class[]{AddFriendNewMessage.class}, new Object[]{agree});
            // The test waits for the local contact row, since the chat intent checked below
            // carries a ContactPersonFriend for demo03.
            Looper.runUntil(() -> db().selector(ContactPersonFriend.class).where("userName", "=", "demo01")
                    .and("friendName", "=", "demo03").findFirst() != null, 10000);

            // This time the profile is opened directly with isFriend true, not through the search.
            ServiceProviderActivity detail = Robolectric.buildActivity(ServiceProviderActivity.class,
                    new Intent().putExtra("user", "demo03").putExtra("isFriend", true)).setup().get();
            TextView send = detail.findViewById(R.id.bt_add_friend);
            // The button label becomes 发送消息 once the profile has loaded for a friend.
            Looper.runUntil(() -> "发送消息".equals(send.getText().toString()), 10000);
            // tv_title inside the tv_user_id row labels the id field, which is expected to read
            // 云号.
            assertEquals("云号", ((TextView) detail.findViewById(R.id.tv_user_id).findViewById(R.id.tv_title)).getText().toString());
            Touch.tap(send);
            Intent chat = shadowOf(detail).getNextStartedActivity();
            assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("demo03", ((ContactPersonFriend) chat.getSerializableExtra("contactPerson")).getFriendName());
        } finally {
            other.close();
            db().delete(AddFriendMessageEntity.class, WhereBuilder.b("userId", "=", "demo01"));
            db().delete(ContactPersonFriend.class, WhereBuilder.b("userName", "=", "demo01").and("friendName", "=", "demo03"));
        }
    }

    @Test
    public void aSearchWithNoMatchSaysSo() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // A query that matches no one must raise the toast 无搜索结果.
        search("addFriend", "没有这个人");
        Looper.runUntil(() -> "无搜索结果".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void aSecondSearchWithNoMatchEmptiesTheEarlierResults() throws Exception {
        ImApp.logIn("demo01", "demo123");
        SearchPeopleActivity screen = search("addFriend", "demo03");
        ListView list = screen.findViewById(R.id.lv_search);
        Looper.runUntil(() -> rowOf(list, UserIsFriend.class) >= 0, 10000);
        // The test looper is advanced by 100 before the rendered rows are checked for text.
        Looper.advance(100);
        assertTrue(shows(list, "演示用户三"));

        EditText field = screen.findViewById(R.id.et_search);
        // This is a second query on the same screen. The toast alone would pass even if the old
        // rows stayed, so the list is checked again below.
        field.setText("没有这个人");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Looper.runUntil(() -> "无搜索结果".equals(ShadowToast.getTextOfLatestToast()), 10000);
        Looper.advance(100);
        assertFalse("the earlier result is no longer listed", shows(list, "演示用户三"));
    }

    private static boolean shows(ListView list, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        // findViewsWithText only walks the list's current child views, so only rows actually
        // rendered count.
        list.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Signed in by phone number (LoginUtil keeps the name typed): the contact rows are kept under the user id. */
    @Test
    public void contactsModeFindsMyFriendByRemarkAndOpensTheChat() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // The saved user name becomes a phone number while the session stays demo01. The contact
        // row below is saved under demo01, so a match proves the search keys on the user id.
        GloableVarShareprefrence.saveUserName(RuntimeEnvironment.getApplication(), "13800000001");
        ContactPersonFriend friend = new ContactPersonFriend();
        friend.setUserName("demo01");
        friend.setFriendName("demo07");
        // The query 小七 matches this remark.
        friend.setMarkName("小七同学");
        db().save(friend);

        SearchPeopleActivity screen = search("contacts", "小七");
        ListView list = screen.findViewById(R.id.lv_search);
        // There is no polling here: the local lookup must have filled the list by the time
        // search() returns.
        int row = rowOf(list, FriendVo.class);
        assertEquals("demo07", ((FriendVo) list.getAdapter().getItem(row)).getFriend().getFriendname());
        // The click goes to the row view itself rather than through performItemClick, so the row's
        // own click handler must open the chat.
        list.getAdapter().getView(row, null, list).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("demo07", ((ContactPersonFriend) chat.getSerializableExtra("contactPerson")).getFriendName());
    }
}
