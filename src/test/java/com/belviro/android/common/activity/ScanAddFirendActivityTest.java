package com.belviro.android.common.activity;

import static com.belviro.android.common.activity.LoginActivityTest.WAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belviro.android.common.service.LoginService;
import com.belviro.android.hmt.activity.AddFriendActivity;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding a friend from a scanned card, logged in: the card comes over IM. */
@RunWith(RobolectricTestRunner.class)
public class ScanAddFirendActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @After
    public void logout() throws Exception {
        LoginActivityTest.logOut();
    }

    @Test
    public void aScannedStrangerIsShownAndCanBeAdded() throws Exception {
        // The login runs through the service itself: it is built with the name and password
        // extras, created and sent one start command, then the test waits until
        // AutoLoginTest.loggedIn holds.
        Intent login = new Intent(RuntimeEnvironment.getApplication(), LoginService.class)
                .putExtra("NAME", "demo01").putExtra("PWD", "demo123");
        Robolectric.buildService(LoginService.class, login).create().startCommand(0, 1);
        Looper.runUntil(AutoLoginTest::loggedIn, WAIT);

        // The card gets only a userId extra; the nickname appears later, so the test waits for it.
        ScanAddFirendActivity card = Robolectric.buildActivity(ScanAddFirendActivity.class,
                new Intent().putExtra("userId", "demo02")).setup().get();
        TextView nickname = card.findViewById(R.id.tv_nickname);
        Looper.runUntil(() -> "演示用户二".equals(nickname.getText().toString()), WAIT);
        // a stranger's card has no phone (a friend's only); 返回 heads it
        assertFalse(card.findViewById(R.id.tv_tel).isShown());
        // Window y coordinates: the back row must sit above the nickname.
        int[] back = new int[2];
        int[] name = new int[2];
        card.findViewById(R.id.rl_back).getLocationInWindow(back);
        nickname.getLocationInWindow(name);
        assertTrue(back[1] < name[1]);
        // each value stands right of its word, on the word's line
        View row = card.findViewById(R.id.tv_user_name);
        TextView word = row.findViewById(R.id.tv_title);
        TextView value = row.findViewById(R.id.tv_detail);
        assertEquals("演示用户二", value.getText().toString());
        // Same top and the word's right edge at or left of the value's left edge put the value on
        // the word's line, to its right.
        assertEquals(word.getTop(), value.getTop());
        assertTrue(word.getRight() <= value.getLeft());
        Button add = card.findViewById(R.id.bt_add_friend);
        assertEquals("加好友", add.getText().toString());

        // Tapping 加好友 starts AddFriendActivity with the whole UserInfo as a Serializable extra and
        // hasInfo set to true.
        Touch.tap(add);
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("demo02", ((UserInfo) next.getSerializableExtra("userInfo")).getUserid());
        assertEquals(true, next.getBooleanExtra("hasInfo", false));
        // The back row finishes the card screen.
        Touch.tap(card.findViewById(R.id.rl_back));
        assertTrue(card.isFinishing());
    }
}
