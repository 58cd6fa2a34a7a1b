/*
 * Opens MainMarketActivity under Robolectric with StandInServers running and 西湖区 set as both the
 * app area and the mall area. It then follows the activity's tabs and title. The tests check three
 * things. The cart tab sends a logged-out user to LoginActivity and, once logged in, shows a
 * verification dialog. The area picked from the title reaches the product search. Back retraces
 * the visited tabs before a second press at the first tab finishes the activity. Teardown stops
 * the servers and clears the application state.
 */
package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.hmt.domain.UserInfo;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Open the native mall: the starting tab, the cart tab behind login and phone
 * verification, and the mall's own back stack with the double back to exit; the
 * area chosen from the title is the mall area of the mall's requests.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMarketActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // One AreaEntity fills both settings, so the title and the mall requests start from the
        // same area.
        AreaEntity area = new AreaEntity("bbbbbbbb010101", "西湖区", true);
        MyApplication.instance.setAreaEntity(area);
        MyApplication.instance.setMallAreaEntity(area);
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    private static MainMarketActivity open(Intent intent) {
        return Robolectric.buildActivity(MainMarketActivity.class, intent).setup().get();
    }

    private static Intent mall() {
        return new Intent(RuntimeEnvironment.getApplication(), MainMarketActivity.class);
    }

    /**
     * The pager's current item is the tab index, 0 being the first tab.
     */
    private static int page(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.top_tv)).getText().toString();
    }

    @Test
    public void theCartTabAsksALoggedOutBuyerToLogInAndThenToVerifyThePhone() {
        MainMarketActivity activity = open(mall());
        assertEquals(0, page(activity));
        assertEquals("西湖区", title(activity));

        // bottom_ac is the cart tab. While logged out, it starts LoginActivity for a result
        // instead of switching page.
        activity.findViewById(R.id.bottom_ac).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // clickPosition tells the login result which tab to open afterwards.
        assertEquals("ac", login.getStringExtra("clickPosition"));
        assertEquals(0, page(activity));

        // Leave the application logged in as a completed login would: a user with validatestatus
        // ALL_NO_VALIDATE, no identities, an empty UserInfo and a ticket issued for demo01.
        User user = new User();
        user.setId(1);
        user.setValidatestatus("ALL_NO_VALIDATE");
        user.setUserIdentifys(new ArrayList<>());
        MyApplication.instance.setCurrentUser(user);
        MyApplication.instance.hmtUser = new UserInfo();
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        MyApplication.instance.isLogin = true;
        // Returning clickPosition ac after login moves to tab 3, the cart, titled 购物车.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("clickPosition", "ac"));
        assertEquals(3, page(activity));
        assertEquals("购物车", title(activity));
        Dialog verify = ShadowDialog.getLatestDialog();
        assertTrue(verify.isShowing());

        // giving up the verification goes back home
        verify.findViewById(R.id.tv_cancel).performClick();
        assertFalse(verify.isShowing());
        assertEquals(0, page(activity));
    }

    @Test
    public void theAreaChosenInTheMallIsTheAreaItsSearchSends() throws Exception {
        MainMarketActivity activity = open(mall());
        // rl_top, the title bar, starts MallChangeAddressActivity for a result.
        activity.findViewById(R.id.rl_top).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MallChangeAddressActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's result carries the area, its layer as addressUrl and its name as lastName.
        // After it, the title shows 上城区.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("areaEntity", new AreaEntity("bbbbbbbb010102", "上城区", true))
                .putExtra("addressUrl", "bbbbbbbb010102").putExtra("lastName", "上城区"));
        assertEquals("上城区", title(activity));

        // top_iv_right opens a popup window whose ly_search entry starts SearchActivity.
        activity.findViewById(R.id.top_iv_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ly_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.ed_search)).setText("龙井");
        word(search.getWindow().getDecorView(), "搜索").performClick();
        // Wait for any searchProduct request, then check that one carries the layer picked above,
        // bbbbbbbb010102, rather than the starting bbbbbbbb010101.
        Looper.runUntil(() -> StandInServers.http().getRequestLog().stream().anyMatch(l -> l.contains(" /mall/product/searchProduct ")), 10000);
        assertTrue(StandInServers.http().getRequestLog().stream()
                .anyMatch(l -> l.contains(" /mall/product/searchProduct ") && l.contains("areaLayer=bbbbbbbb010102")));
    }

    @Test
    public void theStartTabComesFromTheCallerAndBackWalksTheVisitedTabsBeforeExiting() {
        // The pageNum extra picks the tab the activity opens on.
        assertEquals(2, page(open(mall().putExtra("pageNum", 2))));

        MainMarketActivity activity = open(mall());
        // Visiting tab 1 and then tab 2 leaves both on the mall's own history.
        activity.findViewById(R.id.bottom_cp).performClick();
        activity.findViewById(R.id.bottom_sp).performClick();
        assertEquals(2, page(activity));
        // Each back returns to the tab visited before, and at tab 0 the activity is still open.
        activity.onBackPressed();
        assertEquals(1, page(activity));
        activity.onBackPressed();
        assertEquals(0, page(activity));
        assertFalse(activity.isFinishing());

        // At tab 0 with no history left, the first back only shows the exit-prompt toast and the
        // second finishes.
        activity.onBackPressed();
        assertEquals("再按一次退出鸿蒙云商城", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
