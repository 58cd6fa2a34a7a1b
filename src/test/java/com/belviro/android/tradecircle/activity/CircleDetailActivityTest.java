package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.hmt.ImApp;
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
 * TRADECIRCLE-9: a circle's page (CircleDetailActivity: topics from circleSubject/getByCircle.do,
 * the bottom bar by login and role); TRADECIRCLE-7: following it from the follow popup
 * (circleFollow/follow.do); TRADECIRCLE-8: the join entry (getJoinAuthority.do, then
 * RequestAddCircleActivity); TRADECIRCLE-10: quitting (circleMember/signOut.do) and dissolving
 * (circle/disMiss.do) from the "更多" popup.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        TradeUsers.guest();
        list("/phone/circleSubject/getByCircle.do",
                "{\"id\":\"41\",\"title\":\"春茶\",\"circleid\":\"7\",\"createtime\":\"1500000000000\"},"
                + "{\"id\":\"42\",\"title\":\"秋茶\",\"circleid\":\"7\",\"createtime\":\"1500000000000\"}");
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private static CircleDetailActivity open(String role) {
        return open(role, 7);
    }

    private static CircleDetailActivity open(String role, int id) {
        CircleVo circle = new CircleVo();
        circle.setId(id);
        circle.setName("茶友");
        circle.setCreatetime("1500000000000");
        circle.setIsFollow(false);
        circle.setFollowNum(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class)
                .putExtra("circleVo", circle).putExtra("userRole", role);
        return Robolectric.buildActivity(CircleDetailActivity.class, intent).setup().get();
    }

    private static String text(CircleDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static boolean broadcast(String action) {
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
        assertTrue(asked, asked.contains("circleId=7") && asked.contains("pageSize=12") && asked.contains("contendSize=100"));
        assertEquals("茶友", text(activity, R.id.tv_circle_name));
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
        CreateCircleActivityTest.createdTeaFriends(R.id.bt_join3);
        ImApp.logOut();
        ImApp.logIn("demo02", "demo123");
        try {
            String id = StandInServers.http().getRecords("/exhibition/phone/circle").get(0).get("id");
            CircleDetailActivity activity = open(null, Integer.parseInt(id));
            activity.findViewById(R.id.rl_bot2).performClick();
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
        activity.findViewById(R.id.rl_bot2).performClick();
        PopupWindow follow = popup();
        assertEquals("关注", ((TextView) follow.getContentView().findViewById(R.id.tv_pup1)).getText().toString());
        follow.getContentView().findViewById(R.id.rl_pup1).performClick();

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

        Looper.runUntil(activity::isFinishing, 10000);
        assertTrue(last("/phone/circleMember/signOut.do").contains("circleId=7"));
        assertTrue(requests("/phone/circle/disMiss.do").isEmpty());
        assertEquals("已退出圈子", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMasterDissolvesTheCircleAndTellsTheOtherScreens() throws Exception {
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
}
