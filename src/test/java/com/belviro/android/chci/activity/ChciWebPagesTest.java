/*
 * Drives the site portal screen and the generic site page screen under Robolectric against the
 * StandInServers servers. It checks which URL each WebView loads, which intents taps and script
 * bridge calls start, and how being logged in changes the loaded URL. setUp starts the servers,
 * sets the current area and resets the double-click guard before each test. tearDown stops the
 * servers and clears the user, so login state set in one test does not carry into the next. The
 * helpers login, loaded and page rely on the servers already being started by setUp.
 */
package com.belviro.android.chci.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web site portal (ChciActivity, with its "more" menu) and the
 * generic site web page (ChciSearchActivity) with its JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class ChciWebPagesTest {

    @Before
    public void setUp() throws Exception {
        // Started first, because login() asks the StandInServers user store for a ticket and the
        // screens request their pages from these servers.
        StandInServers.start();
        // The portal reads the current area when it is created. The area's layer becomes the layer
        // query parameter of the home URL, and its name becomes the title that the first test
        // asserts.
        MyApplication.instance.setAreaEntity(new AreaEntity("bbbbbbbb010101", "西湖区", true));
        // Resets the double-click guard's last click time, so the first tap of a test is not
        // dropped as a repeat of a tap from an earlier test.
        NoDoubleClickUtils.initLastClickTime();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        // Undoes login(), so the next test starts logged out.
        MyApplication.instance.clearUser();
    }

    /**
     * Puts the application into a logged-in state as demo01, using a new ticket, the matching user
     * record and the isLogin flag. Screens read this state when they are built, so call it before
     * building the activity.
     */
    private static void login() {
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        MyApplication.instance.hmtUser = StandInServers.users().find("demo01");
        MyApplication.instance.isLogin = true;
    }

    private static String loaded(android.app.Activity activity, int webId) {
        // Robolectric's WebView shadow records the URL passed to it without rendering anything, so
        // the test compares URLs rather than page content.
        return shadowOf((WebView) activity.findViewById(webId)).getLastLoadedUrl();
    }

    @Test
    public void thePortalShowsTheCurrentAreasSitesAndOpensTheSearchPage() {
        ChciActivity activity = Robolectric.buildActivity(ChciActivity.class).setup().get();
        // With layer bbbbbbbb010101 set in setUp, the home URL is the mobile host followed by
        // /index4app.vhtm?layer=bbbbbbbb010101.
        assertEquals(MyApplication.CHCI_MOBILE_HOST + "/index4app.vhtm?layer=bbbbbbbb010101", loaded(activity, R.id.home_webview));
        assertEquals("西湖区", ((TextView) activity.findViewById(R.id.top_tv)).getText().toString());

        Touch.tap(activity.findViewById(R.id.iv_search));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChciSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(MyApplication.CHCI_MOBILE_HOST + "/searchSpace.vhtm", search.getStringExtra("url"));

        // telephone is called directly, as the page's script would call it. The main looper is
        // idled before the dial intent is read, so the intent is only expected after the queued
        // work has run.
        activity.telephone("0571-80000001");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-80000001", dial.getDataString());
        Touch.tap(activity.findViewById(R.id.ly_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePortalsTerminalEntryOpensTheAdminSiteThroughTheLogin() {
        login();
        ChciActivity activity = Robolectric.buildActivity(ChciActivity.class).setup().get();
        Touch.tap(activity.findViewById(R.id.iv_more));
        // The more menu is a PopupWindow outside the activity's view tree, so it is fetched from
        // the application shadow rather than with findViewById.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.message).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri uri = browser.getData();
        // The URL is rebuilt without its query, so only the scheme, host and path are compared
        // with LOGIN_HOST2 + /jump.do. The query parameters are checked one by one below.
        assertEquals(MyApplication.LOGIN_HOST2 + "/jump.do", uri.getScheme() + "://" + uri.getAuthority() + uri.getPath());
        assertEquals(MyApplication.instance.getTicketKey(), uri.getQueryParameter("ticketKey"));
        assertEquals(MyApplication.CHCI_MOBILE_ADMIN_HOST, uri.getQueryParameter("url"));
    }

    private static ChciSearchActivity page(String url) {
        // The page URL is passed in the url extra, the same extra that the portal's search button
        // sets.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChciSearchActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(ChciSearchActivity.class, intent).setup().get();
    }

    @Test
    public void aSitePageIsOpenedThroughTheLoginJumpWhenLoggedIn() {
        String card = MyApplication.CHCI_MOBILE_HOST + "/myCard.vhtm";
        // Logged out, the page loads the site URL itself. startsWith allows for anything the page
        // appends to it.
        assertTrue(loaded(page(card), R.id.home_webview).startsWith(card));

        login();
        // Logged in, the same URL is wrapped. The page loads /sso/jump.do with the ticket as SSOID
        // and the site URL as the url parameter.
        Uri jump = Uri.parse(loaded(page(card), R.id.home_webview));
        assertEquals("/sso/jump.do", jump.getPath());
        assertEquals(MyApplication.instance.getTicketKey(), jump.getQueryParameter("SSOID"));
        assertTrue(jump.getQueryParameter("url").startsWith(card));
    }

    @Test
    public void theSitePagesScriptCallsDialShareByMailAndGoBack() {
        ChciSearchActivity activity = page(MyApplication.CHCI_MOBILE_HOST + "/myCard.vhtm");
        activity.telephone("13800000001");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("tel:13800000001", shadowOf(activity).getNextStartedActivity().getDataString());

        // Sharing by SMS puts the picture URL into the sms_body extra. Sharing by EMAIL, below,
        // starts an ACTION_VIEW intent instead.
        activity.sharePicTo("SMS", "http://127.0.0.1/card.png");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertTrue(sms.getStringExtra("sms_body").contains("http://127.0.0.1/card.png"));

        activity.sharePicTo("EMAIL", "http://127.0.0.1/card.png");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // backFun is the script's back call. The activity is only checked after the looper idles,
        // because the finish happens in queued work.
        activity.backFun();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
