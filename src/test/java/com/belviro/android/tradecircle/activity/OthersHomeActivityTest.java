package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/**
 * TRADECIRCLE-35: another user's home (OthersHomeActivity, user/getUser.do): he is followed and
 * unfollowed (followPeple/follow.do, cancelFollow.do), and "资料" opens his profile.
 */
@RunWith(RobolectricTestRunner.class)
public class OthersHomeActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        TradeUsers.loggedIn(false);
        reply("/user/getUser.do", "{\"state\":0,\"resInfo\":{\"user\":{\"name\":\"wang\",\"nickname\":\"老王\",\"ifFollow\":false}}}");
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    @Test
    public void anotherUserIsShownFollowedUnfollowedAndHisProfileOpened() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersHomeActivity.class).putExtra("userName", "wang");
        OthersHomeActivity activity = Robolectric.buildActivity(OthersHomeActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.my_name);
        Looper.runUntil(() -> "老王".equals(name.getText().toString()), 10000);
        assertTrue(last("/user/getUser.do").contains("userName=wang"));
        TextView follow = activity.findViewById(R.id.id_follow);
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        Looper.runUntil(() -> "已关注".equals(follow.getText().toString()), 10000);
        assertTrue(last("/phone/followPeple/follow.do").contains("befollowName=wang"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        follow.performClick();
        Looper.runUntil(() -> "关注".equals(follow.getText().toString()), 10000);
        assertTrue(last("/phone/followPeple/cancelFollow.do").contains("befollowName=wang"));

        activity.findViewById(R.id.id_info).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoServiceProviderActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("wang", profile.getStringExtra("userName"));
    }
}
