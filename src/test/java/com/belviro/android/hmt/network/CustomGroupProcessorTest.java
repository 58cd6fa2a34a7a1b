/*
 * Drives CustomGroupProcessor through a real IM login of demo01, plus a second session for demo02
 * acting as group owner, and watches the local database for the results. The first test has the
 * owner create a group, invite demo01 and send a group text; demo01 then leaves through CallUtils.
 * The second has demo01 apply, the owner agree, and a getGroup refresh run against planted rows of
 * two accounts. Results arrive asynchronously, so they are polled with Looper.runUntil. logIn and
 * logOut bracket every test, so the owner session is always closed.
 */
package com.belviro.android.hmt.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.testing.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The app (demo01) is invited into demo02's group, is kept as a "join" member and gets
 * its texts; leaving it (GroupDetailActivity's 退出) removes the group and its messages here.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomGroupProcessorTest {

    /**
     * demo02's IM session, which creates the groups, invites and agrees from the server side.
     */
    private ImPeer owner;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        owner = ImApp.peer("demo02", "demo123");
    }

    @After
    public void logOut() throws Exception {
        owner.close();
        ImApp.logOut();
    }

    private static DbManager db() {
        return Dbutils.getInstance().getDM();
    }

    /**
     * demo01's cached row for a group id, or null when there is none; the tests use this as the
     * sign of membership.
     */
    private static CustomGroupEntivity mine(int groupId) throws Exception {
        return db().selector(CustomGroupEntivity.class).where("userName", "=", "demo01").and("groupId", "=", groupId).findFirst();
    }

    @Test
    public void anInvitedMemberGetsTheGroupsTextsAndLosesThemOnLeaving() throws Exception {
        CustomGroup group = new CustomGroup();
        // A random suffix keeps the group name distinct across runs against the same servers.
        group.setName("邻里群" + UUID.randomUUID().toString().substring(0, 6));
        group.setGrouptype("500");
        owner.send("customGroupAction", "creatGroup", new Class[]{CustomGroup.class}, group);
        int groupId = ((CustomGroup) owner.await("CustomGroupProcessor", "creatSuccess").getParams()[0]).getId();
        List<String> invited = new ArrayList<String>(Arrays.asList("demo01"));
        owner.send("customGroupAction", "inviteMember", new Class[]{Integer.class, List.class}, groupId, invited);

        // The owner does not wait for an invite answer; the row appearing in demo01's table is the
        // signal that the invite reached the app.
        Looper.runUntil(() -> mine(groupId) != null, 10000);
        assertEquals("join", mine(groupId).getUserLimits());

        GroupMessage text = new GroupMessage();
        text.setUuid(UUID.randomUUID().toString());
        text.setGroupid(String.valueOf(groupId));
        text.setContend("明天停水");
        owner.send("groupMessageAction", "inMessage", new Class[]{SuperMessage.class}, text);
        // The text is matched by its uuid, which is stored as subId in GroupChatText.
        Looper.runUntil(() -> db().selector(GroupChatText.class).where("subId", "=", text.getUuid()).findFirst() != null, 10000);

        // Leaves the way the app does, through CallUtils; afterwards both the group row and that
        // group's stored texts are expected to be gone.
        CallUtils.sendClient("CustomGroupAction", "exitGroup", new Class[]{Integer.class}, new Object[]{groupId});
        Looper.runUntil(() -> mine(groupId) == null, 10000);
        assertNull(db().selector(GroupChatText.class).where("subId", "=", text.getUuid()).findFirst());
        // The owner is notified of the exit; this wait comes last so the local checks run first.
        owner.await("CustomGroupProcessor", "userExitGroup");
    }

    @Test
    public void aGroupJoinedOnRequestIsKeptAsJoinAndMyGroupsRefreshKeepsOtherAccountsGroups() throws Exception {
        // A stale demo01 row (991) that the refresh must drop, and a demo03 row (990) that it must
        // leave alone.
        CustomGroupEntivity stale = new CustomGroupEntivity();
        stale.setUserName("demo01");
        stale.setGroupId(991);
        stale.setGroupName("旧群");
        stale.setUserLimits("join");
        db().save(stale);
        CustomGroupEntivity others = new CustomGroupEntivity();
        others.setUserName("demo03");
        others.setGroupId(990);
        others.setGroupName("别人的群");
        others.setUserLimits("join");
        db().save(others);
        try {
            CustomGroup group = new CustomGroup();
            group.setName("读书会" + UUID.randomUUID().toString().substring(0, 6));
            group.setGrouptype("500");
            owner.send("customGroupAction", "creatGroup", new Class[]{CustomGroup.class}, group);
            int groupId = ((CustomGroup) owner.await("CustomGroupProcessor", "creatSuccess").getParams()[0]).getId();
            // ApplyJoinGroupActivity's request, agreed by the owner
            CallUtils.sendClient("CustomGroupAction", "applyGroup", new Class[]{Integer.class, String.class}, new Object[]{groupId, "我是邻居"});
            // The owner receives demo01's application as a notice before it agrees.
            owner.await("CustomGroupProcessor", "inNotice");
            owner.send("customGroupAction", "agreeJoinGroup", new Class[]{String.class, Integer.class}, "demo01", groupId);
            Looper.runUntil(() -> mine(groupId) != null, 10000);
            assertEquals("join", mine(groupId).getUserLimits());

            // ShareToGroupActivity's refresh rewrites demo01's groups only
            CallUtils.sendClient("CustomGroupAction", "getGroup", new Class[]{}, new Object[]{});
            // the refresh clears demo01's rows first and then writes its groups back
            Looper.runUntil(() -> mine(991) == null && mine(groupId) != null, 10000);
            // The refetched group keeps the join role.
            assertEquals("join", mine(groupId).getUserLimits());
            // Exactly one demo03 row shows that the refresh touched only the signed-in account's
            // rows.
            assertEquals(1, db().selector(CustomGroupEntivity.class).where("userName", "=", "demo03").count());
        } finally {
            // demo03's row is removed here because nothing else in the test clears it.
            db().delete(CustomGroupEntivity.class, WhereBuilder.b("userName", "=", "demo03"));
        }
    }
}
