/*
 * Tests MyCloudActivity, which asks findSpace for a user's cloud site and loads its localUrl in
 * the WebView with the ticket as SSOID. setUp logs demo01 in and seeds two sites, one for demo02
 * and one for demo01. The bridge methods the page would call (fastRelease, checkLogin,
 * freeOpenAShop, detailMenu) are called directly on the activity, and the screens they start or
 * the popups they show are checked. Other tests cover link handling, a user with no site, and the
 * shortcut dialogs releasing their broadcast receiver.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.seller.activity.UpLoadApplyImgActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A user's cloud site is looked up with findSpace and shown in the WebView at its
 * local address with my ticket; the page's "webJs" bridge opens publishing, login and the free
 * shop application; a post's menu offers removal (removeInfo) only for my own post; a site the
 * server refuses closes with its message.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSiteTest {

    /**
     * Upper bound in milliseconds for each Looper.runUntil wait.
     */
    private static final long WAIT = 10000;

    @Before
    public void setUp() throws Exception {
        // Logs in first, so MyApplication has the ticket that the loaded address must carry.
        ImApp.logIn("demo01", "demo123");
        // the cloud sites the back office opened
        seed("{\"lists\": {\"/release/phone/findSpace.vhtm\": \"sites\"}, \"data\": {\"sites\": ["
                + "{\"userid\": \"demo02\", \"id\": 7, \"siteName\": \"演示云站\", \"storeId\": \"0\", \"mobilePhone\": \"\","
                + " \"status\": \"T\", \"apply\": \"pc\", \"localUrl\": \"demo02.cloudsite.example/index.html\", \"version\": 2},"
                + "{\"userid\": \"demo01\", \"id\": 8, \"siteName\": \"我的云站\", \"storeId\": \"0\", \"mobilePhone\": \"\","
                + " \"status\": \"T\", \"apply\": \"pc\", \"localUrl\": \"demo01.cloudsite.example/index.html\", \"version\": 2}]}}");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    private static void seed(String json) throws Exception {
        // Writes the JSON to a temporary file because loadSeed takes a File.
        File seed = File.createTempFile("hmt-cloud", ".json");
        Files.write(seed.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    private static String request(String path) {
        // Keeps the last matching line, so the latest request to the path is returned; null means
        // it was never asked for.
        String found = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.split(" ")[1].equals(path)) {
                found = line;
            }
        }
        return found;
    }

    @Test
    public void theSiteOpensAtItsAddressAndThePageBridgeLeadsOn() throws Exception {
        MyCloudActivity cloud = Robolectric.buildActivity(MyCloudActivity.class,
                new Intent().putExtra("uName", "demo02")).setup().get();
        WebView web = cloud.findViewById(R.id.webView);
        String address = "http://demo02.cloudsite.example/index.html?SSOID=" + MyApplication.instance.getTicketKey();
        Looper.runUntil(() -> address.equals(shadowOf(web).getLastLoadedUrl()), WAIT);
        // The site is looked up by the uName extra, sent as userid.
        assertTrue(request("/release/phone/findSpace.vhtm").contains("userid=demo02"));
        assertEquals("演示云站", ((TextView) cloud.findViewById(R.id.tv_title)).getText().toString());

        cloud.fastRelease("demo01");
        // Each bridge call may start its screen asynchronously, so the tests peek first and only
        // then take the intent.
        Looper.runUntil(() -> shadowOf(cloud).peekNextStartedActivity() != null, WAIT);
        assertEquals(PublishActivity.class.getName(), shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());

        cloud.checkLogin();
        Looper.runUntil(() -> shadowOf(cloud).peekNextStartedActivity() != null, WAIT);
        assertEquals(LoginActivity.class.getName(), shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());

        // demo01's own site is a maker's (version 2): he applies as a person
        cloud.freeOpenAShop("0");
        // freeOpenAShop("0") must open UpLoadApplyImgActivity to apply as a client rather than as
        // a unit.
        Looper.runUntil(() -> shadowOf(cloud).peekNextStartedActivity() != null, WAIT);
        Intent apply = shadowOf(cloud).getNextStartedActivity();
        assertEquals(UpLoadApplyImgActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("APPLY", apply.getStringExtra("APPLY_OR_REFUSE"));
        assertEquals("CLIENT", apply.getStringExtra("CLIENT_OR_UNIT"));
    }

    @Test
    public void myOwnPostCanBeRemovedFromItsMenuButNotAnothers() throws Exception {
        MyCloudActivity cloud = Robolectric.buildActivity(MyCloudActivity.class,
                new Intent().putExtra("uName", "demo01")).setup().get();
        WebView web = cloud.findViewById(R.id.webView);
        Looper.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, WAIT);

        // For demo02's post, the popup menu must hide 删除.
        cloud.detailMenu("别人的帖子", "", "http://demo02.cloudsite.example/p/8", "8", "2", "1", "1");
        Looper.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, WAIT);
        PopupWindow others = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, others.getContentView().findViewById(R.id.tv_detail_delete).getVisibility());
        others.dismiss();

        cloud.detailMenu("新品上架", "", "http://demo01.cloudsite.example/p/9", "9", "2", "1", "0");
        // Waits for a popup other than the one just dismissed, so the check cannot read the old
        // menu.
        Looper.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != others, WAIT);
        View delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_detail_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Looper.runUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        String removed = request("/release/phone/removeInfo.vhtm");
        // The removal request must name the post's id and the type, both passed to detailMenu.
        assertTrue(removed, removed.contains("infoId=9") && removed.contains("type=2"));
    }

    @Test
    public void theSitesOwnLinksStayInItAndOtherSitesGoToTheSystem() throws Exception {
        MyCloudActivity cloud = Robolectric.buildActivity(MyCloudActivity.class,
                new Intent().putExtra("uName", "demo02")).setup().get();
        WebView web = cloud.findViewById(R.id.webView);
        Looper.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, WAIT);
        // A link on the site's own host returns false, so the WebView keeps loading it itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://demo02.cloudsite.example/p/8"));

        // A link to another host returns true and is handed to the system as ACTION_VIEW.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/ad.html"));
        Intent out = shadowOf(cloud).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://other.example/ad.html", out.getDataString());
    }

    @Test
    public void aSiteTheServerRefusesClosesWithItsMessage() throws Exception {
        // demo03 has no seeded site, so the screen toasts the server's message and finishes.
        MyCloudActivity cloud = Robolectric.buildActivity(MyCloudActivity.class,
                new Intent().putExtra("uName", "demo03")).setup().get();
        Looper.runUntil(cloud::isFinishing, WAIT);
        assertEquals("该用户未开通云站", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDesktopShortcutDialogsLetGoOfTheirReceiverWhenClosed() {
        // Runs the same checks for both shortcut dialog screens.
        for (Class<? extends Activity> type : Arrays.asList(ShortCutUnitDialogActivity.class, ShortCutDialogActivity.class)) {
            ActivityController<? extends Activity> dialog = Robolectric.buildActivity(type,
                    new Intent().putExtra("userId", "demo02").putExtra("storeId", "0")).setup();
            // Tapping rl_view closes the dialog.
            dialog.get().findViewById(R.id.rl_view).performClick();
            assertTrue(dialog.get().isFinishing());
            // After the full teardown, no receiver may remain registered for
            // ACTION_CLOSE_SYSTEM_DIALOGS.
            dialog.pause().stop().destroy();
            assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                    .getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).isEmpty());
        }
    }
}
