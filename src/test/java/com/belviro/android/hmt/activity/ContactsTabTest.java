/*
 * A Robolectric test of the contacts tab on HomeActivity, with demo01 and demo03 made friends
 * before each run. befriend() stops the servers, logs demo01 in, has demo03's peer send a friend
 * request and answers it as demo01 with an agreement and a mark name. It then waits for the
 * ContactPersonFriend row and saves that friend's group locally when the sync has not stored it.
 * The test finds friend rows through rowOf, clicks the header, footer, search bar, a friend and
 * long presses, and checks each started Intent, the groups handed to EditGroup and the delete
 * confirmation. logOut() ends the screen and the peer and removes the rows the run added.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.AddFriendMessageEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.ContactPersonFriendGroup;
import com.belviro.android.hmt.fragment.ContactPersonFragment;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.enums.EnumGroupStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.stubs.server.StandInServers;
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
import org.xutils.db.sqlite.WhereBuilder;

import java.util.List;

/**
 * The contacts tab's ways out: a friend's row opens the chat, the header Fengyun,
 * the search bar the contacts search, the footer the phone book, and a long press the friend-group
 * editor with the groups shown; the friend's own long press deletes him.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    /**
     * demo03's session; opened in befriend() and closed in logOut().
     */
    private ImPeer other;
    /**
     * Set only once the test builds HomeActivity; logOut() checks it for null so a test that
     * failed earlier skips the lifecycle calls.
     */
    private ActivityController<HomeActivity> screen;
    /**
     * Holds the group only when befriend() had to save it, so teardown deletes just a row this run
     * created and leaves a synced one alone.
     */
    private ContactPersonFriendGroup added;

    @Before
    public void befriend() throws Exception {
        // The servers are stopped before logging in so this run does not carry over a server left
        // by an earlier test.
        StandInServers.stop();
        ImApp.logIn("demo01", "demo123");
        other = ImApp.peer("demo03", "demo123");
        AddFriendNewMessage ask = new AddFriendNewMessage();
        ask.setFriendname("demo01");
        ask.setType(EnumMessageType.REQUEST_FRIEND);
        other.send("friendAction", "serverAddPrepear", new Class[]{AddFriendNewMessage.class}, ask);
        // Awaiting sendRequestSucess means the request has reached the server before demo01
        // answers it below.
        other.await("FriendProcessor", "sendRequestSucess");
        AddFriendNewMessage agree = new AddFriendNewMessage();
        agree.setFriendname("demo03");
        agree.setFriendmarkname("老三");
        agree.setAgreeStatus(1);
        agree.setType(EnumMessageType.REQUEST_FRIEND);
        // demo01's answer names demo03 as the friend with mark name 老三 and goes out as a client
        // call with AddFriendNewMessage as its one parameter type.
        CallUtils.sendClient("friendAction", "responseAddFriend", new Class[]{AddFriendNewMessage.class}, new Object[]{agree});
        // The friendship is stored asynchronously, so the row is polled for up to 10000 ms before
        // its group id is read.
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(ContactPersonFriend.class)
                .where("userName", "=", "demo01").and("friendName", "=", "demo03").findFirst() != null, 10000);
        // the friend's group as the friend-group sync keeps it (the sync version kept by earlier
        // tests' sessions may be past this fresh server's)
        Integer groupId = Dbutils.getInstance().getDM().selector(ContactPersonFriend.class)
                .where("userName", "=", "demo01").and("friendName", "=", "demo03").findFirst().getGroupId();
        // The group is saved only when no row with that id exists for demo01, giving the tab a
        // group named 我的好友 to list demo03 under, which the EditGroup check later expects first.
        if (Dbutils.getInstance().getDM().selector(ContactPersonFriendGroup.class).where("userName", "=", "demo01")
                .and("groupId", "=", groupId).findFirst() == null) {
            ContactPersonFriendGroup group = new ContactPersonFriendGroup();
            group.setGroupId(groupId);
            group.setUserName("demo01");
            group.setGroupName("我的好友");
            group.setStatus(EnumGroupStatus.DISDELETEBLE.name());
            Dbutils.getInstance().getDM().save(group);
            added = group;
        }
    }

    @After
    public void logOut() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        other.close();
        ImApp.logOut();
        // The static fragment is cleared so the next test's wait on mFragment cannot see this
        // test's fragment.
        ContactPersonFragment.mFragment = null;
        if (added != null) {
            Dbutils.getInstance().getDM().delete(ContactPersonFriendGroup.class, WhereBuilder.b("userName", "=", "demo01")
                    .and("groupId", "=", added.getGroupId()));
        }
        // Friend-request messages and the friendship itself are removed so the next befriend()
        // starts with demo01 and demo03 not yet friends.
        Dbutils.getInstance().getDM().delete(AddFriendMessageEntity.class, WhereBuilder.b("userId", "=", "demo01"));
        Dbutils.getInstance().getDM().delete(ContactPersonFriend.class, WhereBuilder.b("userName", "=", "demo01").and("friendName", "=", "demo03"));
    }

    /**
     * Walks each group's children and builds the view of the first child whose friend name
     * matches, passing isLastChild as the adapter would; it returns null while the adapter is
     * unset or no child matches, which the waits below poll on.
     */
    private static View rowOf(ExpandableListView list, String friendName) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (friendName.equals(((FriendVo) adapter.getChild(g, c)).getFriend().getFriendname())) {
                    return adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list);
                }
            }
        }
        return null;
    }

    @Test
    public void theContactsTabLeadsToChatFengyunSearchPhoneBookAndGroupEditing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactPersonFragment.mFragment = null; // not one left by an earlier home screen
        // The page extra and the setCurrentItem(1) below both select the pager's contacts page.
        screen = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("page", 1)).setup();
        HomeActivity home = screen.get();
        ((ViewPager) home.findViewById(R.id.fl_container)).setCurrentItem(1, false);
        // The fragment publishes itself through the static mFragment, so the test waits for both
        // it and its view before reading the list.
        Looper.runUntil(() -> ContactPersonFragment.mFragment != null && ContactPersonFragment.mFragment.getView() != null, 5000);
        View tab = ContactPersonFragment.mFragment.getView();
        ExpandableListView list = tab.findViewById(R.id.expandableListView);
        // More than one child means the list has laid out past the header, so getChildAt(1) below
        // is a group row.
        Looper.runUntil(() -> rowOf(list, "demo03") != null && list.getChildCount() > 1, 10000);
        View group = list.getChildAt(1); // the first friend group, under the 风云 header
        // Comparing left edges checks the count view starts to the right of the group name.
        assertTrue("the group's count stands right of its name", group.findViewById(R.id.id_count).getLeft() > group.findViewById(R.id.group_tv).getLeft());

        rowOf(list, "demo03").performClick();
        // getNextStartedActivity hands back the started Intents one at a time, so each click below
        // is checked against its own Intent.
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("demo03", ((ContactPersonFriend) chat.getSerializableExtra("contactPerson")).getFriendName());

        // On an ExpandableListView getAdapter() gives the flattened adapter with header and
        // footer, so index 0 is the header and getCount() - 1 the footer.
        ListAdapter rows = list.getAdapter(); // header first, footer last
        rows.getView(0, null, list).performClick();
        assertEquals(FengyunActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        rows.getView(rows.getCount() - 1, null, list).performClick();
        assertEquals(ContactAddFriendActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.ly_head).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchPeopleActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("contacts", search.getStringExtra("pageType"));

        View row = rowOf(list, "demo03");
        // The list's listener is called directly at flat position 1, the first group row under the
        // header as at getChildAt(1) above; the popup it shows offers the group editor.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // id_tv in that popup starts EditGroup, with the groups passed in the "group" extra.
        pop.getContentView().findViewById(R.id.id_tv).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditGroup.class.getName(), edit.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<FriendGroup> groups = (List<FriendGroup>) edit.getSerializableExtra("group");
        // At least one group must be sent and the first must be 我的好友, the name befriend() gives a
        // group it saves.
        assertTrue(groups.toString(), groups.size() >= 1 && "我的好友".equals(groups.get(0).getName()));

        // the friend's own long press asks before deleting, with 取消 beside 确定
        rowOf(list, "demo03").performLongClick();
        // The latest popup is now the delete confirmation rather than the group menu.
        View ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("取消", ((TextView) ask.findViewById(R.id.delete_friend_cancel)).getText().toString());
        // 确定 deletes him: the server's answer takes his row off the list
        ask.findViewById(R.id.delete_friend_submit).performClick();
        // The row goes only after the server answers, so rowOf is polled until it returns null
        // before the toast is read.
        Looper.runUntil(() -> rowOf(list, "demo03") == null, 10000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
