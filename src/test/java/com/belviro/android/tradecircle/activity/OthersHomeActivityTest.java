package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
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
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private static TextView followOf(String userName) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersHomeActivity.class).putExtra("userName", userName);
        OthersHomeActivity activity = Robolectric.buildActivity(OthersHomeActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.my_name);
        Looper.runUntil(() -> "演示用户二".equals(name.getText().toString()), 10000);
        return activity.findViewById(R.id.id_follow);
    }

    @Test
    public void anotherUserIsShownFollowedUnfollowedAndHisProfileOpened() throws Exception {
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            TextView follow = followOf("demo02");
            assertTrue(last("/user/getUser.do").contains("userName=demo02"));
            assertEquals("关注", follow.getText().toString());

            follow.performClick();
            Looper.runUntil(() -> "已关注".equals(follow.getText().toString()), 10000);
            assertTrue(last("/phone/followPeple/follow.do").contains("befollowName=demo02"));
            assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
            TextView again = followOf("demo02");
            assertEquals("已关注", again.getText().toString());
            again.performClick();
            Looper.runUntil(() -> "关注".equals(again.getText().toString()), 10000);
            assertTrue(last("/phone/followPeple/cancelFollow.do").contains("befollowName=demo02"));
            TextView unfollowed = followOf("demo02");
            assertEquals("关注", unfollowed.getText().toString());

            OthersHomeActivity activity = (OthersHomeActivity) unfollowed.getContext();
            activity.findViewById(R.id.id_info).performClick();
            Intent profile = shadowOf(activity).getNextStartedActivity();
            assertEquals(NoServiceProviderActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals("demo02", profile.getStringExtra("userName"));
        } finally {
            ImApp.logOut();
        }
    }
}
