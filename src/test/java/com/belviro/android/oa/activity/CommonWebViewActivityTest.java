/*
 * Tests the general web page activity. open() starts it from a plain activity through its static
 * start method, checks the started intent, and builds the page from that same intent, so each test
 * covers both the launch and the page. The tests cover the title and share row, going back after a
 * followed link, and a link to another site handed out as a VIEW intent. They also cover the
 * location prompt, which answers only after the user's choice, and sharing to the app's own
 * platform, which sends a logged-out user to login first.
 */
package com.belviro.android.oa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The general web page: it loads the given address under the given title, offers sharing, and
 * sharing to the app's own platform needs a login first.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    private static CommonWebViewActivity open(String title) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebViewActivity.start(from, title, MyApplication.NEWS_HOST + "/notice/7.html");
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the component first ensures the static start method targets this activity
        // before its intent is used to build one.
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void thePageLoadsTheAddressUnderItsTitleAndAnUntitledPageHidesTheShareButton() {
        CommonWebViewActivity page = open("系统通知");
        assertEquals("系统通知", ((TextView) page.findViewById(R.id.tv_top)).getText().toString());
        // the title stands in the back's row, above the page
        assertTrue(page.findViewById(R.id.tv_top).getTop() < page.findViewById(R.id.rl_back).getBottom());
        assertEquals(MyApplication.NEWS_HOST + "/notice/7.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_right).getVisibility());
        // 分享 opens the share board
        Touch.tap(page.findViewById(R.id.rl_right));
        // The share board appears as the application's latest popup window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        CommonWebViewActivity untitled = open(null);
        // A null title hides the share area entirely (GONE), not just its text.
        assertEquals(View.GONE, untitled.findViewById(R.id.rl_right).getVisibility());
    }

    @Test
    public void backAfterAFollowedLinkReturnsToThePageLeft() {
        CommonWebViewActivity page = open("系统通知");
        WebView web = page.findViewById(R.id.webview);
        String link = MyApplication.NEWS_HOST + "/notice/8.html";
        // Calling the WebViewClient directly stands in for the user following a link. A link on
        // the same news host is loaded inside the WebView itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        // The back key steps back in the WebView's history. So the last loaded address returns to
        // the first page, and the activity stays open instead of finishing.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MyApplication.NEWS_HOST + "/notice/7.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aLinkToAnotherSiteIsHandedToTheSystem() {
        CommonWebViewActivity page = open("系统通知");
        WebView web = page.findViewById(R.id.webview);
        // For another host the loaded address is unchanged, and the page starts an ACTION_VIEW
        // intent carrying the link instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/ad.html");
        assertEquals(MyApplication.NEWS_HOST + "/notice/7.html", shadowOf(web).getLastLoadedUrl());
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://other.example/ad.html", out.getDataString());
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        CommonWebViewActivity page = open("系统通知");
        WebView web = page.findViewById(R.id.webview);
        List<Boolean> answers = new ArrayList<>();
        // The callback records each allow answer. The list is still empty right after the prompt,
        // so no answer is given before the user decides.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(MyApplication.NEWS_HOST, (origin, allow, retain) -> answers.add(allow));
        assertTrue(answers.isEmpty());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Pressing the negative button and idling the main looper delivers the answer. A single
        // false means the page was refused the location.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(false), answers);
    }

    @Test
    public void sharingToTheAppNeedsALoginAndOtherwiseOpensTheChooser() {
        CommonWebViewActivity page = open("系统通知");
        // Most of the model's fields are empty strings; the address and title are the ones filled
        // in.
        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel("", MyApplication.NEWS_HOST + "/notice/7.html", "", "系统通知", "NEWS", "share");

        // isLogin is written directly on the shared application instance. With it false, sharing
        // to "HMCOUDY" starts LoginActivity carrying a transferObj extra; with it true, the same
        // call opens ShareToChooseActivity.
        MyApplication.instance.isLogin = false;
        page.process("HMCOUDY", model);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().endsWith(".LoginActivity"));
        assertNotNull(login.getExtras().get("transferObj"));

        MyApplication.instance.isLogin = true;
        page.process("HMCOUDY", model);
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().endsWith(".ShareToChooseActivity"));
    }
}
