package com.belviro.android.tradecircle.fragment;

import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.seed;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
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
 * The "我的" page (MeFragment on the hub's third page) for a CHCI user: profile,
 * follow counts (followPeple/getCount.do), badges (tipsBadge/getMy.do) and the menu rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /**
     * Shared across tests so tearDown can close whatever the test opened.
     */
    private static final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        // a CHCI user, as the back office made him
        StandInServers.users().find("demo01").getIdentifys().add("CHCI");
        ImApp.logIn("demo01", "demo123");
        // demo01 follows demo02 and demo03; demo02 follows demo01
        seed("{\"lists\":{\"/exhibition/phone/followPeple/follow.do\":\"follows\"},\"data\":{\"follows\":["
                + "{\"userName\":\"demo01\",\"befollowName\":\"demo02\"},{\"userName\":\"demo01\",\"befollowName\":\"demo03\"},"
                + "{\"userName\":\"demo02\",\"befollowName\":\"demo01\"}]}}");
        // Three badge types with counts 2, 4 and 1 are served for the page's red points.
        list("/phone/tipsBadge/getMy.do", "{\"type\":0,\"count\":2},{\"type\":3,\"count\":4},{\"type\":5,\"count\":1}");
    }

    @After
    public void tearDown() throws Exception {
        screens.closeAll();
        ImApp.logOut();
        StandInServers.stop();
    }

    private static String text(View page, int id) {
        // Reads a TextView's text by id anywhere under the given view.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void myPageShowsProfileCountsBadgesAndMenu() throws Exception {
        ExhibitionActivity hub = screens.open(ExhibitionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExhibitionActivity.class).putExtra("pageNum", 2));
        // The fragment's views are found through the window's decor view, which holds every view
        // of the hub's pages.
        View page = hub.getWindow().getDecorView();
        // Both the follow count and the badge load are asynchronous, so the wait covers one value
        // from each before anything else is checked.
        Looper.runUntil(() -> "2".equals(text(page, R.id.concerning)) && "5".equals(text(page, R.id.redpoint2)), 10000);
        assertEquals("1", text(page, R.id.concerned));
        assertEquals(View.VISIBLE, page.findViewById(R.id.redpoint1).getVisibility());
        assertEquals("演示用户一", text(page, R.id.my_name));
        // The briefing line prefixes the user name with 会员名:.
        assertEquals("会员名:demo01", text(page, R.id.briefing));

        page.findViewById(R.id.rl_6).performClick();
        Intent created = shadowOf(hub).getNextStartedActivity();
        assertEquals(MyCreateActivity.class.getName(), created.getComponent().getClassName());
        // The menu row opens MyCreateActivity with type "MyCreate" as a string extra.
        assertEquals("MyCreate", created.getStringExtra("type"));
        page.findViewById(R.id.rl_8).performClick();
        assertEquals(CreateCircleActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
