package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.Screens.at;
import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.tradecircle.TradeUsers;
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

/**
 * Trade-circle messages (AreaMessageActivity): the badges of types 3/4/5, the
 * exhibition messages (message/getExhibition.do type 2) that open the exhibition, and the reply
 * messages (message/getReply.do), each opening its topic. The area page holds the circle messages.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaMessageActivityTest {

    @Before
    public void setUp() throws Exception {
        // Servers start first, since the canned responses that each test seeds with list are
        // served from them; tearDown stops them after each test.
        StandInServers.start();
        TradeUsers.inArea();
        TradeUsers.loggedIn(false);
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    /**
     * Builds the activity from an explicit Intent and runs it through setup(), so its views exist
     * before the test reads them.
     */
    private static AreaMessageActivity open() {
        return Robolectric.buildActivity(AreaMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AreaMessageActivity.class)).setup().get();
    }

    @Test
    public void theBadgesShowTheirCountsAndAnExhibitionMessageOpensTheExhibition() throws Exception {
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            // Seeds three badges: 120 for type 3, 2 for type 4 and 0 for type 5. The asserts below
            // expect them on redpoint1, redpoint2 and redpoint3: 120 shows as an ellipsis, 2 shows
            // as its digits, and 0 hides its badge.
            list("/phone/tipsBadge/getMy.do", "{\"type\":3,\"count\":120},{\"type\":4,\"count\":2},{\"type\":5,\"count\":0}");
            list("/phone/message/getExhibition.do",
                    "{\"id\":3,\"exhibitionid\":77,\"title\":\"茶博会\",\"contend\":\"开幕\",\"msgtime\":\"2017-05-01 10:00:00\"}");
            AreaMessageActivity activity = open();
            // the tabs stand under the title bar, above the pages
            assertTrue(at(activity.findViewById(R.id.all_goods))[1] < at(activity.findViewById(R.id.viewPager))[1]);
            View circles = activity.findViewById(R.id.redpoint1);
            // The badge load is asynchronous, so the test waits up to 10000 ms for redpoint1 to
            // become visible before reading any badge.
            Looper.runUntil(() -> circles.getVisibility() == View.VISIBLE, 10000);
            assertEquals(View.GONE, activity.findViewById(R.id.redpoint3).getVisibility());
            assertEquals("…", ((TextView) activity.findViewById(R.id.redpoint1)).getText().toString());
            assertEquals("2", ((TextView) activity.findViewById(R.id.redpoint2)).getText().toString());

            // Clicking recommended_goods switches to the exhibition page. Idling the main looper
            // runs the work posted by that switch, so the fragment's list exists before
            // exhibitionList looks it up.
            activity.findViewById(R.id.recommended_goods).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ListView messages = exhibitionList(activity);
            Looper.runUntil(() -> count(messages) == 1, 10000);
            // The exhibition request must carry type=2. The failure message is the whole last
            // query, so a mismatch shows what was sent.
            assertTrue(last("/phone/message/getExhibition.do"), last("/phone/message/getExhibition.do").contains("type=2"));
            // an exhibition message has nothing to agree to: its row shows no 同意/拒绝
            Looper.runUntil(() -> messages.getChildCount() > messages.getHeaderViewsCount(), 10000);
            // Header views come first among the ListView's children, so child index
            // getHeaderViewsCount() is the first data row while the list is at its top.
            assertFalse(messages.getChildAt(messages.getHeaderViewsCount()).findViewById(R.id.bt_agree).isShown());
            // A position equal to the header count targets the first message. The started Intent
            // must carry exId 77, the seeded exhibitionid, not the message id 3.
            messages.performItemClick(null, messages.getHeaderViewsCount(), 0);
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(ExhibationDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(77, detail.getIntExtra("exId", 0));
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void anExhibitionsApplicationAfterAnInvitationNamesItsApplicantAndAQuitSaysSo() throws Exception {
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            // Three msgtype values are seeded: an invitation and an application for exhibition 77,
            // and a quit for exhibition 78; only the application carries a username.
            list("/phone/message/getExhibition.do",
                    "{\"id\":4,\"exhibitionid\":77,\"title\":\"茶博会\",\"msgtype\":\"exhibition_invit_join\",\"contend\":\"邀请你参展\"},"
                    + "{\"id\":5,\"exhibitionid\":77,\"title\":\"茶博会\",\"msgtype\":\"exhibition_apply_exhibit\",\"username\":\"老赵\"},"
                    + "{\"id\":6,\"exhibitionid\":78,\"title\":\"瓷器展\",\"msgtype\":\"exhibition_quit\"}");
            AreaMessageActivity activity = open();
            activity.findViewById(R.id.recommended_goods).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ListView messages = exhibitionList(activity);
            Looper.runUntil(() -> count(messages) == 3, 10000);
            // the invitation's row is drawn before the application's
            rows(messages).getView(0, null, messages);
            // Rows are built straight from the adapter with getView, without waiting for layout.
            // The application's tv4 must read its username followed by 申请加入.
            View apply = rows(messages).getView(1, null, messages);
            assertEquals("老赵申请加入", ((TextView) apply.findViewById(R.id.tv4)).getText().toString());
            // Passing the application row as convertView makes the adapter reuse that view for the
            // quit message. The empty tv4 check therefore proves the text is cleared, not left
            // over from the application.
            View quit = rows(messages).getView(2, apply, messages);
            assertEquals("展会正式退出", ((TextView) quit.findViewById(R.id.tv3)).getText().toString());
            assertEquals("", ((TextView) quit.findViewById(R.id.tv4)).getText().toString());
        } finally {
            ImApp.logOut();
        }
    }

    static ListView exhibitionList(AreaMessageActivity activity) {
        return messages(activity, com.belviro.android.tradecircle.fragment.ExhibitionFragment.class);
    }

    /** The list of a page (AreaFragment, ExhibitionFragment) of the messages screen. */
    static ListView messages(AreaMessageActivity activity, Class<?> page) {
        // Returns the listview of the first current support fragment that is an instance of page.
        // If no attached fragment matches, the test fails with an AssertionError instead of
        // getting null.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no such page");
    }

    @Test
    public void theReplyTabListsTheRepliesMarksThemReadAndOpensTheirTopic() throws Exception {
        // The reply is seeded before login. Its msgtime is epoch milliseconds as a string, and
        // subjectid 41 is the topic its row should open.
        list("/phone/message/getReply.do", "{\"id\":\"9\",\"replyNickName\":\"小李\",\"contend\":\"好茶\","
                + "\"msgtime\":\"1500000000000\",\"subjectid\":\"41\"}");
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            TradeUsers.inArea();
            AreaMessageActivity activity = open();
            activity.findViewById(R.id.promotion_goods).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // promotion_goods switches to the reply tab. The first getReply.do request must ask
            // for page 1 with pageSize 15 and contendSize 100.
            Looper.runUntil(() -> !requests("/phone/message/getReply.do").isEmpty(), 10000);
            String asked = requests("/phone/message/getReply.do").get(0);
            assertTrue(asked, asked.contains("pageSize=15") && asked.contains("contendSize=100") && asked.contains("currentPage=1"));
            ListView replies = activity.findViewById(R.id.msg_reply_listview);
            Looper.runUntil(() -> count(replies) == 1, 10000);
            View row = rows(replies).getView(0, null, replies);
            assertEquals("好茶", ((TextView) row.findViewById(R.id.reply_content)).getText().toString());
            // Once the replies are shown, the screen is expected to mark type 5 read and to fetch
            // the badges again, so getMy.do is asked at least twice in all.
            Looper.runUntil(() -> requests("/phone/tipsBadge/setRead.do").stream().anyMatch(l -> l.contains("type=5")), 10000);
            Looper.runUntil(() -> requests("/phone/tipsBadge/getMy.do").size() >= 2, 10000);

            // the pager's slide to the tab runs its frames, then the list lays out its row
            View pager = activity.findViewById(R.id.viewPager);
            // Each pass advances the clock 20 ms and calls computeScroll to step the pager's
            // scroller. The loop ends once the reply page's left edge equals the pager's scrollX,
            // so that page fills the view, and the list has laid out its first data row.
            Looper.runUntil(() -> {
                Looper.advance(20);
                pager.computeScroll();
                return ((View) replies.getParent()).getLeft() == pager.getScrollX() && replies.getLastVisiblePosition() >= replies.getHeaderViewsCount();
            }, 10000);
            // ListView children start at the first visible item, so the first data row's child
            // index is the header count minus getFirstVisiblePosition().
            View drawn = replies.getChildAt(replies.getHeaderViewsCount() - replies.getFirstVisiblePosition());
            // the topic's author stands in the panel that opens the topic
            View panel = drawn.findViewById(R.id.subjectLayout);
            // The subject name's top y must lie within the panel's vertical span, so the name sits
            // inside the area that takes the tap.
            int y = at(drawn.findViewById(R.id.subjectName))[1];
            assertTrue(y >= at(panel)[1] && y < at(panel)[1] + panel.getHeight());
            // The tap on the panel must start TopicDetailActivity with subjectId 41, the int form
            // of the seeded string subjectid.
            Touch.tap(panel);
            Intent topic = shadowOf(activity).getNextStartedActivity();
            assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
            assertEquals(41, topic.getIntExtra("subjectId", 0));
        } finally {
            ImApp.logOut();
        }
    }
}
