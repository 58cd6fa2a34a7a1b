/*
 * Drives MainMarketActivity under Robolectric to check the title-bar menu, the magnifier on each
 * tab, the CHCI switch on the Mine tab and the floating platform switcher. Each test starts with a
 * cleared HTTP cache, running StandInServers and one area set as both the general and the mall
 * area. tearDown logs out, stops the servers and clears the application, so no login carries over
 * to the next test. The tests log in in one of two ways: logIn writes a user straight into
 * MyApplication, while signIn and one test log in through ImApp against the servers. Helpers open
 * the activity on a chosen page and read back what it started from its shadow.
 */
package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.chci.activity.MapChciActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.entity.UserIdentifys;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.seller.activity.UpLoadApplyImgActivity;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.belviro.android.mall.fragment.ShopCarFragmentTest;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall's title bar and overlays: the top-right menu (search, wish list, messages,
 * scan) and the magnifier of the Market and Shop tabs, switching a CHCI buyer to the
 * seller side (switchCharacter, toAptitudePage), and the floating platform switcher.
 */
@RunWith(RobolectricTestRunner.class)
public class MallHomeMenuTest {

    @Before
    public void setUp() throws Exception {
        // The cache is cleared before the servers start, so no response cached by an earlier test
        // is served in place of this test's server data.
        HomeFragmentTest.clearHttpCache();
        StandInServers.start();
        // The same area object goes to setAreaEntity and setMallAreaEntity, so any screen reading
        // either of them sees one district.
        AreaEntity area = new AreaEntity("bbbbbbbb010101", "西湖区", true);
        MyApplication.instance.setAreaEntity(area);
        MyApplication.instance.setMallAreaEntity(area);
    }

    @After
    public void tearDown() throws Exception {
        // tearDown runs the steps of setUp in reverse and adds the logout, leaving nothing of this
        // test in MyApplication or the cache.
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
        HomeFragmentTest.clearHttpCache();
    }

    /**
     * Builds user 1 with the given validate status and one UserIdentifys per identity. With no
     * identities passed, the list is empty rather than null. The user is marked logged in without
     * any login request. The ticket key is a new ticket issued by StandInServers for demo01.
     */
    private static void logIn(String validateStatus, String... identities) {
        User user = new User();
        user.setId(1);
        user.setValidatestatus(validateStatus);
        List<UserIdentifys> list = new ArrayList<>();
        for (String identity : identities) {
            UserIdentifys userIdentifys = new UserIdentifys();
            userIdentifys.setIdentify(identity);
            list.add(userIdentifys);
        }
        user.setUserIdentifys(list);
        MyApplication.instance.setCurrentUser(user);
        MyApplication.instance.hmtUser = new UserInfo();
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        // This flag is what the menu checks: the logged-out test flips only isLogin to make the
        // message entry ask for a login, while the user stays set.
        MyApplication.instance.isLogin = true;
    }

