/*
 * Robolectric tests of custom groups, each run with demo01 logged in through ImApp and demo02
 * connected as a peer. The first test creates a group on CreateGroupActivity, invites demo02 by
 * client call and has demo02 send two texts through say(). It then checks the stored GroupChatText
 * rows, the conversation row's count and content, and the newer head picture reaching the older
 * text. The second test creates and invites by client calls, sends a text from GroupChatActivity
 * and waits for it to be marked sent. The third checks GroupMemberActivity lists both members and
 * keeps its list while another group's page loads.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.GroupMemberChild;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.domain.Call;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * demo01 creates a custom group on CreateGroupActivity,
 * invites demo02 (as InviteRefresherActivity does); demo02's group texts are stored and counted
 * as unread on the group's conversation row (the sender's new head picture reaching its older rows); a text typed in GroupChatActivity
 * is marked sent on the server's receipt; the member list shows both.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {

    /**
     * demo02's session; opened after demo01's login and closed before demo01 logs out.
     */
    private ImPeer member;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        member = ImApp.peer("demo02", "demo123");
    }

    @After
    public void logOut() throws Exception {
        member.close();
        ImApp.logOut();
    }

    private static GroupChatText text(String uuid) throws Exception {
        // Stored texts are keyed by the message's uuid in subId, so this returns null until that
        // text has arrived.
        return Dbutils.getInstance().getDM().selector(GroupChatText.class).where("subId", "=", uuid).findFirst();
    }

    /**
     * Builds a GroupMessage with a fresh uuid and sends it from demo02's session; the message is
     * returned so the test can look up the stored text by its uuid.
     */
    private GroupMessage say(String groupId, String content, String headPic) {
        GroupMessage message = new GroupMessage();
        message.setHeadPic(headPic);
        message.setUuid(UUID.randomUUID().toString());
        message.setGroupid(groupId);
        message.setContend(content);
        member.send("groupMessageAction", "inMessage", new Class[]{SuperMessage.class}, message);
        return message;
    }

    @Test
    public void aCreatedGroupTakesAnInvitedMemberWhoseTextsAreStoredAndCountedUnread() throws Exception {
        // A six-character random suffix keeps the name from matching a group left by an earlier
        // run, since the lookups below go by name.
        String name = "读书会" + UUID.randomUUID().toString().substring(0, 6);
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        // A title whose top lies above the back button's bottom shares the back button's row.
        assertTrue("创建群 stands in the back's row", create.findViewById(R.id.top_tv).getTop() < create.findViewById(R.id.ly_back).getBottom());
        ((EditText) create.findViewById(R.id.ed_group_name)).setText(name);
        ((EditText) create.findViewById(R.id.ed_group_summary)).setText("每周读一本书");
        // Submitting creates the group on the server; the local CustomGroupEntivity row appears
        // only once the answer is handled, hence the wait below.
        create.findViewById(R.id.bt_submit).performClick();

        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class)
                .where("groupName", "=", name).findFirst() != null, 10000);
        CustomGroupEntivity group = Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class)
                .where("groupName", "=", name).findFirst();
        // The creator's row carries userLimits "create", the same value the second test passes to
        // GroupChatActivity.
        assertEquals("create", group.getUserLimits());
        assertEquals("demo01", group.getUserName());
        // The screen finishes itself after the group is created, so the test waits up to 5000 ms
        // for that.
        Looper.runUntil(create::isFinishing, 5000);

        List<String> invited = new ArrayList<String>(Arrays.asList("demo02"));
        // The invitation is sent as InviteRefresherActivity does, with the group id and a list of
        // user names; the Class array gives the call's parameter types.
        CallUtils.sendClient("customGroupAction", "inviteMember", new Class[]{Integer.class, List.class},
                new Object[]{group.getGroupId(), invited});
        Call beInvited = member.await("CustomGroupProcessor", "beInvited");
        // beInvited's first parameter is the CustomGroup, whose name must be the one just created.
        assertEquals(name, ((CustomGroup) beInvited.getParams()[0]).getName());

        String groupId = String.valueOf(group.getGroupId());
        // The first text has no head picture and the second carries a new one, which the last
        // check expects on the first text's row too.
        GroupMessage first = say(groupId, "大家好", null);
        GroupMessage second = say(groupId, "今晚八点", "/img/head_new.png");
        Looper.runUntil(() -> text(first.getUuid()) != null && text(second.getUuid()) != null, 10000);
        assertEquals("今晚八点", text(second.getUuid()).getContent());
        // Both texts are unread, so the conversation row's count reaches 2 and its content shows
        // the newest text.
        Looper.runUntil(() -> NewestLocalEventUtils.getNewestGroup(groupId) != null
                && NewestLocalEventUtils.getNewestGroup(groupId).getCount() == 2, 5000);
        NewestLocalMessageEntity row = NewestLocalEventUtils.getNewestGroup(groupId);
        assertTrue(row.getContent(), row.getContent().contains("今晚八点"));
        // the member's newest head picture is applied to the earlier rows too
        Looper.runUntil(() -> "/img/head_new.png".equals(text(first.getUuid()).getHead_pic()), 5000);
    }

    @Test
    public void aTextTypedInTheGroupChatIsMarkedSentOnTheServersReceipt() throws Exception {
        String name = "跑团" + UUID.randomUUID().toString().substring(0, 6);
        CustomGroup group = new CustomGroup();
        group.setName(name);
        group.setGrouptype("500");
        // The group is created by a direct client call here rather than through
        // CreateGroupActivity.
        CallUtils.sendClient("CustomGroupAction", "creatGroup", new Class[]{CustomGroup.class}, new Object[]{group});
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class)
                .where("groupName", "=", name).findFirst() != null, 10000);
        int groupId = Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class)
                .where("groupName", "=", name).findFirst().getGroupId();
        CallUtils.sendClient("customGroupAction", "inviteMember", new Class[]{Integer.class, List.class},
                new Object[]{groupId, new ArrayList<String>(Arrays.asList("demo02"))});
        // Waiting for beInvited makes demo02 a member before the chat sends anything.
        member.await("CustomGroupProcessor", "beInvited");

        // as MygroupFragment opens it
        Intent intent = new Intent().putExtra("userLimits", "create")
                .putExtra("groupType", EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())
                .putExtra("groupName", name).putExtra("groupId", groupId);
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
        // The random suffix makes the content unique, so the lookup by content below finds only
        // this text.
        String content = "周六七点 " + UUID.randomUUID();
        ((EditText) chat.findViewById(R.id.input_sms)).setText(content);
        chat.findViewById(R.id.send_sms).performClick();

        // the text goes out with its group in `area` (as GroupMessageProcessor reads it); the
        // member's copy is not checked here
        Looper.runUntil(() -> {
            // The row is polled until its isSendOk field holds IS_SEND_SUCCESS, which is set on
            // the server's receipt.
            GroupChatText row = Dbutils.getInstance().getDM().selector(GroupChatText.class).where("content", "=", content).findFirst();
            return row != null && EnumLocalMessageType.IS_SEND_SUCCESS.name().equals(row.getIsSendOk());
        }, 10000);
    }

    @Test
    public void theMemberListShowsTheLeaderAndTheInvitedMember() throws Exception {
        String name = "球队" + UUID.randomUUID().toString().substring(0, 6);
        CustomGroup group = new CustomGroup();
        group.setName(name);
        group.setGrouptype("500");
        CallUtils.sendClient("CustomGroupAction", "creatGroup", new Class[]{CustomGroup.class}, new Object[]{group});
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class)
                .where("groupName", "=", name).findFirst() != null, 10000);
        int groupId = Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class)
                .where("groupName", "=", name).findFirst().getGroupId();
        CallUtils.sendClient("customGroupAction", "inviteMember", new Class[]{Integer.class, List.class},
                new Object[]{groupId, new ArrayList<String>(Arrays.asList("demo02"))});
        member.await("CustomGroupProcessor", "beInvited");

        // as GroupDetailActivity opens it (members come from HMT_HOST/getGroupMember.do)
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class,
                new Intent().putExtra("groupId", groupId)).setup().get();
        // Members are fetched asynchronously, so the test waits until both have arrived before
        // reading the layout or names.
        Looper.runUntil(() -> members.getGroupMems().size() == 2, 10000);
        assertTrue("全部群成员 stands in the back's row", members.findViewById(R.id.top_tv).getTop() < members.findViewById(R.id.ly_back).getBottom());
        List<String> names = new ArrayList<String>();
        for (GroupMemberChild child : members.getGroupMems()) {
            names.add(child.getUserName());
        }
        assertTrue(names.toString(), names.contains("demo01") && names.contains("demo02"));
        // The ListView's adapter must show the same two rows that getGroupMems() returns.
        assertEquals(2, ((android.widget.ListView) members.findViewById(R.id.lv_group_mem)).getAdapter().getCount());

        // another group's members, loaded while this page is open, leave this page's list as it is
        CustomGroup second = new CustomGroup();
        second.setName("棋社" + UUID.randomUUID().toString().substring(0, 6));
        second.setGrouptype("500");
        CallUtils.sendClient("CustomGroupAction", "creatGroup", new Class[]{CustomGroup.class}, new Object[]{second});
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class)
                .where("groupName", "=", second.getName()).findFirst() != null, 10000);
        // The second page is for the new group, which only demo01 has joined, so its list settles
        // at one member.
        GroupMemberActivity theirs = Robolectric.buildActivity(GroupMemberActivity.class, new Intent().putExtra("groupId",
                Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class).where("groupName", "=", second.getName()).findFirst().getGroupId())).setup().get();
        Looper.runUntil(() -> theirs.getGroupMems().size() == 1, 10000);
        // The first page still holding two shows that the other group's load did not overwrite it.
        assertEquals(2, members.getGroupMems().size());
    }
}
