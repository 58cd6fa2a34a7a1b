/*
 * Builds PushMsgDetailActivity on a notice page and plays the page's detailMenu call. It then taps
 * through two pop windows, the menu's share entry and then HM cloud, and reads the activity that
 * follows. The two tests differ only in whether demo01 is logged in first. The controller is kept
 * in a field so that logOut can tear the screen down whatever the outcome.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.hmt.ImApp;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The web detail page PushMsgDetailActivity loads its url and, when the page calls the
 * "webJs" bridge's detailMenu, shares the page to HM cloud: ShareToChooseActivity when logged in,
 * LoginActivity (carrying the share) otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMsgDetailActivityTest {

    /**
     * Set by shareThePage; it stays null if a test fails before the screen is built, which logOut
     * checks.
     */
    private ActivityController<PushMsgDetailActivity> screen;

    @After
    public void logOut() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // Runs after both tests, including the one that never logged in.
        ImApp.logOut();
    }

    /** Opens the page, lets it call detailMenu, and picks HM cloud in the share pop; returns the next screen. */
    private Intent shareThePage() {
        String page = MyApplication.HMT_HOST + "/push/detail.html";
        screen = Robolectric.buildActivity(PushMsgDetailActivity.class,
                new Intent().putExtra("url", page).putExtra("title", "通知")).setup();
        PushMsgDetailActivity detail = screen.get();
        WebView web = detail.findViewById(R.id.webView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // what the page's script does through the "webJs" bridge
        detail.detailMenu("通知标题", "http://img.example/p.png", "http://news.example/9.html", "9", "1", "2", "0");
        // Runs the main looper's queued work so the menu pop exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getLatestPopupWindow gives the newest pop each time: first the menu, then the share pop
        // that the menu's share entry opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_detail_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_hm_cloudy).performClick();
        // Removes and returns the intent of the next started activity, or null if none was
        // started.
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void aLoggedInUserSharesThePageToAChat() throws Exception {
        ImApp.logIn("demo01", "demo123");
        Intent next = shareThePage();
        assertEquals(ShareToChooseActivity.class.getName(), next.getComponent().getClassName());
        // The share travels as a ShareUrlModel under "transferObj", holding the title and url
        // passed to detailMenu rather than the loaded page.
        ShareTools.ShareUrlModel shared = (ShareTools.ShareUrlModel) next.getSerializableExtra("transferObj");
        assertEquals("通知标题", shared.getTitle());
        assertEquals("http://news.example/9.html", shared.getUrl());
        assertEquals("share", shared.getType());
    }

    @Test
    public void withoutLoginSharingAsksToLogIn() throws Exception {
        Intent next = shareThePage();
        // The back button must sit inside rl_top.
        org.junit.Assert.assertTrue("the title stands in the back's row, in the bar the page may hide",
                screen.get().findViewById(R.id.ly_back).getParent() == screen.get().findViewById(R.id.rl_top));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://news.example/9.html",
                ((ShareTools.ShareUrlModel) next.getSerializableExtra("transferObj")).getUrl());
    }
}
