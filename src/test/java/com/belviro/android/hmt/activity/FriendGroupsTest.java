/*
 * Robolectric tests drive demo01's EditGroup screen and check the local ContactPersonFriendGroup
 * and ContactPersonFriend rows after the server answers. open() builds EditGroup from a list of
 * FriendGroup objects passed as the "group" extra. serverGroup creates real groups on the server,
 * with random names from unique, while systemGroup builds DISDELETEBLE groups without touching the
 * server. Each test clicks the header, rows or popups, then polls with Looper.runUntil. logOut
 * destroys the screen, deletes every group recorded in made along with the demo02 contact,
 * system-group, request and version rows, logs out, and stops StandInServers, so each test starts
 * from empty state.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belviro.android.common.entity.IncreateVersionEntity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.AddFriendMessageEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.ContactPersonFriendGroup;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.enums.EnumGroupStatus;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.IncrementUpdateTips;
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
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Friend groups edited on EditGroup (DragListAdapter rows) against the
 * stand-in's friendGroupAction: add from the header popup, rename, reorder, delete (its friends
 * move to the 陌生人 system group, here and on the server); system groups refuse rename and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendGroupsTest {

    /**
     * Kept so logOut can take the activity through its lifecycle. It stays null when a test fails
     * before open().
     */
    private ActivityController<EditGroup> screen;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void logOut() throws Exception {
        if (screen != null) {
            // pause, stop, destroy follows Android's teardown order, so the activity's teardown
            // callbacks run before the next test.
            screen.pause().stop().destroy();
        }
        // EditGroup's static field outlives the activity. Clearing it keeps the next test from
        // reaching this one's screen.
        EditGroup.editGroup = null;
        // Every group named through unique is deleted by name, including renamed ones, since
        // unique records the new name too.
        for (String name : made) {
            db().delete(ContactPersonFriendGroup.class, WhereBuilder.b("userName", "=", "demo01").and("groupName", "=", name));
        }
        db().delete(ContactPersonFriend.class, WhereBuilder.b("userName", "=", "demo01").and("friendName", "=", "demo02"));
        // resync stores the system groups locally, so they are removed here as well.
        db().delete(ContactPersonFriendGroup.class, WhereBuilder.b("userName", "=", "demo01").and("groupName", "in", new String[]{"我的好友", "陌生人"}));
        db().delete(AddFriendMessageEntity.class, WhereBuilder.b("userId", "=", "demo01"));
        // Removing the version rows makes the next sync start from zero.
        db().delete(IncreateVersionEntity.class, WhereBuilder.b("userName", "=", "demo01"));
        ImApp.logOut();
        // The servers are stopped last, after logging out, so no friendship or group carries over
        // to the next test.
        StandInServers.stop();
    }

    private static DbManager db() {
        return Dbutils.getInstance().getDM();
    }

    private static List<ContactPersonFriendGroup> rows(String name) throws Exception {
        // Rows are matched by name. A rename shows up as a row under the new name.
        List<ContactPersonFriendGroup> rows = db().selector(ContactPersonFriendGroup.class)
                .where("userName", "=", "demo01").and("groupName", "=", name).findAll();
        // findAll can return null when no row matches. Turning that into an empty list lets
        // callers use isEmpty and size directly.
        return rows == null ? new ArrayList<ContactPersonFriendGroup>() : rows;
    }

    /**
     * Names handed out by unique, for logOut to delete.
     */
    private final List<String> made = new ArrayList<String>();

    private String unique(String prefix) {
        // The first six characters of a random UUID, e.g. "同学" + "3f9a1c", keep names from
        // clashing with rows left by earlier runs.
        String name = prefix + UUID.randomUUID().toString().substring(0, 6);
        made.add(name);
        return name;
    }

    /** A group made on the server (as SelectGroup does), read back as EditGroup's list holds it. */
    private FriendGroup serverGroup(String name) throws Exception {
        // Calls serverAdd as demo01's client, then waits until the group's local row arrives, so
        // that row's groupId is the server's id.
        CallUtils.sendClient("friendGroupAction", "serverAdd", new Class[]{String.class}, new Object[]{name});
        Looper.runUntil(() -> !rows(name).isEmpty(), 10000);
        FriendGroup group = new FriendGroup();
        group.setId(rows(name).get(0).getGroupId());
        group.setName(name);
        group.setUsername("demo01");
        // NORMAL marks a user group that can be renamed and deleted, unlike systemGroup's
        // DISDELETEBLE.
        group.setStatus(EnumGroupStatus.NORMAL);
        return group;
    }

    private static FriendGroup systemGroup(int id, String name) {
        FriendGroup group = new FriendGroup();
        group.setId(id);
        group.setName(name);
        group.setUsername("demo01");
        // DISDELETEBLE is the status that EditGroup refuses to rename or delete, as
        // systemGroupsAreNeitherDeletedNorRenamed checks.
        group.setStatus(EnumGroupStatus.DISDELETEBLE);
        return group;
    }

    private EditGroup open(FriendGroup... groups) {
        ArrayList<FriendGroup> list = new ArrayList<FriendGroup>();
        for (FriendGroup g : groups) {
            list.add(g);
        }
        // The list goes in as a serializable ArrayList. Its order is the order EditGroup shows the
        // rows.
        screen = Robolectric.buildActivity(EditGroup.class, new Intent().putExtra("group", list)).setup();
        return screen.get();
    }

    private static ListView list(EditGroup edit) {
        return edit.findViewById(R.id.id_edit_group_list);
    }

    /** Taps a view of the given row as DragListAdapter binds it, and returns the popup it opens. */
    private static PopupWindow tapRow(EditGroup edit, int position, int viewId) {
        ListView list = list(edit);
        // getView is called with no convertView, so the adapter binds a fresh row with its click
        // listeners. That row is clicked without being attached to the list.
        list.getAdapter().getView(position, null, list).findViewById(viewId).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aGroupAddedFromTheHeaderPopupIsListedAndStoredOnce() throws Exception {
        EditGroup edit = open(systemGroup(-1, "我的好友"));
        // getLocationInWindow fills x at index 0 and y at index 1, so only the y values are
        // compared.
        int[] back = new int[2], rows = new int[2];
        edit.findViewById(R.id.edit_group_back).getLocationInWindow(back);
        list(edit).getLocationInWindow(rows);
        assertTrue("the back row lies above the groups", back[1] < rows[1]);
        String name = unique("同学");
        // The header opens the add popup, which the application's shadow reports as its latest
        // PopupWindow.
        edit.findViewById(R.id.id_headview).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.add_name_group)).setText(name);
        pop.getContentView().findViewById(R.id.submit).performClick();

        // The list grows from the one system group to 2 after the server answers. The new group
        // sits at position 1.
        Looper.runUntil(() -> list(edit).getAdapter().getCount() == 2, 10000);
        assertEquals(name, ((FriendGroup) list(edit).getAdapter().getItem(1)).getName());
        // Exactly one stored row means the group was written once, not again for each callback.
        assertEquals(1, rows(name).size());
        assertEquals(EnumGroupStatus.NORMAL.name(), rows(name).get(0).getStatus());
    }

    @Test
    public void aRenamedGroupKeepsItsNewNameLocally() throws Exception {
        FriendGroup group = serverGroup(unique("同事"));
        EditGroup edit = open(group);
        // Child views exist only after layout, so the test waits for a drawn row before comparing
        // edges.
        Looper.runUntil(() -> list(edit).getChildCount() > 0, 5000); // the list has drawn its row
        View row = list(edit).getChildAt(list(edit).getChildCount() - 1);
        assertTrue("the group's name stands right of its delete icon", row.findViewById(R.id.group_name).getLeft() >= row.findViewById(R.id.delete_icon).getRight());
        String renamed = unique("老同事");
        PopupWindow pop = tapRow(edit, 0, R.id.group_name);
        ((EditText) pop.getContentView().findViewById(R.id.name_group)).setText(renamed);
        pop.getContentView().findViewById(R.id.submit).performClick();

        Looper.runUntil(() -> !rows(renamed).isEmpty(), 10000);
        // The renamed row keeps the server's group id, so the rename updated the group and did not
        // create a new one.
        assertEquals(group.getId(), rows(renamed).get(0).getGroupId());
    }

    @Test
    public void theNewOrderIsStoredOnceTheServerConfirmsIt() throws Exception {
        FriendGroup first = serverGroup(unique("甲"));
        FriendGroup second = serverGroup(unique("乙"));
        // shown after dragging: second above first
        EditGroup edit = open(second, first);
        edit.findViewById(R.id.top_iv_right).performClick();

        // Sort values 1 and 2 follow the list positions. They are stored only after the server
        // confirms, hence the wait.
        Looper.runUntil(() -> rows(second.getName()).get(0).getSort() == 1 && rows(first.getName()).get(0).getSort() == 2, 10000);
    }

    private static ContactPersonFriend contact() throws Exception {
        return db().selector(ContactPersonFriend.class).where("userName", "=", "demo01").and("friendName", "=", "demo02").findFirst();
    }

    /** Syncs friends and friend groups from the start, as a first login does, and waits until that is applied. */
    private static void resync() throws Exception {
        // Both version rows are removed, so the sync below starts from version 0 for friends and
        // friend groups.
        db().delete(IncreateVersionEntity.class, WhereBuilder.b("userName", "=", "demo01")
                .and("type", "in", new Integer[]{IncrementUpdateTips.TYPE_OF_FRIEND, IncrementUpdateTips.TYPE_OF_FRIENDGROUP}));
        // The two 0L arguments ask for everything from the beginning, as a first login does.
        CallUtils.sendClient("friendAction", "getFriendsFromServerWithOnLine", new Class[]{Long.class, Long.class}, new Object[]{0L, 0L});
        // The friend-group version row reappears once the sync is applied. That is the signal to
        // stop waiting.
        Looper.runUntil(() -> db().selector(IncreateVersionEntity.class).where("userName", "=", "demo01")
                .and("type", "=", IncrementUpdateTips.TYPE_OF_FRIENDGROUP).findFirst() != null, 10000);
    }

    @Test
    public void aDeletedGroupsFriendMovesToTheServersStrangersGroup() throws Exception {
        // demo02 first becomes demo01's friend, so a friend exists to be moved.
        ImPeer friend = ImApp.peer("demo02", "demo123");
        try {
            AddFriendNewMessage ask = new AddFriendNewMessage();
            ask.setFriendname("demo01");
            friend.send("friendAction", "serverAddPrepear", new Class[]{AddFriendNewMessage.class}, ask);
            friend.await("FriendProcessor", "sendRequestSucess");
            AddFriendNewMessage agree = new AddFriendNewMessage();
            agree.setFriendname("demo02");
            agree.setAgreeStatus(1);
            CallUtils.sendClient("friendAction", "responseAddFriend", new Class[]{AddFriendNewMessage.class}, new Object[]{agree});
            Looper.runUntil(() -> contact() != null, 10000);
            resync();
            // After resync, the 陌生人 row holds the server's id for that group, which systemGroup
            // wraps so EditGroup can show it.
            FriendGroup strangers = systemGroup(rows("陌生人").get(0).getGroupId(), "陌生人");
            FriendGroup doomed = serverGroup(unique("临时"));
            Friend move = new Friend();
            move.setFriendname("demo02");
            move.setGroupid(doomed.getId());
            // serverUpdateFriend moves demo02 into the group about to be deleted. The wait
            // confirms the local contact points there.
            CallUtils.sendClient("friendAction", "serverUpdateFriend", new Class[]{Friend.class}, new Object[]{move});
            Looper.runUntil(() -> doomed.getId().equals(contact().getGroupId()), 10000);
            EditGroup edit = open(strangers, doomed);

            // Position 1 is the deletable group, since position 0 is 陌生人. submit confirms the
            // delete popup.
            tapRow(edit, 1, R.id.delete_icon).getContentView().findViewById(R.id.submit).performClick();

            Looper.runUntil(() -> list(edit).getAdapter().getCount() == 1, 10000);
            // The contact now points at 陌生人's id, and the deleted group has no local row left.
            assertEquals(strangers.getId(), contact().getGroupId());
            assertEquals(0, rows(doomed.getName()).size());
            // the server moved it there too: syncing again keeps it in 陌生人
            resync();
            // After a full sync from the server, the contact is still in 陌生人.
            assertEquals(strangers.getId(), contact().getGroupId());
        } finally {
            // Closing the peer in finally also runs when an assertion fails, so the session does
            // not leak into later tests.
            friend.close();
        }
    }

    @Test
    public void systemGroupsAreNeitherDeletedNorRenamed() throws Exception {
        EditGroup edit = open(systemGroup(-1, "我的好友"));
        // Delete is refused with a toast, and the list keeps its one row.
        tapRow(edit, 0, R.id.delete_icon).getContentView().findViewById(R.id.submit).performClick();
        assertEquals("抱歉、系统分组不能删除！", ShadowToast.getTextOfLatestToast());

        PopupWindow pop = tapRow(edit, 0, R.id.group_name);
        ((EditText) pop.getContentView().findViewById(R.id.name_group)).setText("改名");
        pop.getContentView().findViewById(R.id.submit).performClick();
        assertEquals("抱歉，系统分组不能重命名！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(edit).getAdapter().getCount());
        // renameFriendGoup stays null, so no rename was started for the system group.
        assertNull(EditGroup.editGroup.renameFriendGoup);
    }
}
