/*
 * Runs SplashActivity and checks where it leads, keyed on the guide_activity string in the my_pref
 * shared preferences. With no stored value the splash starts GuideActivity at once, whose last
 * page's button opens MainActivity and stores false. With false stored and two permissions
 * granted, MainActivity starts only after the looper passes the splash delay, and not at all if
 * the splash is left first.
 */
package com.belviro.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.news.activity.MainActivity;
import com.example.com.belviro.R;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: splash, the guide on a first run, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Robolectric builds a fresh application for each test, so a preference written in one test is
     * absent in the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartShowsTheGuideWhoseLastButtonOpensTheMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The guide is started right away, before the looper is advanced.
        Intent guideIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pages = guide.findViewById(R.id.guidePages);
        // Three pages; setCurrentItem(2, false) jumps to the last one without smooth scrolling.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2, false);
        Looper.advance(100);
        // the last page's button (shown there only) says what it does
        TextView enter = null;
        // Every page holds a page_into view; the loop keeps the one that is shown, which is the
        // last page's.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View into = pages.getChildAt(i).findViewById(R.id.page_into);
            enter = into.isShown() ? (TextView) into : enter;
        }
        assertEquals("立即体验", enter.getText().toString());
        Touch.tap(enter);
        Looper.advance(100);

        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The default true is returned for a missing key, so reading false shows the guide stored
        // it.
        assertEquals("false", app.getSharedPreferences("my_pref", 0).getString("guide_activity", "true"));
    }

    @Test
    public void laterStartOpensTheMainScreenAfterTheSplashDelay() {
        // Marks the guide as seen and grants GET_ACCOUNTS and coarse location up front.
        app.getSharedPreferences("my_pref", 0).edit().putString("guide_activity", "false").commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts before the delay.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // After 3000 on the looper clock the main screen's intent appears; building MainActivity
        // from it checks that it sets up without error.
        Looper.advance(3000);

        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    @Test
    public void leavingDuringTheSplashDelayOpensNothing() {
        app.getSharedPreferences("my_pref", 0).edit().putString("guide_activity", "false").commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Leaving 1000 into the delay and destroying the activity must drop the pending start:
        // nothing starts even once the full delay has passed.
        Looper.advance(1000);
        splash.onBackPressed();
        controller.pause().stop().destroy();

        Looper.advance(3000);

        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
