/*
 * Checks the module menu on MainActivity's home page. Tapping the logo view opens a popup whose
 * entries start other activities, one of them LoginActivity for result code 1, and a separate area
 * starts VideoMainActivity. StandInServers run once for the whole class. One test sends a raw down
 * and up touch pair at the logo's centre, so the tap goes through the window's own touch dispatch
 * rather than a direct click. NoDoubleClickUtils is reset before each logo tap, since the menu is
 * opened more than once in a test.
 */
package com.belviro.android.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.video.view.VideoMainActivity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The butterfly home page's module menu, on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HuDieFragmentTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once per class, so all tests here share one server state.
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void theLogoMenuOpensTheModules() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops activities started during setup, so getNextStartedActivity returns the one the tap
        // starts.
        shadowOf(main).clearNextStartedActivities();

        View menu = openMenu(main);
        Touch.tap(menu.findViewById(R.id.rl_shop));
        // The shop entry starts MainMarketActivity directly, with no login in between.
        assertEquals(MainMarketActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 云说 needs a login: the login screen opens for result 1.
        Touch.tap(openMenu(main).findViewById(R.id.rl_yunshuo));
        IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is started with result code 1, for the page to handle on return.
        assertEquals(1, login.requestCode);
    }

    /** On a 540x960 screen the page also moves the logo down (HuDieFragment.adapation). */
    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void theLogoShowsAndATapOnItOpensTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View logo = main.findViewById(R.id.gif_view);
        // A positive size on both axes shows the logo was laid out, not left at zero.
        assertTrue(logo.getWidth() > 0 && logo.getHeight() > 0);
        assertTrue(main.findViewById(R.id.iv_new_main_logo_bg).getWidth() > 0);

        int[] at = new int[2];
        logo.getLocationInWindow(at);
        // The touch point is the logo's centre in window coordinates: its location plus half its
        // size, e.g. a 100 by 80 logo at (220, 300) gives (270, 340).
        float x = at[0] + logo.getWidth() / 2f;
        float y = at[1] + logo.getHeight() / 2f;
        // Reset right before the touch pair, as openMenu does, so the double-click guard lets it
        // through.
        NoDoubleClickUtils.initLastClickTime();
        long now = SystemClock.uptimeMillis();
        View window = main.getWindow().getDecorView();
        // DOWN and UP share one point and are 50 ms apart, a short tap routed from the decor view
        // down to the logo.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs work the click posted, such as showing the popup, before the popup is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // the menu has its own page over the tabs under it
        assertTrue(menu.getContentView().getBackground() != null);
    }

    @Test
    public void theVideoAreaOpensTheVideoBox() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        Touch.tap(main.findViewById(R.id.view_video));
        assertEquals(VideoMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static View openMenu(MainActivity main) {
        NoDoubleClickUtils.initLastClickTime();
        Touch.tap(main.findViewById(R.id.gif_view));
        // The most recent popup in the application is taken to be the menu just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
