package com.belviro.android.chci.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.FengyunActivity;
import com.belviro.android.hmt.entity.FengyunUserEntity;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Browsing sites as a list, searching sites by name, changing the current area, acting on a site
 * row and the "more" menu (NewChicActivity, the list form
 * of the directory; MapChciActivity shows the same rows over the AMap MapView, which needs native
 * code, so what it does is driven through this screen and the shared row adapter).
 */
@RunWith(RobolectricTestRunner.class)
public class ChciDirectoryTest {

    /**
     * Path of the site list endpoint. request and requests match it with a space on each side, so
     * it must equal the logged path exactly.
     */
    private static final String LIST = "/chci/jsonListSpace.vhtm";

    @Before
    public void setUp() throws Exception {
        // Order matters: the servers start first, and the area is set before any activity is
        // built, because the list request sends this area's layer as kqLayer.
        StandInServers.start();
        MyApplication.instance.setAreaEntity(new AreaEntity("bbbbbbbb010101", "西湖区", true));
        // Resets the double-click guard so clicks left over from an earlier test are not treated
        // as repeats. The menu test also resets it between clicks.
        NoDoubleClickUtils.initLastClickTime();
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    static void seed(String json) throws Exception {
        File file = File.createTempFile("devices-seed", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(file);
    }

    /** The last request the stand-in got on path, or null. */
    static String request(String path) {
        String found = null;
        // Scans the whole log and keeps overwriting found, so the latest matching line wins. The
        // surrounding spaces stop a longer path that starts with the same text from matching.
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ")) {
                found = line;
            }
        }
        return found;
    }

