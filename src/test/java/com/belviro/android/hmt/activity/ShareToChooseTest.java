/*
 * Tests ShareToChooseActivity with demo01 logged in and demo02 as a second IM session that records
 * the calls it receives. Setup replaces demo01's recent-chat rows with one private chat with
 * demo02. Teardown finishes and destroys the screen, removes those rows, closes demo02 and logs
 * out. shareToTheRecentChat() opens the screen with a share intent, taps the single recent row and
 * confirms the popup with a comment; the tests then wait on demo02's received calls. The
 * multi-group test also creates a group as demo02, invites demo01 and adds two group rows to the
 * recent list.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.domain.Call;
import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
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
import org.xutils.db.sqlite.WhereBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Sharing to a recent chat on ShareToChooseActivity (recent list from
 * NewestLocalEventUtils, the confirm pop with a comment): a system share's EXTRA_TEXT goes out as a
 * text (TextMessageTools, IM messageAction/inMessage), a link as IM sharePrivateMessageAction/inMessage
 * followed by the comment. demo02 is a second IM session.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToChooseTest {

    private ImPeer friend;
    /**
     * The controller is kept in a field so teardown can finish and destroy whichever screen a test
     * built; it stays null when a test builds none.
     */
    private ActivityController<ShareToChooseActivity> screen;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        friend = ImApp.peer("demo02", "demo123");
        // the recent list holds just this chat
        Dbutils.getInstance().getDM().delete(NewestLocalMessageEntity.class, WhereBuilder.b("userName", "=", "demo01"));
        NewestLocalMessageEntity recent = new NewestLocalMessageEntity();
        recent.setUserName("demo01");
        // PRVIVATE marks the row as a private chat, and the friend name ties it to demo02.
        recent.setEnumNewestType(EnumNewestType.PRVIVATE.name());
        recent.setFriendName("demo02");
        recent.setMarkName("演示用户二");
        recent.setTime("2026-12-01 10:00:00");
        recent.setContent("你好");
        Dbutils.getInstance().getDM().save(recent);
    }

    @After
    public void logOut() throws Exception {
        if (screen != null) {
            screen.get().finish(); // as 返回 does: the share's selection is cleared
            // The remaining lifecycle runs down to destroy before the IM session is closed below.
            screen.pause().stop().destroy();
        }
        Dbutils.getInstance().getDM().delete(NewestLocalMessageEntity.class, WhereBuilder.b("userName", "=", "demo01"));
        friend.close();
        ImApp.logOut();
    }

    /** Taps the recent chat with demo02 and confirms the share pop with the comment. */
    private void shareToTheRecentChat(Intent intent, String comment) {
        screen = Robolectric.buildActivity(ShareToChooseActivity.class, intent).setup();
        ListView recent = screen.get().findViewById(R.id.expandableListView);
        // Exactly one row is expected: the chat saved in setup.
        assertEquals(1, recent.getAdapter().getCount());
        View row = recent.getAdapter().getView(0, null, recent);
        recent.performItemClick(row, 0, 0);

        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must name the chosen chat by its mark name.
        assertEquals("演示用户二", ((TextView) confirm.getContentView().findViewById(R.id.share_to_somebody)).getText().toString());
        ((EditText) confirm.getContentView().findViewById(R.id.leave_comments)).setText(comment);
        confirm.getContentView().findViewById(R.id.share_to_confirm).performClick();
    }

    @Test
    public void aFriendOrAGroupCanBeChosenForTheLink() throws Exception {
        // Later checks use only the title 今日新闻 and the URL; the other arguments pass through
        // unchecked.
        ShareTools.ShareUrlModel link = new ShareTools.ShareUrlModel("今日新闻", "http://news.example/1.html", null,
                "新闻摘要", "NEWS", "share");
        screen = Robolectric.buildActivity(ShareToChooseActivity.class, new Intent().putExtra("transferObj", link)).setup();
        // Each entry is found by its visible text and clicked through the text's parent view, the
        // row that holds it.
        for (Class<?> next : new Class<?>[]{ShareToFriendActivity.class, ShareToGroupActivity.class, SearchShareActivity.class}) {
            java.util.ArrayList<View> row = new java.util.ArrayList<View>();
            // The text is chosen for the class being checked: 选择好友 for the friend screen, 选择群组 for
            // the group screen and 搜索 for the search.
            screen.get().getWindow().getDecorView().findViewsWithText(row, next == ShareToFriendActivity.class ? "选择好友"
                    : next == ShareToGroupActivity.class ? "选择群组" : "搜索", View.FIND_VIEWS_WITH_TEXT);
            ((View) row.get(0).getParent()).performClick();
            Intent started = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(next.getName(), started.getComponent().getClassName());
            assertEquals("今日新闻", ((ShareTools.ShareUrlModel) started.getSerializableExtra("transferObj")).getTitle());
            // The search screen is the last hop, so only the friend and group screens get the
            // extra check.
            if (next != SearchShareActivity.class) {
                // the friend and group screens open the same search by their own word
                android.app.Activity chosen = Robolectric.buildActivity(next.asSubclass(android.app.Activity.class), started).setup().get();
                // 多选 stands in the title bar, as on the recent chats
                assertTrue(chosen.findViewById(R.id.multiple_change_button).getTop() < chosen.findViewById(R.id.ly_back).getBottom());
                row.clear();
                chosen.getWindow().getDecorView().findViewsWithText(row, "搜索好友或群组", View.FIND_VIEWS_WITH_TEXT);
                ((View) row.get(0).getParent()).performClick();
                Intent search = shadowOf(chosen).getNextStartedActivity();
                assertEquals(SearchShareActivity.class.getName(), search.getComponent().getClassName());
                // The share object must survive both hops: from the chooser, then from the friend
                // or group screen.
                assertEquals("今日新闻", ((ShareTools.ShareUrlModel) search.getSerializableExtra("transferObj")).getTitle());
            }
        }
    }

    @Test
    public void aSystemShareTextIsSentToTheChosenChat() throws Exception {
        // The random suffix makes the received text unique to this run.
        String text = "看看这个 " + UUID.randomUUID();
        // The comment is empty, and the text comes from the EXTRA_TEXT of an ACTION_SEND intent.
        shareToTheRecentChat(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text), "");
        assertTrue("多选 stands in the title bar", screen.get().findViewById(R.id.multiple_change_button).getTop() < screen.get().findViewById(R.id.ly_back).getBottom());

        // The test blocks until demo02 gets a MessageProcessor.inMessage call; its first parameter
        // is the sent ChatMessage.
        ChatMessage got = (ChatMessage) friend.await("MessageProcessor", "inMessage").getParams()[0];
        assertEquals(text, got.getContend());
        assertEquals("demo01", got.getUsername());
    }

    @Test
    public void aLinkIsSharedWithTheComment() throws Exception {
        ShareTools.ShareUrlModel link = new ShareTools.ShareUrlModel("今日新闻", "http://news.example/1.html", null,
                "新闻摘要", "NEWS", "share");
        shareToTheRecentChat(new Intent().putExtra("transferObj", link), "推荐给你");

        Call shared = friend.await("SharePrivateMessageProcessor", "inMessage");
        SharePrivateMessage message = (SharePrivateMessage) shared.getParams()[0];
        assertEquals("今日新闻", message.getTitle());
        assertEquals("http://news.example/1.html", message.getUrl());
        // The comment arrives as a separate inMessage call carrying a ChatMessage, so it is
        // searched for among all the calls demo02 has received.
        Looper.runUntil(() -> {
            for (Call c : friend.received) {
                if ("inMessage".equals(c.getMethodName()) && c.getParams()[0] instanceof ChatMessage
                        && "推荐给你".equals(((ChatMessage) c.getParams()[0]).getContend())) {
                    return true;
                }
            }
            return false;
        }, 10000);
    }

    /** The recent chats hold demo01's area group 西湖区 and a group of demo02's that demo01 was invited to. */
    @Test
    public void aLinkSharedToTwoGroupsShowsTheSuccessAndEachGroupGetsTheComment() throws Exception {
        CustomGroup group = new CustomGroup();
        group.setName("分享群" + UUID.randomUUID().toString().substring(0, 6));
        group.setGrouptype("500");
        friend.send("customGroupAction", "creatGroup", new Class[]{CustomGroup.class}, group);
        // The group id comes back in creatSuccess and is kept as a string, the form compared
        // against GroupMessage.getGroupid.
        String custom = String.valueOf(((CustomGroup) friend.await("CustomGroupProcessor", "creatSuccess").getParams()[0]).getId());
        friend.send("customGroupAction", "inviteMember", new Class[]{Integer.class, List.class}, Integer.valueOf(custom), Arrays.asList("demo01"));
        // Waiting for inviteSuccess ensures the invite to demo01 has been processed before the
        // share begins.
        friend.await("CustomGroupProcessor", "inviteSuccess");
        // The first id is the layer of the 西湖区 area group, and the second is the new custom group.
        String[] groups = {"bbbbbbbb010101", custom};
        for (String id : groups) {
            // Recent rows are added for both groups; the demo02 private row from setup stays, so
            // the list holds three rows.
            NewestLocalMessageEntity recent = new NewestLocalMessageEntity(id.equals(custom) ? group.getName() : "西湖区", id, "2026-12-01 11:00:00", null, "早", 0, 0);
            recent.setUserName("demo01");
            Dbutils.getInstance().getDM().save(recent);
        }
        ShareTools.ShareUrlModel link = new ShareTools.ShareUrlModel("今日新闻", "http://news.example/1.html", null,
                "新闻摘要", "NEWS", "share");
        screen = Robolectric.buildActivity(ShareToChooseActivity.class, new Intent().putExtra("transferObj", link)).setup();
        ListView recent = screen.get().findViewById(R.id.expandableListView);
        // The first tap turns on 多选; a second tap on the same button below sends the share.
        Touch.tap(screen.get().findViewById(R.id.multiple_change_button)); // 多选
        // The loop walks the visible children and reads the adapter item at the same index, so it
        // needs every row on screen and no header before them.
        for (int i = 0; i < recent.getChildCount(); i++) {
            // Every row except the private chat with demo02 gets selected, which leaves the two
            // groups.
            if (!"demo02".equals(((NewestLocalMessageEntity) recent.getAdapter().getItem(i)).getFriendName())) {
                Touch.tap(recent.getChildAt(i));
            }
        }
        Touch.tap(screen.get().findViewById(R.id.multiple_change_button)); // 发送
        View confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) confirm.findViewById(R.id.leave_comments)).setText("大家看看");
        Touch.tap(confirm.findViewById(R.id.share_to_confirm));

        // Success is shown as a new popup that contains share_sucess_return and is showing.
        Looper.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_sucess_return) != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 10000);
        for (String id : groups) {
            // demo02 gets the comment in the group, and demo01's chat of the group holds it once
            Looper.runUntil(() -> commentIn(id) != null, 10000);
            String uuid = commentIn(id).getUuid();
            // The local GroupChatEntity is matched through its subId, the uuid of the received
            // message. The wait ends once the row has a localNetMessageId, and the count of 1 then
            // shows it was stored only once.
            Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(GroupChatEntity.class).where("subId", "=", uuid).findFirst().getLocalNetMessageId() != null, 10000);
            assertEquals(1, Dbutils.getInstance().getDM().selector(GroupChatEntity.class).where("subId", "=", uuid).count());
        }
        Touch.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_sucess_return));
        // Tapping return on the success popup must finish the chooser.
        assertTrue(screen.get().isFinishing());
    }

    /**
     * Scans demo02's received calls for a GroupMessage in the given group carrying 大家看看. It
     * returns null until one arrives, which suits polling.
     */
    private GroupMessage commentIn(String group) {
        for (Call c : friend.received) {
            if (c.getParams().length > 0 && c.getParams()[0] instanceof GroupMessage && group.equals(((GroupMessage) c.getParams()[0]).getGroupid())
                    && "大家看看".equals(((GroupMessage) c.getParams()[0]).getContend())) {
                return (GroupMessage) c.getParams()[0];
            }
        }
        return null;
    }
}
