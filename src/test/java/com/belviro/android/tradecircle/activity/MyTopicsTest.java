package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TRADECIRCLE-33: my topics (MyReleaExhibitsActivity, circleSubject/getMy.do) and my favourites
 * (MyFavriteExhibitsActivity, circleSubject/getCollect.do); a favourite opens the collected topic
 * (subjectId), not the favourite record.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTopicsTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        TradeUsers.loggedIn(false);
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private static <T extends Activity> ListView listed(T activity) throws Exception {
        ListView lv = activity.findViewById(R.id.listview);
        Looper.runUntil(() -> count(lv) == 1, 10000);
        return lv;
    }

    @Test
    public void myTopicsAreListedAndOneIsRead() throws Exception {
        list("/phone/circleSubject/getMy.do", "{\"id\":\"41\",\"title\":\"春茶\",\"createtime\":\"1500000000000\"}");
        MyReleaExhibitsActivity activity = Robolectric.buildActivity(MyReleaExhibitsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyReleaExhibitsActivity.class)).setup().get();
        ListView lv = listed(activity);
        assertTrue(last("/phone/circleSubject/getMy.do").contains("pageSize=15"));
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(41, read.getIntExtra("subjectId", 0));
    }

    @Test
    public void aFavouriteOpensTheCollectedTopic() throws Exception {
        list("/phone/circleSubject/getCollect.do",
                "{\"id\":\"900\",\"subjectId\":\"41\",\"title\":\"春茶\",\"createtime\":\"1500000000000\"}");
        MyFavriteExhibitsActivity activity = Robolectric.buildActivity(MyFavriteExhibitsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFavriteExhibitsActivity.class)).setup().get();
        ListView lv = listed(activity);
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        assertEquals(41, shadowOf(activity).getNextStartedActivity().getIntExtra("subjectId", 0));
    }
}