    /**
     * Counts matching lines the same way. Tests use it to wait for a second list request.
     */
    static int requests(String path) {
        int n = 0;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ")) {
                n++;
            }
        }
        return n;
    }

    /** A site of 西湖区 as the back office lists it (in place of seed.json's sites). */
    private static String site(String layer, String name) {
        // Every site built here has userId 31 and the kqLayer of the area set in setUp. The owner
        // test shows the layer is what the follow requests send as atdUserName.
        return "{\"layer\": \"" + layer + "\", \"kqLayer\": \"bbbbbbbb010101\", \"siteName\": \"" + name + "\", \"userId\": 31}";
    }

    private static void seedSites(String... sites) throws Exception {
        // Maps LIST to the data key sites, whose array holds exactly the given entries. The list
        // endpoint then answers with these instead of the default sites.
        seed("{\"lists\": {\"" + LIST + "\": \"sites\"}, \"data\": {\"sites\": [" + String.join(",", sites) + "]}}");
    }

    private static void login() throws Exception {
        ImApp.logIn("demo01", "demo123");
    }

    private static NewChicActivity listScreen(int rows) throws Exception {
        // setup() drives the activity through create, start and resume before the list is
        // inspected.
        NewChicActivity activity = Robolectric.buildActivity(NewChicActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_chci);
        // The adapter count includes header views, so they are added in. rows is only a lower
        // bound: with 2, this returns once at least two of the first page's sites are in.
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows + list.getHeaderViewsCount(), 10000);
        return activity;
    }

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_chci);
        ListAdapter adapter = list.getAdapter();
        // position counts from the first data row, so 0 skips the headers. The adapter builds a
        // fresh view here, not the view the list has laid out.
        return adapter.getView(list.getHeaderViewsCount() + position, null, list);
    }

    private static View menuItem(NewChicActivity activity, int id) {
        // Every call opens the popup anew, checks that it is showing, then finds the item in its
        // content view.
        activity.findViewById(R.id.rl_more).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(id);
    }

    @Test
    public void theListShowsTheSitesOfTheCurrentAreaAndLoadsMorePages() throws Exception {
        // Twenty sites with layer suffixes 01 to 20. Only the first gets a distinct name, so row 0
        // can be checked by its title.
        String[] sites = new String[20];
        for (int i = 0; i < sites.length; i++) {
            sites[i] = site(String.format("bbbbbbbb010101%02d", i + 1), i == 0 ? "西湖茶社" : "站点" + (i + 1));
        }
        seedSites(sites);
        NewChicActivity activity = listScreen(2);
        ListView list = activity.findViewById(R.id.lv_chci);
        // One page is 15 of the 20 sites, the page size checked in the request below. Header and
        // footer views are added because the adapter counts them.
        assertEquals(15 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        assertEquals("西湖区", ((TextView) activity.findViewById(R.id.tv_top)).getText().toString());
        String sent = request(LIST);
        // The first request asks for page 1, 15 per page, filtered by the full layer of the area
        // set in setUp.
        assertTrue(sent, sent.contains("pageNo=1") && sent.contains("pageSize=15") && sent.contains("kqLayer=bbbbbbbb010101"));
        assertEquals("西湖茶社", ((TextView) row(activity, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_no_chci).getVisibility());

        // 20 sites, 15 a page: a second page is fetched and added under the first
        activity.onLoadMore();
        // Waits for both a second logged request and all 20 data rows, 15 from page one plus 5
        // from page two.
        Looper.runUntil(() -> requests(LIST) == 2 && ((ListView) activity.findViewById(R.id.lv_chci)).getAdapter().getCount()
                >= 20 + ((ListView) activity.findViewById(R.id.lv_chci)).getHeaderViewsCount(), 10000);
        assertEquals(20 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        assertTrue(request(LIST).contains("pageNo=2"));
        // A tap on back finishes the list screen.
        Touch.tap(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAreaWithoutSitesShowsTheEmptyView() throws Exception {
        // seed.json has no site in 上城区
        MyApplication.instance.setAreaEntity(new AreaEntity("bbbbbbbb010102", "上城区", true));
        NewChicActivity activity = Robolectric.buildActivity(NewChicActivity.class).setup().get();
        // The wait for the empty view is the test's only check.
        Looper.runUntil(() -> activity.findViewById(R.id.rl_no_chci).getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void searchingByNameAsksTheWholeCountryAndSaysWhenNothingMatches() throws Exception {
        NewSearchChciActivity activity = Robolectric.buildActivity(NewSearchChciActivity.class).setup().get();
        // Submitting an empty search box and then letting 300 ms pass must leave no list request
        // in the log.
        activity.findViewById(R.id.tv_search).performClick();
        Looper.advance(300);
        assertNull("an empty search sends nothing", request(LIST));

        // the stand-in's sites: 西湖茶社, 龙井山庄 and 天河书社
        ((EditText) activity.findViewById(R.id.ed_search)).setText("茶社");
        activity.findViewById(R.id.tv_search).performClick();
        ListView list = activity.findViewById(R.id.lv_chci);
        // Waits for at least one data row, then requires exactly one, because only one of the
        // three names contains the search text.
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount(), 10000);
        assertEquals(1 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        assertEquals("西湖茶社", ((TextView) row(activity, 0).findViewById(R.id.tv_title)).getText().toString());
        String sent = request(LIST);
        // The search sends the name with a shorter layer prefix, not the district's full layer.
        // The check on the longer prefix catches a district-filtered search.
        assertTrue(sent, sent.contains("spaceName=茶社") && sent.contains("kqLayer=bbbbbbbb") && !sent.contains("kqLayer=bbbbbbbb01"));

        ((EditText) activity.findViewById(R.id.ed_search)).setText("无此站");
        activity.findViewById(R.id.tv_search).performClick();
        // A name that no site contains brings up the no-results view instead of rows.
        Looper.runUntil(() -> activity.findViewById(R.id.rl_no_search).getVisibility() == View.VISIBLE, 10000);
        Touch.tap(activity.findViewById(R.id.ly_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingAnotherAreaSetsItForTheAppAndReloadsTheList() throws Exception {
        NewChicActivity activity = listScreen(1);
        // The location bar starts MallChangeAddressActivity for a result, with fromType set to
        // notMall.
        activity.findViewById(R.id.ly_select_location).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MallChangeAddressActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals("notMall", asked.intent.getStringExtra("fromType"));

        Intent chosen = new Intent().putExtra("lastName", "天河区")
                .putExtra("areaEntity", new AreaEntity("bbbbbbbb020101", "天河区", true));
        // Delivering the chosen area must update the title and the app-wide area, and trigger a
        // fresh list request for the new layer.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, chosen);
        assertEquals("天河区", ((TextView) activity.findViewById(R.id.tv_top)).getText().toString());
        assertEquals("bbbbbbbb020101", MyApplication.instance.getAreaEntity().getLayer());
        // Two requests in all: the first page from setup and the reload after the area change.
        Looper.runUntil(() -> requests(LIST) == 2, 10000);
        assertTrue(request(LIST).contains("kqLayer=bbbbbbbb020101"));
    }

    @Test
    public void aRowOpensTheSitesCloudPageAndItsShop() throws Exception {
        // seed.json's 西湖茶社 has opened store 301
        NewChicActivity activity = listScreen(1);
        View row = row(activity, 0);
        // A tap on the row body opens MyCloudActivity with the site's layer as uName.
        row.findViewById(R.id.rl_chci_item).performClick();
        Intent cloud = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.belviro.android.hmt.activity.MyCloudActivity", cloud.getComponent().getClassName());
        assertEquals("bbbbbbbb01010101", cloud.getStringExtra("uName"));

        // This site has a store, so the button reads as browsing the shop and passes the store id
        // 301.
        TextView shop = row.findViewById(R.id.tv_apply_store);
        assertEquals("逛店铺", shop.getText().toString());
        shop.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailsActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("301", store.getStringExtra("storeId"));

        // the card opens by a touch on 名片 in the row the list draws
        ListView sites = activity.findViewById(R.id.lv_chci);
        // The card is tested on the row the ListView actually laid out, not the adapter copy from
        // row(). The child index is the header count minus the first visible position, which
        // points at the first data row.
        Looper.advance(100);
        View drawn = sites.getChildAt(sites.getHeaderViewsCount() - sites.getFirstVisiblePosition());
        View card = drawn.findViewById(R.id.ly_user_card);
        // The card starts hidden, and one tap on the toggle shows it together with the phone
        // number.
        assertEquals(View.GONE, card.getVisibility());
        Touch.tap(drawn.findViewById(R.id.ly_show_card));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("0571-80000001", ((TextView) drawn.findViewById(R.id.tv_tel)).getText().toString());
        // the card's QR code opens enlarged; a touch on the picture closes it
        drawn.findViewById(R.id.iv_QR_code).performClick();
        // The enlarged QR code is the newest popup, and a tap on its image must dismiss it.
        PopupWindow enlarged = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Touch.tap(enlarged.getContentView().findViewById(R.id.img));
        assertFalse(enlarged.isShowing());
    }

    @Test
    public void followingNeedsLoginAndThenFollowsTheSiteOwner() throws Exception {
        NewChicActivity activity = listScreen(1);
        // Logged out, the follow button first asks for login, with CHCI_CONCERN as the request
        // code.
        row(activity, 0).findViewById(R.id.iv_concern).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.belviro.android.common.activity.LoginActivity", asked.intent.getComponent().getClassName());
        assertEquals(NewChicActivity.CHCI_CONCERN, asked.requestCode);

        // The test logs in before delivering RESULT_OK. The follow request must then go out with
        // both users' names and ids, including the new current user's id.
        login();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        Looper.runUntil(() -> request("/release/attention/attention.vhtm") != null, 10000);
        String sent = request("/release/attention/attention.vhtm");
        assertTrue(sent, sent.contains("atdUserName=bbbbbbbb01010101") && sent.contains("atdUserId=31")
                && sent.contains("myUserName=demo01") && sent.contains("myUserId=" + MyApplication.instance.getCurrentUser().getId()));
    }

    @Test
    public void aFollowedSiteShowsAsFollowedWhenTheListIsOpenedAgain() throws Exception {
        // Logs in up front so the follow goes out at once. The finally block logs out even when an
        // assertion fails, in addition to tearDown.
        ImApp.logIn("demo01", "demo123");
        try {
            // the stand-in's sites of 西湖区: 西湖茶社 and 龙井山庄
            row(listScreen(2), 0).findViewById(R.id.iv_concern).performClick();
            // The toast is the only sign that the follow finished before the list is reopened.
            Looper.runUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
            // A new screen instance reloads the list, so the hearts reflect the stored follow: row
            // 0 selected, row 1 not.
            NewChicActivity again = listScreen(2);
            assertEquals(R.mipmap.heart_select, heart(row(again, 0)));
            assertEquals(R.mipmap.heart_unselect, heart(row(again, 1)));
            // and my followed sites list it by its name
            ListView followed = Robolectric.buildActivity(FengyunActivity.class).setup().get().findViewById(R.id.lv_fy_list);
            Looper.runUntil(() -> followed.getAdapter() != null && followed.getAdapter().getCount() > followed.getHeaderViewsCount()
                    + followed.getFooterViewsCount(), 10000);
            // The followed-sites list must show exactly one entry, read from the adapter item past
            // the headers and named after the followed site.
            assertEquals(1 + followed.getHeaderViewsCount() + followed.getFooterViewsCount(), followed.getAdapter().getCount());
            assertEquals("西湖茶社", ((FengyunUserEntity) followed.getAdapter().getItem(followed.getHeaderViewsCount())).getSpaceName());
        } finally {
            ImApp.logOut();
        }
    }

    private static int heart(View row) {
        // Reads which drawable resource the heart image was created from, which tells selected
        // from unselected.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_concern)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anOwnerWithoutAShopIsOfferedToOpenOneAndAFollowedSiteIsUnfollowed() throws Exception {
        login();
        // my own site (its layer is my account) in 西湖区, without a shop; I follow it first
        seedSites(site("demo01", "我的茶社"));
        // Follow first, wait for the toast, then reopen the list so the row shows as followed.
        row(listScreen(1), 0).findViewById(R.id.iv_concern).performClick();
        Looper.runUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        NewChicActivity activity = listScreen(1);
        View row = row(activity, 0);
        assertEquals(R.mipmap.heart_select, heart(row));
        // The user's own site without a shop offers to apply for one instead of browsing it.
        assertEquals("申请开通店铺", ((TextView) row.findViewById(R.id.tv_apply_store)).getText().toString());

        // A second tap on a followed heart unfollows, sending the session ticket as SSOID and the
        // site's layer as atdUserName.
        row.findViewById(R.id.iv_concern).performClick();
        Looper.runUntil(() -> request("/release/attention/destroy.vhtm") != null, 10000);
        String sent = request("/release/attention/destroy.vhtm");
        assertTrue(sent, sent.contains("SSOID=" + MyApplication.instance.getTicketKey()) && sent.contains("atdUserName=demo01"));
    }

    @Test
    public void theMoreMenuSendsALoggedOutUserToLoginFirstAndThenToTheCard() throws Exception {
        // Built without logging in, so the first menu entry has to go through login.
        NewChicActivity activity = Robolectric.buildActivity(NewChicActivity.class).setup().get();
        menuItem(activity, R.id.email).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.belviro.android.common.activity.LoginActivity", asked.intent.getComponent().getClassName());

        login();
        // Once login returns RESULT_OK, the card page opens in ChciSearchActivity at the mobile
        // host's myCard page.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChciSearchActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(MyApplication.CHCI_MOBILE_HOST + "/myCard.vhtm", card.getStringExtra("url"));

        // Reset between menu clicks so the next tap is not dropped as a double click.
        NoDoubleClickUtils.initLastClickTime();
        menuItem(activity, R.id.message).performClick();
        Intent terminal = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.belviro.android.chci.terminal.view.RequstResultActivity", terminal.getComponent().getClassName());

        NoDoubleClickUtils.initLastClickTime();
        menuItem(activity, R.id.scan).performClick();
        // Only checks that the scan entry starts some activity.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
