/*
 * Covers OthersHomeActivity, the home of the user named in the userName extra, with its follow
 * button, its 资料 link and a ViewPager of three list tabs. home() starts the screen and waits for
 * the nickname. tab() turns the pager to one tab and counts its rows, shownList() returns that
 * tab's XListView, and nextPage() loads one more page of a list. The tests seed lists through
 * TradeServer and log in through ImApp inside a try whose finally logs out. They trace created
 * topics and circles, paging, two concurrent follows, and following then unfollowing a user.
 */
package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.exhibitions;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.loadMore;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.android.tradecircle.entity.Exhibation;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Another user's home (OthersHomeActivity, user/getUser.do): he is followed and
 * unfollowed (followPeple/follow.do, cancelFollow.do), and "资料" opens his profile; his topics and circles
 * tabs list those he created (circleSubject/getOther.do, circle/getOther.do), and his exhibitions are followed
 * (exhibition/addExhibitionFollow.do).
 */
@RunWith(RobolectricTestRunner.class)
public class OthersHomeActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private static TextView followOf(String userName) throws Exception {
        // Always waits for the nickname 演示用户二, so it only suits a userName with that nickname.
        return home(userName, "演示用户二").findViewById(R.id.id_follow);
    }

    /**
     * Not private, so other tests in the package can open a user's home. It returns once my_name
     * shows the given nickname, which marks the user as loaded.
     */
    static OthersHomeActivity home(String userName, String nickname) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersHomeActivity.class).putExtra("userName", userName);
        OthersHomeActivity activity = Robolectric.buildActivity(OthersHomeActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.my_name);
        Looper.runUntil(() -> nickname.equals(name.getText().toString()), 10000);
        return activity;
    }

    /** The rows of a tab of a user's page (0 topics, 1 circles, 2 exhibitions), once answered on turning to it. */
    static int tab(OthersHomeActivity home, int page) throws Exception {
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Turning first to another page (1 for page 0, else 0) makes the next call a real change;
        // e.g. page 2 turns to 0 and then to 2.
        pager.setCurrentItem(page == 0 ? 1 : 0);
        pager.setCurrentItem(page);
        // The fragment comes from the adapter's getItem, and the wait needs both its view and an
        // adapter on its list.
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        Looper.runUntil(() -> shown.getView() != null && ((ListView) shown.getView().findViewById(R.id.mNewsListView)).getAdapter() != null, 10000);
        // Returns TradeServer.count of that tab's list.
        return count(shown.getView().findViewById(R.id.mNewsListView));
    }

    /** The list of a tab of a user's page. */
    static XListView shownList(OthersHomeActivity home, int page) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Reads the list from the fragment that getItem returns, without turning the pager or
        // waiting.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.mNewsListView);
    }

    @Test
    public void aUsersPageListsTheTopicsAndCirclesHeCreated() throws Exception {
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            // These helpers leave demo01 with the circle and the topic counted as one each on his
            // tabs below.
            CreateCircleActivityTest.createdTeaFriends();
            CreateTopicActivityTest.posted(7, "春茶");
            OthersHomeActivity his = home("demo01", "演示用户一");
            // the tab that turns to his circles reads 圈子
            assertEquals("圈子", ((TextView) his.findViewById(R.id.id_exhibition)).getText().toString());
            assertEquals(1, tab(his, 0));
            assertEquals(1, tab(his, 1));
            // demo02 created nothing, so both of his tabs are empty.
            OthersHomeActivity other = home("demo02", "演示用户二");
            assertEquals(0, tab(other, 0));
            assertEquals(0, tab(other, 1));
        } finally {
            ImApp.logOut();
            // CreateTopicActivityTest's Screens is closed in the finally block as well.
            CreateTopicActivityTest.screens.closeAll();
        }
    }

    /** Taps "load more" and waits until the page is in and the list may load again. */
    private static void nextPage(XListView list, int shown) throws Exception {
        loadMore(list);
        // Waiting for !isLoading as well as new rows keeps the next loadMore from being sent while
        // a page is still loading.
        Looper.runUntil(() -> count(list) > shown && !list.isLoading(), 10000);
    }

    @Test
    public void aUsersLongListsPageOnToTheirLastRowsOnce() throws Exception {
        List<String> circles = new ArrayList<>();
        // Twenty-five circles, ids 1 to 25, all created by demo01.
        for (int i = 1; i <= 25; i++) {
            circles.add("{\"id\":" + i + ",\"name\":\"圈子" + i + "\",\"userName\":\"demo01\",\"isFollow\":false}");
        }
        list("/phone/circle/getOther.do", String.join(",", circles));
        list("/phone/exhibition/getOthersEx.do", exhibitions(35));
        OthersHomeActivity his = home("demo01", "演示用户一");
        // circles come 20 a page, the next page after the 20th
        assertEquals(20, tab(his, 1));
        XListView circleList = shownList(his, 1);
        // After 20 rows, the next page is asked with lastId=20 and brings 5, for 25 in all.
        nextPage(circleList, 20);
        assertTrue(last("/phone/circle/getOther.do").contains("lastId=20"));
        assertEquals(25, count(circleList));
        assertEquals("圈子25", ((CircleVo) rows(circleList).getItem(24)).getName());
        // exhibitions come 15 a page; the third page follows the 30th
        assertEquals(15, tab(his, 2));
        XListView shows = shownList(his, 2);
        // With 35 exhibitions, pages bring 15, 15 and 5. The third page is asked with lastId=30,
        // and the list ends at 35 with 展会35 at index 34.
        nextPage(shows, 15);
        nextPage(shows, 30);
        assertTrue(last("/phone/exhibition/getOthersEx.do").contains("lastId=30"));
        assertEquals(35, count(shows));
        assertEquals("展会35", ((Exhibation) rows(shows).getItem(34)).getName());
    }

    @Test
    public void twoOfHisExhibitionsFollowedAtOnceBothShowFollowed() throws Exception {
        // demo02 views demo01's home, whose exhibition tab lists two.
        list("/phone/exhibition/getOthersEx.do", exhibitions(2));
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo02", "demo123");
        try {
            OthersHomeActivity his = home("demo01", "演示用户一");
            assertEquals(2, tab(his, 2));
            XListView shows = shownList(his, 2);
            // both follow buttons are tapped before either reply comes in
            rows(shows).getView(0, null, shows).findViewById(R.id.attention).performClick();
            rows(shows).getView(1, null, shows).findViewById(R.id.attention).performClick();
            Looper.runUntil(() -> ((Exhibation) rows(shows).getItem(0)).isFollow() && ((Exhibation) rows(shows).getItem(1)).isFollow(), 10000);
            // Each tap sends its own request, so two are recorded.
            assertEquals(2, requests("/phone/exhibition/addExhibitionFollow.do").size());
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void anotherUserIsShownFollowedUnfollowedAndHisProfileOpened() throws Exception {
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            TextView follow = followOf("demo02");
            // Opening a home asks getUser.do for that user.
            assertTrue(last("/user/getUser.do").contains("userName=demo02"));
            assertEquals("关注", follow.getText().toString());

            follow.performClick();
            // The button turns to 已关注 on the reply, follow.do names demo02, and 关注成功 is toasted.
            Looper.runUntil(() -> "已关注".equals(follow.getText().toString()), 10000);
            assertTrue(last("/phone/followPeple/follow.do").contains("befollowName=demo02"));
            assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
            // A freshly opened home reads the follow state again and shows 已关注.
            TextView again = followOf("demo02");
            assertEquals("已关注", again.getText().toString());
            again.performClick();
            Looper.runUntil(() -> "关注".equals(again.getText().toString()), 10000);
            assertTrue(last("/phone/followPeple/cancelFollow.do").contains("befollowName=demo02"));
            // Another fresh home confirms the unfollow reached the server.
            TextView unfollowed = followOf("demo02");
            assertEquals("关注", unfollowed.getText().toString());

            // The activity is reached through the button's context, which is the home opened last.
            OthersHomeActivity activity = (OthersHomeActivity) unfollowed.getContext();
            // id_info is the 资料 entry; it starts NoServiceProviderActivity with the same userName.
            activity.findViewById(R.id.id_info).performClick();
            Intent profile = shadowOf(activity).getNextStartedActivity();
            assertEquals(NoServiceProviderActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals("demo02", profile.getStringExtra("userName"));
        } finally {
            ImApp.logOut();
        }
    }
}
