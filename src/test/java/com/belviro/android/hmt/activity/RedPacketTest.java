/*
 * Drives SendRedPacketActivity under Robolectric as demo01, whose server-side pay password is set
 * to 123456 before each test and cleared after, and checks what the screen shows, which toasts
 * refuse a send, and which call reaches the IM side of StandInServers. The helpers build on each
 * other: open builds the activity, toFriend and toAreaGroup choose the page type, tab finds a
 * laid-out fragment, fill types the amounts, send taps the button and returns a newly shown
 * pay-password popup, and assertRefused wraps send to expect exactly one toast. Server replies
 * arrive asynchronously, so tests poll with Looper.runUntil and a 10000 ms limit.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.fragment.RedBaseFragment;
import com.belviro.android.hmt.fragment.RedLuckyFragment;
import com.belviro.android.hmt.fragment.RedNormalFragment;
import com.belviro.domain.Call;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.NormalRedPackets;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Sending a red packet on SendRedPacketActivity (private or area group):
 * member count over IM groupMemberAction/getMemberCount, the amount rules, the pay password checked
 * by POST L/paypassword/validate.do against the stand-in, then IM redPacketsAction/sendPackets (the
 * stand-in answers 余额不足 while demo01 has no money).
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    /**
     * The user record the server checks the pay password against, kept so logOut can clear the
     * password again.
     */
    private UserInfo me;
    /**
     * Set only by open, so it stays null in tests that build no SendRedPacketActivity; logOut
     * tears it down only when set.
     */
    private ActivityController<SendRedPacketActivity> screen;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        me = StandInServers.users().find("demo01");
        // The tests type 123456 to match this value, and aWrongPayPasswordSendsNoPacket types
        // 654321 to miss it.
        me.setPayPassword("123456");
        PayPasswordTest.setPayPasswordFlag(true);
    }

    @After
    public void logOut() throws Exception {
        if (screen != null) {
            // Runs the rest of the lifecycle so the activity does not leak into the next test.
            screen.pause().stop().destroy();
        }
        // The static field outlives the activity, so without this reset the next test would start
        // with a reference to a destroyed screen.
        SendRedPacketActivity.sendRedPacketActivity = null;
        me.setPayPassword(null);
        ImApp.logOut();
    }

    private SendRedPacketActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when the test reads them.
        screen = Robolectric.buildActivity(SendRedPacketActivity.class, intent).setup();
        return screen.get();
    }

    private SendRedPacketActivity toFriend() {
        return open(new Intent().putExtra("pageType", "SELF_SEND").putExtra("friendName", "demo02"));
    }

    private SendRedPacketActivity toAreaGroup() throws Exception {
        SendRedPacketActivity red = open(new Intent().putExtra("pageType", "GROUP_SEND")
                .putExtra("groupId", "bbbbbbbb010101").putExtra("groupName", "西湖区"));
        // The group tabs appear only after the server answers, so this waits until a
        // RedNormalFragment has a view.
        Looper.runUntil(() -> tab(red, RedNormalFragment.class) != null, 10000);
        return red;
    }

    /**
     * Returns the first fragment of the given type whose view exists, so a fragment that is not
     * yet laid out counts as absent; returns null when none matches, which lets toAreaGroup poll
     * on it.
     */
    private static <T extends RedBaseFragment> T tab(SendRedPacketActivity red, Class<T> type) {
        for (android.support.v4.app.Fragment f : red.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Picks the tab that reads this word, as a user does. */
    private static void show(SendRedPacketActivity red, String word) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        // findViewsWithText matches the tab captions under tl_send_red; if no tab carries the
        // word, found.get(0) throws.
        red.findViewById(R.id.tl_send_red).findViewsWithText(found, word, android.view.View.FIND_VIEWS_WITH_TEXT);
        Touch.tap(found.get(0));
        // Lets the handlers queued by the tap run before the pager is read.
        Looper.advance(1000);
        red.findViewById(R.id.vp_tl_send_red).computeScroll(); // the pager's slide, as a drawn frame ends it
    }

    private static void fill(RedBaseFragment tab, String money, String count) {
        ((EditText) tab.getView().findViewById(R.id.et_money)).setText(money);
        // A null count leaves et_count untouched, as private packets do, since they have no count
        // row.
        if (count != null) {
            ((EditText) tab.getView().findViewById(R.id.et_count)).setText(count);
        }
    }

    /** Taps send; returns the pay-password pop, or null when none was shown. */
    private static PopupWindow send(RedBaseFragment tab) {
        // The popup captured before the tap lets the check below tell a new popup from one left
        // over: a refused send leaves the latest popup unchanged, so send returns null.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // ButterKnife lets the next click through once the main looper has run
        Looper.advance(0);
        Touch.tap(tab.getView().findViewById(R.id.btn_send));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == before ? null : pop;
    }

    /** Send is refused with the toast {@code text} and no pay-password pop. */
    private static void assertRefused(RedBaseFragment tab, String text) {
        // Counting toasts proves exactly one new toast per refusal, not just that an older toast
        // happens to carry the same text.
        int toasts = ShadowToast.shownToastCount();
        assertNull(send(tab));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPrivatePacketPaidWithTheRightPasswordGoesToTheServer() throws Exception {
        SendRedPacketActivity red = toFriend();
        RedNormalFragment normal = tab(red, RedNormalFragment.class);
        fill(normal, "8.88", null);
        // The summary line repeats the typed amount, because a private packet is a single packet.
        assertEquals("8.88", ((TextView) normal.getView().findViewById(R.id.tv_money)).getText().toString());
        assertFalse("a friend's packet has no count row", normal.getView().findViewById(R.id.et_count).isShown());

        PopupWindow pop = send(normal);
        assertTrue(pop.isShowing());
        PayPasswordTest.type(pop.getContentView().findViewById(R.id.ppe_pwd), "123456");

        // demo01 has no money on the stand-in: its sendPackets reply is NOT_ENOUGH_MONEY
        Looper.runUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(pop.isShowing());
        // lastCall gives the most recent sendPackets call: parameter 0 is the packet and parameter
        // 1 is the password typed in the popup.
        Call sent = StandInServers.im().lastCall("redPacketsAction", "sendPackets");
        NormalRedPackets packet = (NormalRedPackets) sent.getParams()[0];
        // A delta of 0 requires the exact double 8.88.
        assertEquals(8.88, packet.getMoney(), 0);
        assertEquals("demo01", packet.getUsername());
        assertEquals("demo02", packet.getFriendname());
        assertEquals(EnumSendtype.SELF_SEND, packet.getSendtype());
        assertEquals("123456", sent.getParams()[1]);
    }

    @Test
    public void aPrivatePacketSentWithNoChatOpenIsKeptInTheChatHistory() throws Exception {
        // With no chat screen registered, the test expects the sent packet to be stored as a
        // PrivateChatRedPackets row for demo02.
        PrivateChatActivity.mPrivateActivity = null;
        // Booking 8.88 makes the balance cover the packet, unlike the first test, where the reply
        // reports that the money is short.
        StandInServers.users().book("demo01", 8.88, "充值", null); // spent again by the packet
        SendRedPacketActivity red = toFriend();
        RedNormalFragment normal = tab(red, RedNormalFragment.class);
        fill(normal, "8.88", null);
        PayPasswordTest.type(send(normal).getContentView().findViewById(R.id.ppe_pwd), "123456");

        Looper.runUntil(() -> red.isFinishing() && Dbutils.getInstance().getDM().selector(PrivateChatRedPackets.class)
                .where("friendName", "=", "demo02").findFirst() != null, 10000);
    }

    @Test
    public void aWrongPayPasswordSendsNoPacket() throws Exception {
        SendRedPacketActivity red = toFriend();
        RedNormalFragment normal = tab(red, RedNormalFragment.class);
        // The title's top lies above the back row's bottom, so the two overlap vertically.
        assertTrue("发送红包 stands in the back's row", red.findViewById(R.id.tv_top).getTop() < red.findViewById(R.id.ly_back).getBottom());
        fill(normal, "8.88", null);
        PopupWindow pop = send(normal);
        // Captured after the popup opens but before the password is typed; assertSame below then
        // proves that no new sendPackets call was made.
        Call before = StandInServers.im().lastCall("redPacketsAction", "sendPackets");
        PayPasswordTest.type(pop.getContentView().findViewById(R.id.ppe_pwd), "654321");

        Looper.runUntil(() -> "支付密码错误！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(pop.isShowing());
        assertSame(before, StandInServers.im().lastCall("redPacketsAction", "sendPackets"));
        // After a wrong password the first digit field of the popup is left empty.
        assertEquals("", PayPasswordTest.firstEditText(pop.getContentView().findViewById(R.id.ppe_pwd)).getText().toString());
    }

    @Test
    public void aPrivatePacketOver200IsRefused() throws Exception {
        RedNormalFragment normal = tab(toFriend(), RedNormalFragment.class);
        // 200.01 is the smallest two-decimal amount above the 200 per-packet limit.
        fill(normal, "200.01", null);
        assertRefused(normal, "单个红包金额不能超过200元");
    }

    @Test
    public void groupPacketsAskTheMemberCountAndKeepTheLimits() throws Exception {
        SendRedPacketActivity red = toAreaGroup();
        show(red, "普通红包");
        RedNormalFragment normal = tab(red, RedNormalFragment.class);
        // "2" is the member count returned for group bbbbbbbb010101.
        assertEquals("2", ((TextView) normal.getView().findViewById(R.id.tv_normal_person_count)).getText().toString());

        // A count of 101 is one above the cap of 100 packets per send.
        fill(normal, "1", "101");
        assertRefused(normal, "一次最多发100个红包");
        // On the normal tab the amount is per packet, so 200.5 breaks the 200 limit whatever the
        // count.
        fill(normal, "200.5", "2");
        assertRefused(normal, "单个红包金额不能超过200元");

        // a lucky packet's amount is the total: 500 among 2 is 250 a packet
        show(red, "拼手气红包");
        RedLuckyFragment lucky = tab(red, RedLuckyFragment.class);
        fill(lucky, "500", "2");
        assertRefused(lucky, "单个红包金额不能超过200元");

        show(red, "普通红包");
        // Both values sit exactly at their limits, 200 per packet and 100 packets, and the total
        // shown is 200 × 100 = 20000.0.
        fill(normal, "200", "100");
        assertEquals("20000.0", ((TextView) normal.getView().findViewById(R.id.tv_money)).getText().toString());
        // At the limits the send is accepted and the pay-password popup opens.
        assertTrue(send(normal).isShowing());
    }

    @Test
    public void aGroupSendOpenedWhileOfflineBuildsItsTabsOnceTheConnectionIsBack() throws Exception {
        StandInServers.im().stop();
        // Waits until the client stops trying to connect, so the activity below opens while fully
        // offline.
        Looper.runUntil(() -> !com.belviro.tools.Client.INSTANCE.isConnecting(), 10000);
        SendRedPacketActivity red = open(new Intent().putExtra("pageType", "GROUP_SEND").putExtra("groupId", "bbbbbbbb010101"));
        // The connection comes back only after the screen exists, so the tabs must be built by the
        // reconnect, not by the first open.
        StandInServers.im().start();
        Looper.runUntil(() -> tab(red, RedNormalFragment.class) != null, 10000);
    }

    @Test
    public void withoutAPayPasswordTheChatOpensPayPasswordSetting() throws Exception {
        // demo01 signs in again, his pay password now in the login reply
        ImApp.logOut();
        // Logging in again puts the pay password set in logIn into the login reply.
        ImApp.logIn("demo01", "demo123");
        Intent next = redPacketInChatWith("demo02");
        assertEquals(SendRedPacketActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SELF_SEND", next.getStringExtra("pageType"));
        assertEquals("demo02", next.getStringExtra("friendName"));

        // then demo02, who has none, signs in on the same phone
        ImApp.logOut();
        ImApp.logIn("demo02", "demo123");
        // demo02 has no pay password, so the red-packet button leads to PayPassWordSetActivity
        // instead.
        assertEquals(PayPassWordSetActivity.class.getName(), redPacketInChatWith("demo01").getComponent().getClassName());
    }

    /**
     * Opens a private chat with the friend, clicks its red-packet button and returns the intent it
     * started, or null if none; finally destroys the chat even if the click throws.
     */
    private static Intent redPacketInChatWith(String friend) {
        com.belviro.android.hmt.entity.ContactPersonFriend contact = new com.belviro.android.hmt.entity.ContactPersonFriend();
        contact.setFriendName(friend);
        ActivityController<PrivateChatActivity> chat = Robolectric.buildActivity(PrivateChatActivity.class,
                new Intent().putExtra("contactPerson", contact)).setup();
        try {
            chat.get().findViewById(R.id.red_papper).performClick();
            return shadowOf(chat.get()).getNextStartedActivity();
        } finally {
            chat.pause().stop().destroy();
        }
    }
}
