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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * HC-32: the app (demo01) is invited into demo02's group, is kept as a "join" member and gets
 * its texts; leaving it (GroupDetailActivity's 退出) removes the group and its messages here.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomGroupProcessorTest {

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

    private static CustomGroupEntivity mine(int groupId) throws Exception {
        return db().selector(CustomGroupEntivity.class).where("userName", "=", "demo01").and("groupId", "=", groupId).findFirst();
    }

    @Test
    public void anInvitedMemberGetsTheGroupsTextsAndLosesThemOnLeaving() throws Exception {
        CustomGroup group = new CustomGroup();
        group.setName("邻里群" + UUID.randomUUID().toString().substring(0, 6));
        group.setGrouptype("500");
        owner.send("customGroupAction", "creatGroup", new Class[]{CustomGroup.class}, group);
        int groupId = ((CustomGroup) owner.await("CustomGroupProcessor", "creatSuccess").getParams()[0]).getId();
        List<String> invited = new ArrayList<String>(Arrays.asList("demo01"));
        owner.send("customGroupAction", "inviteMember", new Class[]{Integer.class, List.class}, groupId, invited);

        Looper.runUntil(() -> mine(groupId) != null, 10000);
        assertEquals("join", mine(groupId).getUserLimits());

        GroupMessage text = new GroupMessage();
        text.setUuid(UUID.randomUUID().toString());
        text.setGroupid(String.valueOf(groupId));
        text.setContend("明天停水");
        owner.send("groupMessageAction", "inMessage", new Class[]{SuperMessage.class}, text);
        Looper.runUntil(() -> db().selector(GroupChatText.class).where("subId", "=", text.getUuid()).findFirst() != null, 10000);

        CallUtils.sendClient("CustomGroupAction", "exitGroup", new Class[]{Integer.class}, new Object[]{groupId});
        Looper.runUntil(() -> mine(groupId) == null, 10000);
        assertNull(db().selector(GroupChatText.class).where("subId", "=", text.getUuid()).findFirst());
        owner.await("CustomGroupProcessor", "userExitGroup");
    }
}
