/*
 * Sends JPush broadcasts through the Robolectric application, with the screen state set on the
 * shadow PowerManager, and checks which activity the receiver starts, if any. The lock card's tap
 * and the stock-right success page are then driven directly. Finish events posted on the default
 * EventBus are counted by a Finishes subscriber. It is registered only in the test that needs it,
 * and tearDown unregisters it after every test.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.belviro.android.data.event.EBCommEvent;
import com.belviro.android.news.activity.MyCenterActivity;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A JPush notice while the screen is off shows the lock-screen card, whose
 * prompt opens the personal centre; the stock-right success page closes its flow on every way out.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects each EBCommEvent.ActFinsh posted while the subscriber is registered; its size is
     * the number of finish events seen so far.
     */
    private final List<Object> finishes = new ArrayList<Object>();

    public class Finishes {
        @Subscribe
        public void on(EBCommEvent.ActFinsh event) {
            finishes.add(event);
        }
    }

    private final Finishes subscriber = new Finishes();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
    }

    /** JPush's broadcasts carry the app's package as their category */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()));
        // Running the main looper's queue delivers the broadcast to receivers before the test
        // reads the started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPushWithTheScreenOffShowsTheCardThatOpensTheCentre() {
        // The screen is off, the condition under which a notice brings up the lock card.
        shadowOf((PowerManager) app.getSystemService(Application.POWER_SERVICE)).turnScreenOn(false);
        broadcast("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), card.getComponent().getClassName());

        // The card is built from the very intent the receiver started, so any extras it carries
        // reach the activity.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, card).setup().get();
        // Tapping the prompt starts MyCenterActivity and finishes the card.
        Touch.tap(lock.findViewById(R.id.tv_lock));
        assertEquals(MyCenterActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void noCardWhileTheScreenIsOnOrForOtherBroadcasts() {
        // There are two cases: a notice with the screen on, and a MESSAGE_RECEIVED broadcast with
        // the screen off. Neither may start anything, so the single null check covers both.
        shadowOf((PowerManager) app.getSystemService(Application.POWER_SERVICE)).turnScreenOn(true);
        broadcast("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        shadowOf((PowerManager) app.getSystemService(Application.POWER_SERVICE)).turnScreenOn(false);
        broadcast("cn.jpush.android.intent.MESSAGE_RECEIVED");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void stockRightSuccessClosesItsFlowByButtonAndByBackKey() {
        EventBus.getDefault().register(subscriber);
        StockRightSuccessActivity done = Robolectric.buildActivity(StockRightSuccessActivity.class).setup().get();
        // The complete button posts one finish event and closes the page.
        done.findViewById(R.id.tv_complete).performClick();
        assertEquals(1, finishes.size());
        assertTrue(done.isFinishing());

        StockRightSuccessActivity back = Robolectric.buildActivity(StockRightSuccessActivity.class).setup().get();
        // The back key does the same, bringing the count to two; onKeyDown is called directly with
        // a down event.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, finishes.size());
        assertTrue(back.isFinishing());
    }
}
