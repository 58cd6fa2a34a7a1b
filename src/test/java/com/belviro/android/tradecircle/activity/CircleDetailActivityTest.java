package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.Screens.at;
import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.tradecircle.Screens;
import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.android.tradecircle.entity.circle.CircleJoinAuthority;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A circle's page (CircleDetailActivity: topics from circleSubject/getByCircle.do,
 * the bottom bar by login and role); following it from the follow popup
 * (circleFollow/follow.do); the join entry (getJoinAuthority.do, then
 * RequestAddCircleActivity); quitting (circleMember/signOut.do) and dissolving
 * (circle/disMiss.do) from the "更多" popup; each popup row reads what its tap does.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        TradeUsers.guest();
        // Two topics for circle 7 are seeded for every test, so a member's topic list should hold
        // exactly two rows.
        list("/phone/circleSubject/getByCircle.do",
                "{\"id\":\"41\",\"title\":\"春茶\",\"circleid\":\"7\",\"createtime\":\"1500000000000\"},"
                + "{\"id\":\"42\",\"title\":\"秋茶\",\"circleid\":\"7\",\"createtime\":\"1500000000000\"}");
    }

    @After
    public void tearDown() {
        // The shared screens are closed first, while the servers still run, then the servers stop.
        CreateCircleActivityTest.screens.closeAll();
        StandInServers.stop();
    }

    /**
     * The one-argument form opens circle 7, which matches the circleid of the seeded topics.
     */
    private static CircleDetailActivity open(String role) {
        return open(role, 7);
    }

    private static CircleDetailActivity open(String role, int id) {
        return Robolectric.buildActivity(CircleDetailActivity.class, page(role, id)).setup().get();
    }

    /** A circle's page as a list row opens it: 茶友 of this id, 3 following it, with the caller's role. */
    static Intent page(String role, int id) {
        // followNum 3 with isFollow false is the base that the follow test checks against: after
        // following, the count text reads 已关注 4.
        CircleVo circle = new CircleVo();
        circle.setId(id);
        circle.setName("茶友");
        circle.setCreatetime("1500000000000");
        circle.setIsFollow(false);
        circle.setFollowNum(3);
        // The role is passed as given; a null role is how the guest and outsider tests open the
        // page.
        return new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class)
                .putExtra("circleVo", circle).putExtra("userRole", role);
    }

    private static String text(CircleDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PopupWindow popup() {
        // Returns the last popup shown in the application, so callers read it right after the
        // click that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The word inside a popup's row. */
    private static String word(PopupWindow popup, int row) {
        // Casts the row to ViewGroup and reads child 0 as a TextView, so each popup row checked
        // here must hold its label as its first child.
        return ((TextView) ((ViewGroup) popup.getContentView().findViewById(row)).getChildAt(0)).getText().toString();
    }

    private static PopupWindow tap(Activity page, int button) {
        page.findViewById(button).performClick();
        return popup();
    }

    private static Intent started(Activity from) throws Exception {
        // A start can follow an asynchronous reply, so this peeks for up to 10000 ms until one is
        // queued. It then takes that Intent with getNextStartedActivity, so the next call sees
        // only later starts.
        Looper.runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
        return shadowOf(from).getNextStartedActivity();
    }

    private static boolean broadcast(String action) {
        // Scans every broadcast the application has sent and returns true on the first one with
        // the given action. With no broadcasts, or no match, it returns false.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aMemberSeesTheCirclesTopicsAndPostsToIt() throws Exception {
        TradeUsers.loggedIn(false);
        CircleDetailActivity activity = open("MEMBER");
        ListView topics = activity.findViewById(R.id.lv_topic);
        Looper.runUntil(() -> count(topics) == 2, 10000);
        String asked = last("/phone/circleSubject/getByCircle.do");
        // The topic request must ask for circleId 7 with pageSize 12 and contendSize 100.
        assertTrue(asked, asked.contains("circleId=7") && asked.contains("pageSize=12") && asked.contains("contendSize=100"));
        assertEquals("茶友", text(activity, R.id.tv_circle_name));
        // the circle's picture heads its page, beside the name, above its topic counts
        assertTrue(at(activity.findViewById(R.id.iv_circle_head))[1] < at(activity.findViewById(R.id.tv_card))[1]);
        // For a member, the first and fourth bottom buttons read 发布话题 and 更多; rl_bot1 then starts
        // CreateTopicActivity for circleId 7.
        assertEquals("发布话题", text(activity, R.id.tv1));
        assertEquals("更多", text(activity, R.id.tv4));

        activity.findViewById(R.id.rl_bot1).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateTopicActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(7, post.getIntExtra("circleId", 0));
        activity.findViewById(R.id.iv_search).performClick();
        assertEquals(SearchTopicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestIsSentToLogInToFollowOrJoin() {
        // With a null role and TradeUsers.guest from setUp, the bar reads 关注 and 加入. Tapping join
        // starts LoginActivity at once, so the test reads the Intent without waiting.
        CircleDetailActivity activity = open(null);
        assertEquals("关注", text(activity, R.id.tv1));
        assertEquals("加入", text(activity, R.id.tv2));
        activity.findViewById(R.id.rl_bot2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserOutsideTheCircleAsksForItsJoinRuleAndGoesToJoin() throws Exception {
        // demo01 creates a circle whose master validates who joins
        ImApp.logIn("demo01", "demo123");
        // The circle is created with the bt_join3 option, and the joinAuthority extra must come
        // back as NEEDVALIDATE.
        CreateCircleActivityTest.createdTeaFriends(R.id.bt_join3);
        ImApp.logOut();
        ImApp.logIn("demo02", "demo123");
        try {
            String id = StandInServers.http().getRecords("/exhibition/phone/circle").get(0).get("id");
            CircleDetailActivity activity = open(null, Integer.parseInt(id));
            activity.findViewById(R.id.rl_bot2).performClick();
            // The join screen starts only after the join-authority reply, so the test waits. The
            // getJoinAuthority.do query must carry the same circle id.
            Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
            Intent join = shadowOf(activity).getNextStartedActivity();
            assertEquals(RequestAddCircleActivity.class.getName(), join.getComponent().getClassName());
            assertEquals("NEEDVALIDATE", ((CircleJoinAuthority) join.getSerializableExtra("joinAuthority")).getType());
            assertEquals("茶友", join.getStringExtra("circleName"));
            assertTrue(last("/phone/circle/getJoinAuthority.do").contains("circleId=" + id));
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void aMemberFollowsTheCircleFromTheFollowPopup() throws Exception {
        TradeUsers.loggedIn(false);
        CircleDetailActivity activity = open("MEMBER");
        // For a member, rl_bot2 opens the follow popup instead of starting LoginActivity as it
        // does for a guest.
        activity.findViewById(R.id.rl_bot2).performClick();
        PopupWindow follow = popup();
        assertEquals("关注", ((TextView) follow.getContentView().findViewById(R.id.tv_pup1)).getText().toString());
        follow.getContentView().findViewById(R.id.rl_pup1).performClick();

        // The 已关注圈子 toast marks the follow reply as handled. Only then are the request and the
        // updated bar checked, with 3 followers becoming 4.
        Looper.runUntil(() -> "已关注圈子".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(last("/phone/circleFollow/follow.do").contains("circleId=7"));
        assertEquals("已关注", text(activity, R.id.tv2));
        assertEquals("已关注 4", text(activity, R.id.tv_has_concern));
    }

    @Test
    public void aMemberQuitsTheCircle() throws Exception {
        TradeUsers.loggedIn(false);
        CircleDetailActivity activity = open("MEMBER");
        activity.findViewById(R.id.rl_bot4).performClick();
        PopupWindow more = popup();
        assertEquals("退出圈子", ((TextView) more.getContentView().findViewById(R.id.tv_pup2)).getText().toString());
        more.getContentView().findViewById(R.id.rl_pup2).performClick();

        // Quitting finishes the page. The test then checks that signOut.do got circleId 7 and that
        // disMiss.do was never asked, because the same popup row dissolves the circle for a
        // master.
        Looper.runUntil(activity::isFinishing, 10000);
        assertTrue(last("/phone/circleMember/signOut.do").contains("circleId=7"));
        assertTrue(requests("/phone/circle/disMiss.do").isEmpty());
        assertEquals("已退出圈子", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMasterDissolvesTheCircleAndTellsTheOtherScreens() throws Exception {
        // With loggedIn(true) and the MASTER role, the second row of 更多 reads 解散圈子. After it, the
        // page finishes and a dissolveCircle broadcast must have been sent.
        TradeUsers.loggedIn(true);
        CircleDetailActivity activity = open("MASTER");
        activity.findViewById(R.id.rl_bot4).performClick();
        PopupWindow more = popup();
        assertEquals("解散圈子", ((TextView) more.getContentView().findViewById(R.id.tv_pup2)).getText().toString());
        more.getContentView().findViewById(R.id.rl_pup2).performClick();

        Looper.runUntil(activity::isFinishing, 10000);
        assertTrue(last("/phone/circle/disMiss.do").contains("circleId=7"));
        assertTrue(broadcast("dissolveCircle"));
    }

    @Test
    public void eachPopupRowReadsWhatItsTapDoesForTheOwnerAMemberAndAFollower() throws Exception {
        Screens screens = CreateCircleActivityTest.screens;
        ImApp.logIn("demo01", "demo123");
        try {
            // the owner opens his new circle from his circles
            CreateCircleActivityTest.createdTeaFriends();
            // pageType 1 opens the owner's circle list. Its one created circle is clicked at the
            // first data position, and its page is opened through screens from the Intent that
            // click started.
            MyCircleActivity mine = screens.open(MyCircleActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MyCircleActivity.class).putExtra("pageType", 1));
            ListView circles = mine.findViewById(R.id.lv_circles);
            Looper.runUntil(() -> count(circles) == 1, 10000);
            circles.performItemClick(null, circles.getHeaderViewsCount(), 0);
            CircleDetailActivity owner = screens.open(CircleDetailActivity.class, started(mine));
            // For the owner, rl_bot3 offers 审核圈子 and 圈成员, rl_bot4 offers 举报 and 解散圈子, and
            // iv_circle_set offers circle and topic management. Each checked row then starts its
            // screen.
            PopupWindow mineMenu = tap(owner, R.id.rl_bot3);
            assertEquals("审核圈子", word(mineMenu, R.id.rl_pup1));
            assertEquals("圈成员", word(mineMenu, R.id.rl_pup2));
            mineMenu.getContentView().findViewById(R.id.rl_pup1).performClick();
            assertEquals(VerifyMessageActity.class.getName(), started(owner).getComponent().getClassName());
            PopupWindow more = tap(owner, R.id.rl_bot4);
            assertEquals("举报", word(more, R.id.rl_pup1));
            assertEquals("解散圈子", word(more, R.id.rl_pup2));
            PopupWindow settings = tap(owner, R.id.iv_circle_set);
            assertEquals("圈子管理", word(settings, R.id.ly_manager_circle));
            assertEquals("话题管理", word(settings, R.id.ly_manage_topic));
            settings.getContentView().findViewById(R.id.ly_manage_topic).performClick();
            assertEquals(TopicListActivity.class.getName(), started(owner).getComponent().getClassName());
            // The later parts log in as other accounts and work on the same circle that demo01
            // created.
            ImApp.logOut();

            // a member joins it and enters it
            ImApp.logIn("demo02", "demo123");
            // The member reaches the page through the join screen: bt_join reading 进入圈子 marks the
            // join as done, and its click starts the circle page.
            RequestAddCircleActivity join = CreateCircleActivityTest.joinPage(CreateCircleActivityTest.circlePage());
            TextView enter = join.findViewById(R.id.bt_join);
            Looper.runUntil(() -> "进入圈子".equals(enter.getText().toString()), 10000);
            enter.performClick();
            CircleDetailActivity member = screens.open(CircleDetailActivity.class, started(join));
            mineMenu = tap(member, R.id.rl_bot3);
            // For a member the review row is hidden, while 圈成员 stays and opens CircleMemActivity.
            // 更多 then offers 退出圈子 instead of 解散圈子.
            assertEquals(View.GONE, mineMenu.getContentView().findViewById(R.id.rl_pup1).getVisibility());
            assertEquals("圈成员", word(mineMenu, R.id.rl_pup2));
            mineMenu.getContentView().findViewById(R.id.rl_pup2).performClick();
            assertEquals(CircleMemActivity.class.getName(), started(member).getComponent().getClassName());
            more = tap(member, R.id.rl_bot4);
            assertEquals("退出圈子", word(more, R.id.rl_pup2));
            ImApp.logOut();

            // a follower follows it, then unfollows it
            ImApp.logIn("demo03", "demo123");
            CircleDetailActivity page = CreateCircleActivityTest.circlePage();
            // For a follower, the first button opens the follow popup. After the follow toast, the
            // same row reads 取消关注 and unfollows.
            PopupWindow follow = tap(page, R.id.rl_bot1);
            assertEquals("关注", word(follow, R.id.rl_pup1));
            follow.getContentView().findViewById(R.id.rl_pup1).performClick();
            Looper.runUntil(() -> "已关注圈子".equals(ShadowToast.getTextOfLatestToast()), 10000);
            follow = tap(page, R.id.rl_bot1);
            assertEquals("取消关注", word(follow, R.id.rl_pup1));
            follow.getContentView().findViewById(R.id.rl_pup1).performClick();
            Looper.runUntil(() -> "已取消关注圈子".equals(ShadowToast.getTextOfLatestToast()), 10000);
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void theOwnerWhoLogsInOnHisCirclesPageGetsItsSettings() throws Exception {
        ImApp.logIn("demo01", "demo123");
        try {
            CreateCircleActivityTest.createdTeaFriends();
            ImApp.logOut();
            TradeUsers.guest();
            CircleDetailActivity page = CreateCircleActivityTest.circlePage();
            // As a guest, the owner's page hides the settings icon, and rl_bot1 starts
            // LoginActivity.
            assertEquals(View.GONE, page.findViewById(R.id.iv_circle_set).getVisibility());
            page.findViewById(R.id.rl_bot1).performClick();
            Intent login = shadowOf(page).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            ImApp.logIn("demo01", "demo123");
            // After logging in, RESULT_OK is delivered for the login Intent. Once tv1 reads 发布话题,
            // the page must show the settings icon for the owner.
            shadowOf(page).receiveResult(login, Activity.RESULT_OK, new Intent());
            Looper.runUntil(() -> "发布话题".equals(text(page, R.id.tv1)), 10000);
            assertEquals(View.VISIBLE, page.findViewById(R.id.iv_circle_set).getVisibility());
        } finally {
            ImApp.logOut();
        }
    }
}
