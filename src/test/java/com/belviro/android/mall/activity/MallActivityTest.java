/*
 * Tests MallActivity, which loads the mall page for the current area into a WebView and registers
 * itself with that page under the name webJs. Each test takes the registered object from the
 * ShadowWebView and calls forward directly, then reads which activity was started. Other tests ask
 * the WebViewClient whether mall links are taken out of the WebView and which native screen each
 * link starts. One test drives the title to MallChangeAddressActivity and checks that the page
 * reloads for the new area. Setup sets 西湖区 as the area, and teardown also empties the
 * CurrentLocationAreaEntity table.
 */
package com.belviro.android.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.mall.entity.CurrentLocationAreaEntity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.tradecircle.activity.ExhibitionActivity;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web mall (MallActivity): the /wap page of the current area, the "webJs" bridge
 * (forward to the area group, the business circle or another platform, each behind a login
 * where the page needs one), mall links opening native pages, and the title changing the area.
 * The page itself is the server's HTML and is not run here: the bridge is called as the page's
 * script would call it.
 */
@RunWith(RobolectricTestRunner.class)
public class MallActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AreaEntity area = new AreaEntity("bbbbbbbb010101", "西湖区", true);
        MyApplication.instance.setAreaEntity(area);
        MyApplication.instance.setMallAreaEntity(area);
    }

    @After
    public void tearDown() throws Exception {
        StandInServers.stop();
        MyApplication.instance.clearAll();
        // Empty the CurrentLocationAreaEntity table so no later test reads rows left from this
        // one.
        Dbutils.getInstance().getDM().delete(CurrentLocationAreaEntity.class);
    }

    private static MallActivity open() {
        // Built with no intent, so the page comes only from the area set in setUp.
        return Robolectric.buildActivity(MallActivity.class).setup().get();
    }

    private static ShadowWebView web(MallActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.home_webview));
    }

    private static MallActivity bridge(MallActivity activity) {
        // The object registered as webJs is the activity itself, hence the cast.
        return (MallActivity) web(activity).getJavascriptInterface("webJs");
    }

    /**
     * Gives null when nothing was started, so a test can assert that no navigation happened.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void theWebMallShowsTheAreasPageAndItsScriptOpensTheAreaGroup() {
        MallActivity activity = open();
        // The page URL is MALL_URL, then /wap?areaLayer=, then the current area's layer.
        assertEquals(MyApplication.MALL_URL + "/wap?areaLayer=bbbbbbbb010101", web(activity).getLastLoadedUrl());
        assertEquals("西湖区", ((TextView) activity.findViewById(R.id.top_tv)).getText().toString());

        // Logged in, forward opens the group at once instead of going through login.
        MyApplication.instance.isLogin = true;
        bridge(activity).forward("AREA_GROUP", "bbbbbbbb010101", "西湖区");
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("bbbbbbbb010101", group.getStringExtra("groupId"));
        assertEquals("西湖区", group.getStringExtra("groupName"));
        // The group screen is asked to join the group, as isNeedJoin is true.
        assertTrue(group.getBooleanExtra("isNeedJoin", false));
    }

    @Test
    public void aLoggedOutVisitorLogsInBeforeTheGroupOrTheBusinessCircleOpens() {
        MallActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);

        // An empty group id or an empty type starts nothing at all, not even the login.
        bridge(activity).forward("AREA_GROUP", "", "西湖区");
        bridge(activity).forward("", "bbbbbbbb010101", "西湖区");
        assertNull(next(activity));

        // Logged out, the group forward starts LoginActivity for a result. Clearing the started
        // list lets the next read see only what the login result starts.
        bridge(activity).forward("AREA_GROUP", "bbbbbbbb010101", "西湖区");
        ShadowActivity.IntentForResult groupLogin = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), groupLogin.intent.getComponent().getClassName());
        shadow.clearNextStartedActivities();
        shadow.receiveResult(groupLogin.intent, Activity.RESULT_OK, new Intent());
        // After a RESULT_OK login, the pending group opens with the id first given to forward.
        assertEquals("bbbbbbbb010101", shadow.getNextStartedActivity().getStringExtra("groupId"));

        bridge(activity).forward("BUSINESS_CIRCLE", null, null);
        ShadowActivity.IntentForResult circleLogin = shadow.getNextStartedActivityForResult();
        // Each target has its own request code, so a login result tells which forward to resume.
        assertTrue(groupLogin.requestCode != circleLogin.requestCode);
        shadow.clearNextStartedActivities();
        // A cancelled login starts nothing, and a later RESULT_OK on the same request still opens
        // ExhibitionActivity.
        shadow.receiveResult(circleLogin.intent, Activity.RESULT_CANCELED, new Intent());
        assertNull(next(activity));
        shadow.receiveResult(circleLogin.intent, Activity.RESULT_OK, new Intent());
        assertEquals(ExhibitionActivity.class.getName(), next(activity));
    }

    @Test
    public void otherTypesSwitchThePlatformAndMallLinksOpenTheNativePages() {
        MallActivity activity = open();
        // SHOPPING opens the native mall even while logged out.
        bridge(activity).forward("SHOPPING", null, null);
        assertEquals(MainMarketActivity.class.getName(), next(activity));

        WebView webView = activity.findViewById(R.id.home_webview);
        // shouldOverrideUrlLoading returns true for a product link, keeping it out of the WebView.
        // The id at the end of the path, 202, becomes the productId of the ProductInfo passed on.
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(webView, "http://mall.example/product/detail/202"));
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(Integer.valueOf(202), ((ProductInfo) goods.getSerializableExtra("productInfo")).getProductId());
        // A store link is taken over as well. Its path id, 301, becomes storeId, and the query
        // string does not change it.
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(webView, "http://mall.example/store/cent/301?from=wap"));
        assertEquals("301", shadowOf(activity).getNextStartedActivity().getStringExtra("storeId"));
    }

    @Test
    public void theTitleChangesTheAreaAndReloadsItsPage() {
        MallActivity activity = open();
        // the title bar rl_top holds 返回 beside the area's name
        assertTrue(HomeFragmentTest.level(activity.findViewById(R.id.top_tv), activity.findViewById(R.id.ly_back)));
        // Tapping the title starts the area picker for a result.
        Touch.tap(activity.findViewById(me.iwf.photopicker.R.id.rl_top));
        ShadowActivity.IntentForResult change = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MallChangeAddressActivity.class.getName(), change.intent.getComponent().getClassName());

        AreaEntity chosen = new AreaEntity("bbbbbbbb020101", "天河区", true);
        // The picker's result carries the chosen area along with its layer and name.
        shadowOf(activity).receiveResult(change.intent, Activity.RESULT_OK, new Intent()
                .putExtra("lastName", "天河区").putExtra("addressUrl", "bbbbbbbb020101").putExtra("areaEntity", chosen));
        // The result updates the title, reloads the page with the new areaLayer and stores the
        // area in MyApplication, while the activity stays open.
        assertEquals("天河区", ((TextView) activity.findViewById(R.id.top_tv)).getText().toString());
        assertEquals(MyApplication.MALL_URL + "/wap?areaLayer=bbbbbbbb020101", web(activity).getLastLoadedUrl());
        assertEquals("bbbbbbbb020101", MyApplication.instance.getAreaEntity().getLayer());
        assertFalse(activity.isFinishing());
    }
}