    /**
     * setup() takes the activity through create, start and resume. The pageNum extra picks the
     * first tab; for example, open(4) lands on the Mine page, so page() then returns 4.
     */
    private static MainMarketActivity open(int pageNum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMarketActivity.class).putExtra("pageNum", pageNum);
        return Robolectric.buildActivity(MainMarketActivity.class, intent).setup().get();
    }

    /**
     * Index of the shown tab: 0 after tapping bottom_rc, 1 after bottom_cp, 4 the Mine page, and 5
     * the seller page reached by switching character.
     */
    private static int page(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem();
    }

    /**
     * Each call taps top_iv_right again, so every entry is taken from a freshly shown menu. The
     * isShowing check makes a menu that failed to appear fail here, not later as a null view.
     */
    private static View menuEntry(MainMarketActivity activity, int id) {
        Touch.tap(activity.findViewById(R.id.top_iv_right));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView().findViewById(id);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what was
     * started after the previous call. A null result lets a test assert that a tap started
     * nothing.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void theMenuOpensSearchTheWishListMessagesAndTheScanner() {
        // Logged in and with the camera already granted, the scan entry can open the scanner
        // directly, with no permission request in between.
        logIn("ONLY_VALIDATE_MOBLIEPHONE");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainMarketActivity activity = open(0);

        View search0 = menuEntry(activity, R.id.ly_search);
        // the menu has its own page over the mall's
        assertNotNull(((View) search0.getParent()).getBackground());
        Touch.tap(search0);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The menu's search passes no pageType, while the magnifier passes "product" or "store".
        assertNull(search.getStringExtra("pageType"));

        Touch.tap(menuEntry(activity, R.id.ly_wishlist));
        assertEquals(MyWishListActivity.class.getName(), next(activity));
        Touch.tap(menuEntry(activity, R.id.ly_message));
        assertEquals(HomeActivity.class.getName(), next(activity));
        Touch.tap(menuEntry(activity, R.id.ly_scan));
        assertEquals(MipcaActivityCapture.class.getName(), next(activity));
    }

    @Test
    public void aLoggedOutBuyerLogsInFirstAndTheScannerWaitsForTheCamera() {
        // No logIn here, so the buyer is logged out: setUp logs nobody in, and the last tearDown
        // cleared MyApplication.
        MainMarketActivity activity = open(0);
        ShadowActivity shadow = shadowOf(activity);

        Touch.tap(menuEntry(activity, R.id.ly_wishlist));
        ShadowActivity.IntentForResult wishLogin = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), wishLogin.intent.getComponent().getClassName());
        // The request code tells the activity which entry to open when the login returns: 2 for
        // the wish list, 4 for messages.
        assertEquals(2, wishLogin.requestCode);
        // The login intent is still queued as a started activity. Clearing it lets next() see only
        // what the login result starts.
        shadow.clearNextStartedActivities();
        // The user is logged in before the result is delivered, so the result handler finds a user
        // and goes on to the wish list.
        logIn("ONLY_VALIDATE_EMAIL_MOBLIEPHONE");
        shadow.receiveResult(wishLogin.intent, Activity.RESULT_OK, new Intent());
        assertEquals(MyWishListActivity.class.getName(), next(activity));

        MyApplication.instance.isLogin = false;
        Touch.tap(menuEntry(activity, R.id.ly_message));
        ShadowActivity.IntentForResult messageLogin = shadow.getNextStartedActivityForResult();
        assertEquals(4, messageLogin.requestCode);
        shadow.clearNextStartedActivities();
        MyApplication.instance.isLogin = true;
        shadow.receiveResult(messageLogin.intent, Activity.RESULT_OK, new Intent());
        assertEquals(HomeActivity.class.getName(), next(activity));

        Touch.tap(menuEntry(activity, R.id.ly_scan));
        // Without the camera permission, the scan tap starts only the permission request. The null
        // check on the next line shows the scanner is not started yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Feeding back a grant under the request code the activity asked with makes it open the
        // scanner.
        activity.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MipcaActivityCapture.class.getName(), next(activity));
    }

    @Test
    public void theMagnifierSearchesProductsOnTheMarketTabAndStoresOnTheShopTab() {
        // On tab 1 the menu button top_iv_right is gone, and the magnifier top_iv_right2 searches
        // products.
        MainMarketActivity activity = open(1);
        assertEquals(View.GONE, activity.findViewById(R.id.top_iv_right).getVisibility());
        Touch.tap(activity.findViewById(R.id.top_iv_right2));
        assertEquals("product", shadowOf(activity).getNextStartedActivity().getStringExtra("pageType"));

        // bottom_sp moves to the Shop tab, where the same magnifier passes "store" instead.
        activity.findViewById(R.id.bottom_sp).performClick();
        Touch.tap(activity.findViewById(R.id.top_iv_right2));
        assertEquals("store", shadowOf(activity).getNextStartedActivity().getStringExtra("pageType"));
    }

    /** signs in as the app does, a CHCI user */
    private static void signIn(String user) throws Exception {
        // The CHCI identity is added on the server before the login, so the identities the app
        // receives at login already include it.
        StandInServers.users().find(user).getIdentifys().add("CHCI");
        ImApp.logIn(user, "demo123");
    }

    @Test
    public void aChciBuyerSwitchesToTheSellerPageAndBack() throws Exception {
        ImApp.logIn("demo02", "demo123");   // store 301's seller, a CHCI user
        MainMarketActivity activity = open(0);
        // bottom_ia is the Mine tab, page 4, where ly_order serves as the switch to the seller
        // side.
        activity.findViewById(R.id.bottom_ia).performClick();
        assertEquals(4, page(activity));
        View switchSeller = activity.findViewById(R.id.ly_order);
        assertEquals(View.VISIBLE, switchSeller.getVisibility());

        switchSeller.performClick();
        // The switch waits on the switchCharacter response before moving the pager to page 5. The
        // test therefore polls for up to 10000 rather than asserting at once.
        Looper.runUntil(() -> page(activity) == 5, 10000);
        assertEquals(1, count("/mall/storeAptitude/switchCharacter", ""));
        assertEquals("301", activity.getStoreId());
        assertEquals("卖家369", ((TextView) activity.findViewById(R.id.top_tv)).getText().toString());

        // Switching back returns to page 4 with no second request: the switchCharacter count stays
        // at 1.
        switchSeller.performClick();
        assertEquals(4, page(activity));
        assertEquals(1, count("/mall/storeAptitude/switchCharacter", ""));
    }

    @Test
    public void aBuyerWithoutAShopIsOfferedTheApplication() throws Exception {
        // demo01 has the CHCI identity but no store, so the switch answers with the apply prompt
        // instead of the seller page.
        signIn("demo01");
        MainMarketActivity activity = open(4);
        activity.findViewById(R.id.ly_order).performClick();
        // The prompt comes after the server answers. The test waits until a showing popup contains
        // bt_submit, not just any popup.
        Looper.runUntil(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.bt_submit) != null;
        }, 10000);
        View prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("您还未申请开店", ((TextView) prompt.findViewById(R.id.tv_prompt)).getText().toString());
        // the prompt stands above its buttons
        ShopCarFragmentTest.layOut(prompt);
        assertTrue(HomeFragmentTest.y(prompt.findViewById(R.id.tv_prompt)) < HomeFragmentTest.y(prompt.findViewById(R.id.bt_submit)));
        // Submitting asks toAptitudePage once and then starts UpLoadApplyImgActivity with
        // switchUserState "a" and APPLY. The pager stays on page 4.
        prompt.findViewById(R.id.bt_submit).performClick();
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpLoadApplyImgActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("a", apply.getStringExtra("switchUserState"));
        assertEquals("APPLY", apply.getStringExtra("APPLY_OR_REFUSE"));
        assertEquals(1, count("/mall/storeAptitude/toAptitudePage", ""));
        assertEquals(4, page(activity));
    }

    @Test
    public void theSwitchIsHiddenForABuyerWithoutTheChciIdentity() {
        // With HMT as the only identity and no CHCI, ly_order stays GONE on the Mine page.
        logIn("ONLY_VALIDATE_MOBLIEPHONE", "HMT");
        MainMarketActivity activity = open(4);
        assertEquals(4, page(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ly_order).getVisibility());
    }

    @Test
    public void theFloatingSwitcherOpensAPlatformOnlyWhileItIsOpen() {
        MainMarketActivity activity = open(0);
        // While the switcher is closed, even a direct performClick on ly_go_shop starts nothing.
        activity.findViewById(R.id.ly_go_shop).performClick();
        assertNull(next(activity));
        // it floats above the bottom tabs: 首页 is touched on its own place, and the switcher stays closed
        android.support.v4.view.ViewPager pages = activity.findViewById(R.id.viewPager);
        // Touch.tap hits by screen position. Landing on tabs 1 and then 0 shows the taps reach the
        // bottom tabs and not the floating switcher, and ly_container stays GONE.
        Touch.tap(activity.findViewById(R.id.bottom_cp));
        assertEquals(1, pages.getCurrentItem());
        Touch.tap(activity.findViewById(R.id.bottom_rc));
        assertEquals(0, pages.getCurrentItem());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.ly_container).getVisibility());

        // iv_go opens the switcher. Each entry then starts its screen: MallActivity with home
        // "mall", then MapChciActivity, and LoginActivity for the hmt entry while nobody is logged
        // in.
        Touch.tap(activity.findViewById(R.id.iv_go));
        Touch.tap(activity.findViewById(R.id.ly_go_shop));
        Intent mall = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals("mall", mall.getStringExtra("home"));
        Touch.tap(activity.findViewById(R.id.ly_go_terminal));
        assertEquals(MapChciActivity.class.getName(), next(activity));
        Touch.tap(activity.findViewById(R.id.ly_go_hmt));
        assertEquals(LoginActivity.class.getName(), next(activity));

        // A second tap on iv_go closes the switcher again, and ly_go_shop goes back to starting
        // nothing.
        Touch.tap(activity.findViewById(R.id.iv_go));
        activity.findViewById(R.id.ly_go_shop).performClick();
        assertNull(next(activity));
    }
}
