package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.AreaGroupCrowd;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.vo.SuperMessage;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The area group and a custom group's older messages, between demo01 (the app) and demo02, who
 * live in the same area (bbbbbbbb010101): the 集群 tab's area list opens the area chat, which is
 * joined or switched to and then carries texts; pulling down a group
 * chat loads older messages; a sent group text is revoked from its long-press menu and a
 * member's text is forwarded to another group; a member picked for an @ mention is named
 * on the text only while the mention is still in it; the 云说 row of a custom group opens it as a
 * custom group, where a reply goes out as a custom-group text, and the area group's row as the area group;
 * texts sent to a group while demo01 was out show the "N unread" banner in the chat opened from 云说, whose
 * tap shows them from the first unread (H/getGroupMsgFromFirstIdWithSelf.do) and pulling up the rest (...NoSelf.do).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatAreaAndHistoryTest {

    /**
     * The area layer both users live in. It is the area chat's groupId extra, and tests check it
     * against the user's area crowd after joining and against the area on sent texts.
     */
    private static final String AREA = "bbbbbbbb010101";

    /**
     * demo02's session, opened fresh in logIn and closed in logOut; tests send through it and read
     * its growing received list.
     */
    private ImPeer peer;
    /**
     * Every controller a test builds is added here so logOut can pause, stop and destroy it. A
     * test that destroys one itself must also remove it, or it would be torn down twice.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // The wipe runs before demo02's session opens, so anything that session causes on this
        // phone is stored after the wipe and stays for the test.
        cleanPhone();
        peer = ImApp.peer("demo02", "demo123");
    }

    @After
    public void logOut() throws Exception {
        // Screens are torn down before the session and login they depend on are closed.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        peer.close();
        ImApp.logOut();
        // A second wipe leaves empty tables for the next test, on top of the one at setup.
        cleanPhone();
        StandInServers.stop(); // drops the messages, groups and seeded replies this test left
    }

    /**
     * A clean phone for demo01: the restarted stand-in hands out group and message ids again, so rows
     * left from other tests (or left by this one for the next) would be taken for these.
     */
    private static void cleanPhone() throws Exception {
        Dbutils.getInstance().getDM().delete(com.belviro.android.hmt.entity.NewestLocalMessageEntity.class);
        Dbutils.getInstance().getDM().delete(CustomGroupEntivity.class);
        Dbutils.getInstance().getDM().delete(GroupChatEntity.class);
        Dbutils.getInstance().getDM().delete(GroupChatText.class);
        Dbutils.getInstance().getDM().delete(com.belviro.android.hmt.entity.RemoveMessageEntity.class);
        Dbutils.getInstance().getDM().delete(com.belviro.android.hmt.entity.ATEntity.class);
    }

    private GroupChatActivity chat(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views can be queried
        // right away.
        ActivityController<GroupChatActivity> screen = Robolectric.buildActivity(GroupChatActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** as ServiceProviderFragment.jumpPageToChat opens it */
    private GroupChatActivity areaChat(AreaGroupCrowd current) {
        // The groupId goes in as a String here but as an int in customChat. The crowd passed is
        // the user's current one, which is null when the user is in no area group.
        return chat(new Intent().putExtra("groupType", EnumLocalMessageType.MESSAGE_AREA_GROUP.name())
                .putExtra("groupName", "西湖区").putExtra("groupId", AREA).putExtra("areaCrowd", current)
                .putExtra("isNeedJoin", false));
    }

    /** as MygroupFragment opens it */
    private GroupChatActivity customChat(int groupId, String name) {
        // The "create" userLimits and the int groupId follow the extras of a custom group opened
        // from the group list.
        return chat(new Intent().putExtra("userLimits", "create")
                .putExtra("groupType", EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())
                .putExtra("groupName", name).putExtra("groupId", groupId));
    }

    /** demo01's own group with demo02 invited */
    private int groupWithPeer(String name) throws Exception {
        CustomGroup group = new CustomGroup();
        group.setName(name);
        group.setGrouptype("500");
        // demo01 creates the group through the client call, and its row appears locally only once
        // the server answers. That is why the next line polls for it.
        CallUtils.sendClient("CustomGroupAction", "creatGroup", new Class[]{CustomGroup.class}, new Object[]{group});
        // Callers add a UUID fragment to the name, so a lookup by name finds only this group.
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class)
                .where("groupName", "=", name).findFirst() != null, 10000);
        int groupId = Dbutils.getInstance().getDM().selector(CustomGroupEntivity.class).where("groupName", "=", name).findFirst().getGroupId();
        // Only calls received after this point are searched. In the revoke test, the second
        // group's wait would otherwise end at once on the beInvited left over from the first
        // group.
        int before = peer.received.size();
        CallUtils.sendClient("customGroupAction", "inviteMember", new Class[]{Integer.class, List.class},
                new Object[]{groupId, new ArrayList<String>(Arrays.asList("demo02"))});
        Looper.runUntil(() -> {
            List<Call> got = new ArrayList<Call>(peer.received); // a copy: the peer keeps adding
            for (Call c : got.subList(before, got.size())) {
                if ("beInvited".equals(c.getMethodName())) {
                    return true;
                }
            }
            return false;
        }, 10000);
        return groupId;
    }

    /**
     * findFirst gives null when no row has this uuid as subId, which lets the waits poll for a
     * text to appear or disappear.
     */
    private static GroupChatText text(String uuid) throws Exception {
        return Dbutils.getInstance().getDM().selector(GroupChatText.class).where("subId", "=", uuid).findFirst();
    }

    /**
     * Sends only and does not wait, so it also works while demo01 is logged out and nothing can be
     * stored here.
     */
    private GroupMessage toGroup(int groupId, String content) {
        GroupMessage message = new GroupMessage();
        message.setUuid(UUID.randomUUID().toString());
        message.setGroupid(String.valueOf(groupId));
        message.setContend(content);
        peer.send("groupMessageAction", "inMessage", new Class[]{SuperMessage.class}, message);
        return message;
    }

    private GroupMessage fromPeer(int groupId, String content) throws Exception {
        GroupMessage message = toGroup(groupId, content);
        // The wait needs both the stored row and its local net message id. A row without the id
        // counts as not yet arrived.
        Looper.runUntil(() -> text(message.getUuid()) != null && text(message.getUuid()).getLocalNetMessageId() != null, 10000);
        return message;
    }

    /**
     * The position of the text in the chat's current list, or -1 if it is absent. Tests compare
     * positions to check order, not just presence.
     */
    private static int indexOf(GroupChatActivity chat, String uuid) {
        for (int i = 0; i < chat.getCurrentHistoryList().size(); i++) {
            if (uuid.equals(chat.getCurrentHistoryList().get(i).getSubId())) {
                return i;
            }
        }
        return -1;
    }

    private Call awaitText(String content) throws Exception {
        // Polls every 20 ms for up to 10 seconds. It scans the whole received list on each pass,
        // so callers make each content unique with a UUID.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Call c : peer.received) {
                // Only a GroupMessage sent to a processor whose class name ends in
                // GroupMessageProcessor, with exactly this content, matches.
                if ("inMessage".equals(c.getMethodName()) && c.getClassName().endsWith("GroupMessageProcessor")
                        && c.getParams()[0] instanceof GroupMessage && content.equals(((GroupMessage) c.getParams()[0]).getContend())) {
                    return c;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("demo02 got no group text " + content);
    }

    @Test
    public void theAreaTabListsTheAreaAndOpensItsChat() throws Exception {
        // in no area group yet: the tab shows the user's own area
        MyApplication.instance.hmtUser.setAreaCrowd(null);
        // The "page" extra and the setCurrentItem call with smoothScroll off both select page 2,
        // which is where the area tabs live.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("page", 2)).setup();
        screens.add(screen);
        HomeActivity home = screen.get();
        ((ViewPager) home.findViewById(R.id.fl_container)).setCurrentItem(2, false);
        // The inner pager exists only after the page has been built, so the test waits for it
        // before switching tabs.
        Looper.runUntil(() -> home.findViewById(R.id.Schooling_viewpage) != null, 5000);
        // 集群's second tab
        ((ViewPager) home.findViewById(R.id.Schooling_viewpage)).setCurrentItem(1, false);
        Looper.runUntil(() -> {
            TextView area = home.findViewById(R.id.tv_area);
            // The label counts as loaded once it begins with the area name and an opening bracket;
            // what follows the bracket is not checked.
            return area != null && area.getText().toString().startsWith("西湖区(");
        }, 10000);

        home.findViewById(R.id.bt_join_chat).performClick();
        // The join button is expected to start the chat, not open it in place, so the test
        // inspects the intent it started.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name(), open.getStringExtra("groupType"));
        assertEquals(AREA, open.getStringExtra("groupId"));
        assertEquals("西湖区", open.getStringExtra("groupName"));
        // The default here is true, so a missing isNeedJoin extra fails this check just as a true
        // value would.
        assertFalse(open.getBooleanExtra("isNeedJoin", true));
    }

    @Test
    public void joiningTheAreaChatOpensTheInputAndTextsReachTheAreasPeople() throws Exception {
        GroupChatActivity chat = areaChat(null);
        View input = chat.findViewById(R.id.rl_select_tool);
        // While not in the area group, the input row stays hidden.
        assertEquals(View.GONE, input.getVisibility());

        chat.findViewById(R.id.join_group).performClick();
        Looper.runUntil(() -> input.getVisibility() == View.VISIBLE, 10000);
        assertEquals("加群成功", ShadowToast.getTextOfLatestToast());
        // Joining is expected to set the logged-in user's area crowd to this area.
        assertEquals(AREA, MyApplication.instance.hmtUser.getAreaCrowd().getArealayer());

        // The UUID suffix lets both awaitText and the content query below match only this send.
        String content = "西湖边有人吗 " + UUID.randomUUID();
        ((EditText) chat.findViewById(R.id.input_sms)).setText(content);
        chat.findViewById(R.id.send_sms).performClick();
        GroupMessage got = (GroupMessage) awaitText(content).getParams()[0];
        // The area and sender are checked on the message as demo02 received it, not on the local
        // copy.
        assertEquals(AREA, got.getArea());
        assertEquals("demo01", got.getUsername());
        Looper.runUntil(() -> {
            GroupChatText row = Dbutils.getInstance().getDM().selector(GroupChatText.class).where("content", "=", content).findFirst();
            // The local row must move to IS_SEND_SUCCESS, meaning the send was confirmed and not
            // merely shown.
            return row != null && EnumLocalMessageType.IS_SEND_SUCCESS.name().equals(row.getIsSendOk());
        }, 10000);
    }

    @Test
    public void fromAnotherAreaTheUserConfirmsTheSwitch() throws Exception {
        AreaGroupCrowd elsewhere = new AreaGroupCrowd();
        elsewhere.setArealayer("bbbbbbbb020101");
        elsewhere.setAeraname("天河区");
        // The user and the opened chat both point at another area, so a join becomes a switch that
        // needs confirming.
        MyApplication.instance.hmtUser.setAreaCrowd(elsewhere);
        GroupChatActivity chat = areaChat(elsewhere);

        chat.findViewById(R.id.join_group).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup must name the current area first and the target area second.
        assertEquals("您当前在天河区,确定要切换到西湖区吗？", ((TextView) popup.findViewById(R.id.sex_text)).getText().toString());
        popup.findViewById(R.id.submit).performClick();

        Looper.runUntil(() -> chat.findViewById(R.id.rl_select_tool).getVisibility() == View.VISIBLE, 10000);
        assertEquals("切换群成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AREA, MyApplication.instance.hmtUser.getAreaCrowd().getArealayer());
        // After a successful switch the join button disappears as well as the input appearing.
        assertEquals(View.GONE, chat.findViewById(R.id.join_group).getVisibility());
    }

    @Test
    public void aCustomGroupsRecentChatRowOpensItAsACustomGroupAndAnAreaGroupsRowAsAnArea() throws Exception {
        String name = "云说群" + UUID.randomUUID().toString().substring(0, 6);
        int groupId = groupWithPeer(name);
        // One text from demo02 gives the custom group a recent-chat row.
        fromPeer(groupId, "群里的一句 " + UUID.randomUUID());
        // demo02's text to the area group both live in
        GroupMessage said = new GroupMessage();
        said.setUuid(UUID.randomUUID().toString());
        // An area group text is addressed by area and type AREA_GROUP_CHAT, with no groupid.
        said.setArea(AREA);
        said.setGroupName("西湖区");
        said.setType(EnumMessageType.AREA_GROUP_CHAT);
        said.setContend("西湖边的一句 " + UUID.randomUUID());
        peer.send("groupMessageAction", "inMessage", new Class[]{SuperMessage.class}, said);
        Looper.runUntil(() -> text(said.getUuid()) != null, 10000);

        // the IM home's 云说 tab
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("page", 0)).setup();
        screens.add(screen);
        Looper.runUntil(() -> MessageFragment.mFragment != null && MessageFragment.mFragment.getView() != null, 5000);
        ListView rows = MessageFragment.mFragment.getView().findViewById(R.id.lv_message);
        // cleanPhone at setup guarantees the two rows are exactly the custom group and the area
        // group. The drawn-children check makes getChildAt(0) below non-null.
        Looper.runUntil(() -> rows.getAdapter().getCount() == 2 && rows.getChildCount() > 0, 10000);
        // Window x-coordinates of the first row's time and name views are compared, so the check
        // holds whatever the row's own padding is.
        int[] time = new int[2], who = new int[2];
        rows.getChildAt(0).findViewById(R.id.contacttime).getLocationInWindow(time);
        rows.getChildAt(0).findViewById(R.id.contactname).getLocationInWindow(who);
        assertTrue("a chat's time stands right of its name", time[0] > who[0]);
        Intent area = tap(screen.get(), rows, AREA);
        assertEquals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name(), area.getStringExtra("groupType"));
        assertEquals(AREA, area.getStringExtra("groupId"));
        Intent custom = tap(screen.get(), rows, String.valueOf(groupId));
        assertEquals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name(), custom.getStringExtra("groupType"));

        // The chat is opened with exactly the intent the recent-chat row produced, so its extras
        // decide how the reply is sent.
        GroupChatActivity chat = chat(custom);
        String reply = "回群里 " + UUID.randomUUID();
        ((EditText) chat.findViewById(R.id.input_sms)).setText(reply);
        chat.findViewById(R.id.send_sms).performClick();
        GroupMessage got = (GroupMessage) awaitText(reply).getParams()[0];
        // A reply from a chat opened as a custom group must carry GROUP_CHAT and that group's id.
        assertEquals(EnumMessageType.GROUP_CHAT, got.getType());
        assertEquals(String.valueOf(groupId), got.getGroupid());
    }

    /** taps the 云说 row of the group and returns the chat it opens */
    private static Intent tap(HomeActivity home, ListView rows, String groupId) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Group ids are compared as strings, so custom group ids are passed in through
            // String.valueOf.
            if (groupId.equals(((NewestLocalMessageEntity) rows.getAdapter().getItem(i)).getGroupId())) {
                // A fresh row view is built from the adapter and passed with position i as both
                // position and id. This works even when the row is not on screen.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        // Fails the test rather than returning null when the list has no row for the group.
        throw new AssertionError("no 云说 row for group " + groupId);
    }

    @Test
    public void pullingDownAGroupChatLoadsItsOlderMessages() throws Exception {
        String name = "历史群" + UUID.randomUUID().toString().substring(0, 6);
        int groupId = groupWithPeer(name);
        // Each text is awaited before the next is sent, so the older one is stored first.
        GroupMessage older = fromPeer(groupId, "早上好 " + UUID.randomUUID());
        GroupMessage newer = fromPeer(groupId, "中午好 " + UUID.randomUUID());
        // as on a new phone: only the newer one is stored here
        Dbutils.getInstance().getDM().delete(GroupChatText.class, WhereBuilder.b("subId", "=", older.getUuid()));
        // Both the text row and the chat entity row are removed by subId, so nothing local still
        // knows the older text.
        Dbutils.getInstance().getDM().delete(GroupChatEntity.class, WhereBuilder.b("subId", "=", older.getUuid()));

        GroupChatActivity chat = customChat(groupId, name);
        // Before the pull-down only the newer text is listed.
        Looper.runUntil(() -> indexOf(chat, newer.getUuid()) >= 0, 10000);
        assertEquals(-1, indexOf(chat, older.getUuid()));
        // Calling onRefresh directly stands in for the pull-down gesture.
        chat.onRefresh();

        Looper.runUntil(() -> text(older.getUuid()) != null, 10000);
        // The reloaded text must come before the newer one, not just appear somewhere in the list.
        Looper.runUntil(() -> indexOf(chat, older.getUuid()) >= 0 && indexOf(chat, older.getUuid()) < indexOf(chat, newer.getUuid()), 5000);
    }

    @Test
    public void seventeenOfflineTextsOpenedFromTheRecentChatsShowTheBannerWhichJumpsToTheFirstAndPullingUpBringsTheRest() throws Exception {
        String name = "未读群" + UUID.randomUUID().toString().substring(0, 6);
        int groupId = groupWithPeer(name);
        // Logging out before the texts are sent makes all 17 arrive as offline messages on the
        // next login.
        ImApp.logOut();
        // no chat is open: one an earlier test left behind would take the messages as read
        GroupChatActivity.mGroupChatActivity = null;
        List<String> away = new ArrayList<String>();
        // Texts are numbered 1 to 17, and their uuids are kept in send order, so away.get(0) is
        // text 1 and away.get(16) is text 17.
        for (int i = 1; i <= 17; i++) {
            away.add(toGroup(groupId, "群离线第" + i + "条").getUuid());
        }
        ImApp.logIn("demo01", "demo123");
        // Waiting for the 17th text is enough, because the texts were sent in order.
        Looper.runUntil(() -> text(away.get(16)) != null, 10000);

        // the IM home's 云说 tab: the group's row opens the chat
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("page", 0)).setup();
        screens.add(screen);
        Looper.runUntil(() -> MessageFragment.mFragment != null && MessageFragment.mFragment.getView() != null, 5000);
        ListView rows = MessageFragment.mFragment.getView().findViewById(R.id.lv_message);
        Looper.runUntil(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                NewestLocalMessageEntity row = (NewestLocalMessageEntity) rows.getAdapter().getItem(i);
                // The wait also needs the row's unread count to reach 17, since the banner shown
                // later reads that count.
                if (String.valueOf(groupId).equals(row.getGroupId()) && row.getCount() == 17) {
                    return true;
                }
            }
            return false;
        }, 10000);
        // Touch mode is set before the chat opens.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Opening through the row's own intent matches how a user reaches the chat from 云说.
        GroupChatActivity chat = chat(tap(screen.get(), rows, String.valueOf(groupId)));
        View banner = chat.findViewById(R.id.include_not_read);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner shows the unread count as plain text.
        assertEquals("17", ((TextView) chat.findViewById(R.id.tv_pop_not_read)).getText().toString());

        // the page from the first unread replaces the list, under its date; pulling up adds the rest once
        banner.performClick();
        // Text 1 at index 1 and text 15 at index 15 mean the first page holds texts 1 to 15 in
        // order, right after the row at index 0.
        Looper.runUntil(() -> indexOf(chat, away.get(0)) == 1 && indexOf(chat, away.get(14)) == 15, 10000);
        // Calling onLoadMore directly stands in for pulling up at the bottom.
        chat.onLoadMore();
        // Text 17 at index 17 and text 16 at index 16 show that the two remaining texts follow in
        // order. If any of texts 1 to 15 had been added a second time, these positions would
        // shift.
        Looper.runUntil(() -> indexOf(chat, away.get(16)) == 17, 10000);
        assertEquals(16, indexOf(chat, away.get(15)));
    }

    @Test
    public void aSentGroupTextIsRevokedFromTheMenuAndAMembersTextIsForwarded() throws Exception {
        String name = "撤回群" + UUID.randomUUID().toString().substring(0, 6);
        int groupId = groupWithPeer(name);
        GroupChatActivity chat = customChat(groupId, name);
        String content = "发错群了 " + UUID.randomUUID();
        ((EditText) chat.findViewById(R.id.input_sms)).setText(content);
        chat.findViewById(R.id.send_sms).performClick();
        // The uuid is taken from the message demo02 received, so the revoke can be matched against
        // it.
        String uuid = ((GroupMessage) awaitText(content).getParams()[0]).getUuid();
        // Revoking waits for the server's confirmation and for the row to be shown, so the
        // long-press menu is built for a sent text.
        Looper.runUntil(() -> EnumLocalMessageType.IS_SEND_SUCCESS.name().equals(text(uuid).getIsSendOk()), 10000);
        Looper.runUntil(() -> indexOf(chat, uuid) >= 0, 5000);

        // The text's row is long-pressed and the 撤回 entry of its menu tapped, using the helpers
        // from the private chat tests.
        Touch.tap(PrivateChatActionsTest.entries(PrivateChatActionsTest.longPress(chat, content), "撤回").get(0));
        assertEquals(uuid, peer.await("SuperGroupMessageProcessor", "revoke").getParams()[0]);
        // A revoke is expected to delete the local row as well as tell demo02.
        Looper.runUntil(() -> text(uuid) == null, 10000);

        // a member's text forwarded into a second group reaches its members
        GroupMessage said = fromPeer(groupId, "转到二群 " + UUID.randomUUID());
        String second = "二群" + UUID.randomUUID().toString().substring(0, 6);
        // The second group is created while demo02's received list already holds the first group's
        // invitation, which is why groupWithPeer searches from a snapshot.
        int secondId = groupWithPeer(second);
        GroupChatText row = text(said.getUuid());
        // The first chat is the only entry in screens at this point. It is destroyed and the list
        // cleared so logOut does not destroy it again.
        screens.get(0).pause().stop().destroy();
        screens.clear();
        // Nothing is typed in the second chat. The transferObj extra alone is expected to send the
        // forwarded text when the screen opens.
        ActivityController<GroupChatActivity> target = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent().putExtra("userLimits", "create").putExtra("groupType", EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())
                        .putExtra("groupName", second).putExtra("groupId", secondId)
                        .putExtra("transferObj", new com.belviro.android.common.tool.ShareTools.ShareUrlModel(row, "forward"))).setup();
        screens.add(target);
        Looper.runUntil(() -> {
            for (Call c : peer.received) {
                if ("inMessage".equals(c.getMethodName()) && c.getParams()[0] instanceof GroupMessage
                        && said.getContend().equals(((GroupMessage) c.getParams()[0]).getContend())
                        && String.valueOf(secondId).equals(((GroupMessage) c.getParams()[0]).getGroupid())) {
                    return true;
                }
            }
            return false;
        }, 10000);
    }

    @Test
    public void twoSentTextsSpinUntilTheServerConfirmsThemAndAReceivedTextShowsNone() throws Exception {
        String name = "转圈群" + UUID.randomUUID().toString().substring(0, 6);
        int groupId = groupWithPeer(name);
        GroupChatActivity chat = customChat(groupId, name);
        ListView list = chat.findViewById(R.id.message_chat_listview);
        // the texts whose row a frame drew with its spinner
        List<String> spinning = new ArrayList<String>();
        // Each layout pass records the content of every visible row whose pb_text spinner is
        // shown. A text may be recorded many times, and only membership is checked.
        list.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.findViewById(R.id.pb_text) != null && row.findViewById(R.id.pb_text).isShown()) {
                    spinning.add(((TextView) row.findViewById(R.id.chatto_content)).getText().toString());
                }
            }
        });
        String[] sent = {"第一句 " + UUID.randomUUID(), "第二句 " + UUID.randomUUID()};
        for (String content : sent) {
            ((EditText) chat.findViewById(R.id.input_sms)).setText(content);
            // Both texts are sent back to back, so the second is sent before the first is
            // confirmed.
            Touch.tap(chat.findViewById(R.id.send_sms));
        }
        for (String content : sent) {
            // Waits until the spinner for this content is hidden, then checks that some layout
            // pass saw it shown. A text that never showed a spinner fails.
            Looper.runUntil(() -> !PrivateChatActivityTest.spinnerOf(list, content).isShown(), 10000);
            assertTrue(content, spinning.contains(content));
        }
        GroupMessage said = fromPeer(groupId, "收到了 " + UUID.randomUUID());
        Looper.runUntil(() -> indexOf(chat, said.getUuid()) >= 0, 5000);
        // A text received from demo02 must never show a spinner.
        assertFalse(PrivateChatActivityTest.spinnerOf(list, said.getContend()).isShown());
    }

    @Test
    public void onlyMentionsStillInTheTextAreSentAsMentions() throws Exception {
        String name = "艾特群" + UUID.randomUUID().toString().substring(0, 6);
        int groupId = groupWithPeer(name);
        GroupChatActivity chat = customChat(groupId, name);
        EditText input = chat.findViewById(R.id.input_sms);
        // typing "@" opens GroupMemberActivity; its answer when a member is picked
        input.setText("@");
        Intent picked = new Intent().putExtra("nick", "演示用户二").putExtra("userName", "demo02");
        chat.onActivityResult(100, android.app.Activity.RESULT_OK, picked);
        // The picked member replaces the typed "@" with "@" plus the nick and a trailing space.
        assertEquals("@演示用户二 ", input.getText().toString());
        // The sent text still contains the mention, so demo02 should get ifAt set and demo02 as
        // the only at-user name.
        String mention = "@演示用户二 开会了 " + UUID.randomUUID();
        input.setText(mention);
        chat.findViewById(R.id.send_sms).performClick();
        GroupMessage named = (GroupMessage) awaitText(mention).getParams()[0];
        assertTrue(named.isIfAt());
        assertEquals(Arrays.asList("demo02"), named.getAtUserNames());

        input.setText("@");
        chat.onActivityResult(100, android.app.Activity.RESULT_OK, picked);
        // The mention picked just before is typed over, so this text no longer contains it and
        // must go out with ifAt false.
        String plain = "算了不艾特了 " + UUID.randomUUID();
        input.setText(plain);
        chat.findViewById(R.id.send_sms).performClick();
        GroupMessage unnamed = (GroupMessage) awaitText(plain).getParams()[0];
        assertFalse(unnamed.isIfAt());
    }
}
