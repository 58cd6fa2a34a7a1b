package com.belviro.android.tradecircle.fragment;

import static com.belviro.android.tradecircle.TradeServer.reply;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.tradecircle.Screens;
import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.android.tradecircle.activity.CreateCircleActivity;
import com.belviro.android.tradecircle.activity.ExhibitionActivity;
import com.belviro.android.tradecircle.activity.MyCreateActivity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TRADECIRCLE-30: the "我的" page (MeFragment on the hub's third page) for a CHCI user: profile,
 * follow counts (followPeple/getCount.do), badges (tipsBadge/getMy.do) and the menu rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private static final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        TradeUsers.loggedIn(true);
        reply("/phone/followPeple/getCount.do", "{\"state\":0,\"resInfo\":{\"myFollowcount\":4,\"beFollowcount\":6}}");
        reply("/phone/tipsBadge/getMy.do", "{\"state\":0,\"resInfo\":{\"tipsBadges\":["
                + "{\"type\":0,\"count\":2},{\"type\":3,\"count\":4},{\"type\":5,\"count\":1}]}}");
    }

    @After
    public void tearDown() {
        screens.closeAll();
        StandInServers.stop();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void myPageShowsProfileCountsBadgesAndMenu() throws Exception {
        ExhibitionActivity hub = screens.open(ExhibitionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExhibitionActivity.class).putExtra("pageNum", 2));
        View page = hub.getWindow().getDecorView();
        Looper.runUntil(() -> "4".equals(text(page, R.id.concerning)) && "5".equals(text(page, R.id.redpoint2)), 10000);
        assertEquals("6", text(page, R.id.concerned));
        assertEquals(View.VISIBLE, page.findViewById(R.id.redpoint1).getVisibility());
        assertEquals("老王", text(page, R.id.my_name));
        assertEquals("会员名:wang", text(page, R.id.briefing));

        page.findViewById(R.id.rl_6).performClick();
        Intent created = shadowOf(hub).getNextStartedActivity();
        assertEquals(MyCreateActivity.class.getName(), created.getComponent().getClassName());
        assertEquals("MyCreate", created.getStringExtra("type"));
        page.findViewById(R.id.rl_8).performClick();
        assertEquals(CreateCircleActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
