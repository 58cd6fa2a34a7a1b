/*
 * Drives ExhibitionActivity under Robolectric against the servers that StandInServers starts
 * before each test and stops after each one. Every test begins as a guest placed in an area by
 * TradeUsers. Each test opens the hub through the shared static Screens holder with a "pageNum"
 * extra, then taps views. It checks the outcome through the next started activity, the server
 * request log or the latest toast. Tests that log in through ImApp log out in a finally block, so
 * the next test starts as a guest again.
 */
package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.tradecircle.Screens;
import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.android.tradecircle.fragment.MeFragment;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The trade-circle hub (ExhibitionActivity): its tabs, the "+" create button gated by
 * login and CHCI, the login-gated "我的" tab and its feed pages after the login; and
 * the circle home page it opens on (CircleHomeFragment: circle strip, topic feed, opening a circle,
 * "全部圈子").
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitionActivityTest {

    /**
     * Every screen a test opens goes through this one holder, so tearDown can close them all and
     * no activity outlives its test.
     */
    private static final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // Each test starts as a guest in an area; the gated "+" and "我的" tests depend on this
        // guest state.
        TradeUsers.inArea();
        TradeUsers.guest();
    }

    @After
    public void tearDown() {
        // Activities are closed first, while the servers are still up, and only then are the
        // servers stopped.
        screens.closeAll();
        StandInServers.stop();
    }

    /**
     * The "pageNum" extra picks the pager page the hub opens on; open(1) leaves the ViewPager on
     * item 1.
     */
    private static ExhibitionActivity open(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionActivity.class).putExtra("pageNum", page);
        return screens.open(ExhibitionActivity.class, intent);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls each see only
     * what was started since the last call, and null means nothing was started. This is why
     * creatingNeedsALoginAndTheChciIdentity can expect null right after an earlier call returned
     * LoginActivity.
     */
    private static String started(ExhibitionActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theHubOpensOnTheAskedPageAndItsTabsSwitchPages() {
        ExhibitionActivity activity = open(1);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // The top title shows the area name 西湖区.
        assertEquals("西湖区", ((TextView) activity.findViewById(R.id.top_tv)).getText().toString());

        // each tab is touched on its word
        Touch.tap(activity.findViewById(R.id.tab_circle).findViewById(R.id.tv_theme));
        assertEquals(0, pager.getCurrentItem());
        Touch.tap(activity.findViewById(R.id.tab_exhibation).findViewById(R.id.tv_theme));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void creatingNeedsALoginAndTheChciIdentity() {
        ExhibitionActivity activity = open(0);
        // A guest's tap on "+" leads to LoginActivity rather than to a create screen.
        activity.findViewById(R.id.iv_share).performClick();
        assertEquals(LoginActivity.class.getName(), started(activity));

        // By the toast checked below, loggedIn(false) is a logged-in user without the CHCI
        // identity, and loggedIn(true) is one with it.
        TradeUsers.loggedIn(false);
        activity.findViewById(R.id.iv_share).performClick();
        assertEquals("你还不是CHCI用户哦", ShadowToast.getTextOfLatestToast());
        // Only a toast is shown; no activity is started.
        assertEquals(null, started(activity));

        TradeUsers.loggedIn(true);
        activity.findViewById(R.id.iv_share).performClick();
        assertEquals(CreateCircleActivity.class.getName(), started(activity));
        // The create target follows the current tab: on the circle tab "+" opens
        // CreateCircleActivity, and after switching to the exhibition tab it opens
        // CreateExhibitionActivity.
        activity.findViewById(R.id.tab_exhibation).performClick();
        activity.findViewById(R.id.iv_share).performClick();
        assertEquals(CreateExhibitionActivity.class.getName(), started(activity));
    }

    @Test
    public void theMineTabAsksAGuestToLogIn() {
        ExhibitionActivity activity = open(0);
        activity.findViewById(R.id.tab_my).performClick();
        assertEquals(LoginActivity.class.getName(), started(activity));
        // The pager stays on page 0, so the guest never reaches the "我的" page.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aUserWhoLogsInFromTheMineTabGetsItsThreeFeedPages() throws Exception {
        ExhibitionActivity activity = open(0);
        activity.findViewById(R.id.tab_my).performClick();
        // The login intent is kept so its result can be handed back later, as though LoginActivity
        // had returned.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The real login happens before RESULT_OK is delivered, so the hub finds a logged-in user
        // when it handles the result and moves to page 2.
        ImApp.logIn("demo01", "demo123");
        try {
            shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
            assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
            // The count below is taken only after at least three newest/get.do requests are seen,
            // one for each feed page.
            Looper.runUntil(() -> requests("/phone/newest/get.do").size() >= 3, 10000);
            int pages = 0;
            // Attached fragments are scanned for MeFragment; if none is found, pages stays 0 and
            // the assertion fails.
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                if (page instanceof MeFragment) {
                    pages = ((ViewPager) page.getView().findViewById(R.id.viewPager)).getAdapter().getCount();
                }
            }
            assertEquals(3, pages);
        } finally {
            // The logout runs even when an assertion fails, so demo01 is never left logged in for
            // the next test.
            ImApp.logOut();
        }
    }

    @Test
    public void aLoggedInUsersBadgesAreFetchedOnResume() throws Exception {
        // The user is logged in before the hub opens, so the badge request is expected while the
        // screen comes up.
        TradeUsers.loggedIn(true);
        open(0);
        Looper.runUntil(() -> !requests("/phone/tipsBadge/getMy.do").isEmpty(), 10000);
    }

    @Test
    public void theCircleHomeShowsTheAreasCirclesAndTopicsAndOpensThem() throws Exception {
        // One circle (id 7) and one topic in that circle are seeded, so both lists should end up
        // with exactly one row.
        list("/phone/circle/get.do", "{\"id\":\"7\",\"name\":\"茶友\",\"visittype\":\"ALL\"}");
        list("/phone/circleSubject/get.do", "{\"id\":\"41\",\"title\":\"春茶\",\"circleid\":\"7\",\"createtime\":\"1500000000000\"}");
        ExhibitionActivity activity = open(0);
        ListView topics = activity.findViewById(R.id.lv_topic_list);
        RecyclerView circles = activity.findViewById(R.id.recyclerView);
        // The circle strip's adapter can still be null while data is loading, so the condition
        // checks it before reading its item count.
        Looper.runUntil(() -> count(topics) == 1 && circles.getAdapter() != null && circles.getAdapter().getItemCount() == 1, 10000);
        String asked = last("/phone/circle/get.do");
        // The request line itself is the failure message. The query must carry the area code, the
        // trade layer and a page size of 15.
        assertTrue(asked, asked.contains("kqLayer=330106") && asked.contains("tradeLayer=dzha") && asked.contains("pageSize=15"));
        assertTrue(last("/phone/circleSubject/get.do").contains("kqLayer=330106"));

        // RecyclerView rows are not laid out here, so a view holder for position 0 is created and
        // bound by hand to get a clickable item view.
        RecyclerView.ViewHolder holder = circles.getAdapter().createViewHolder(circles, circles.getAdapter().getItemViewType(0));
        circles.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performClick();
        // Opening is not immediate: the click first fetches the single circle (getSingle.do with
        // circleId=7), so the test polls until an activity is started.
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(last("/phone/circle/getSingle.do").contains("circleId=7"));

        activity.findViewById(R.id.ly_all_circle).performClick();
        assertEquals(AllCirclesActivity.class.getName(), started(activity));
    }

    @Test
    public void aPrivateCircleStaysClosedToAGuest() throws Exception {
        // demo01 creates a circle open to its members only
        ImApp.logIn("demo01", "demo123");
        // CreateCircleActivityTest's creation flow is reused with the rb_req2 option, which the
        // comment above describes as members-only.
        CreateCircleActivityTest.createdTeaFriends(R.id.rb_req2);
        ImApp.logOut();
        // Guest state is set again after logging out, so the hub opens as a guest.
        TradeUsers.guest();
        ExhibitionActivity activity = open(0);
        RecyclerView circles = activity.findViewById(R.id.recyclerView);
        Looper.runUntil(() -> circles.getAdapter() != null && circles.getAdapter().getItemCount() == 1, 10000);
        RecyclerView.ViewHolder holder = circles.getAdapter().createViewHolder(circles, circles.getAdapter().getItemViewType(0));
        circles.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performClick();

        Looper.runUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Besides the "请先登录" toast, no activity may be started.
        assertFalse(shadowOf(activity).peekNextStartedActivity() != null);
    }
}
