/*
 * Checks the URLs that ExchangeActivity and WebChatPayBrowserActivity load and how their
 * WebViewClients and page-called methods behave. Both use a WebView with the id
 * news_detail_webView, whose shadow records the last URL loaded. No servers are started: loads and
 * started intents are only recorded by Robolectric's shadows, never fetched.
 */
package com.belviro.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.mall.activity.MallActivity;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The points exchange page and the in-app browser for payment pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void exchangePageCarriesTheTicketOnlyWhenLoggedIn() {
        // When logged in, the exchange URL carries the ticket key as SSOID alongside
        // appType=hmapp.
        MyApplication.instance.isLogin = true;
        MyApplication.instance.setTicketKey("t123");
        Uri in = Uri.parse(loadedUrl(Robolectric.buildActivity(ExchangeActivity.class).setup().get()));
        assertEquals("/sso/applyExchang.do", in.getPath());
        assertEquals("t123", in.getQueryParameter("SSOID"));
        assertEquals("hmapp", in.getQueryParameter("appType"));

        // A second activity is built after the flag is cleared; its URL has no SSOID but still has
        // appType.
        MyApplication.instance.isLogin = false;
        Uri out = Uri.parse(loadedUrl(Robolectric.buildActivity(ExchangeActivity.class).setup().get()));
        assertEquals(null, out.getQueryParameter("SSOID"));
        assertEquals("hmapp", out.getQueryParameter("appType"));
    }

    @Test
    public void exchangePageBackClosesIt() {
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        // The finish is checked after a short looper advance, which lets any posted work run.
        exchange.back();
        Looper.advance(10);
        assertTrue(exchange.isFinishing());
    }

    @Test
    public void paymentPageLoadsTheModelUrlAndItsScriptCanSwitchModuleOrClose() {
        // Only the title and URL matter here; the model reaches the browser as the model intent
        // extra.
        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel("支付", "http://127.0.0.1/pay/1.html", null, null, "NEWS", "share");
        WebChatPayBrowserActivity browser = Robolectric.buildActivity(WebChatPayBrowserActivity.class,
                new Intent().putExtra("model", model)).setup().get();
        assertEquals("http://127.0.0.1/pay/1.html", loadedUrl(browser));

        // goToPlat with MALL starts MallActivity, and toPay closes the browser; each is checked
        // after a short advance.
        browser.goToPlat("MALL");
        Looper.advance(10);
        assertEquals(MallActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

        browser.toPay();
        Looper.advance(10);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void webPagesFollowTheirOwnLinksAndHandOtherSitesToTheSystem() {
        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel("微信支付流程", MyApplication.HMT_HOST + "/pay/wechat_zhifu.html", null, null, "NEWS", "share");
        WebChatPayBrowserActivity browser = Robolectric.buildActivity(WebChatPayBrowserActivity.class,
                new Intent().putExtra("model", model)).setup().get();
        WebView web = browser.findViewById(R.id.news_detail_webView);
        // A link on HMT_HOST loads in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MyApplication.HMT_HOST + "/pay/2.html");
        assertEquals(MyApplication.HMT_HOST + "/pay/2.html", loadedUrl(browser));

        // A link on another site leaves the loaded URL unchanged and goes to the system as an
        // ACTION_VIEW intent with that URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.other.example/pay");
        assertEquals(MyApplication.HMT_HOST + "/pay/2.html", loadedUrl(browser));
        Intent out = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://shop.other.example/pay", out.getDataString());

        // the exchange page's links likewise
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        WebView page = exchange.findViewById(R.id.news_detail_webView);
        // Returning true tells the WebView the page's client handled the link itself, here by
        // starting a viewer intent.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://shop.other.example/pay"));
        assertEquals("http://shop.other.example/pay", shadowOf(exchange).getNextStartedActivity().getDataString());
    }

    /**
     * Both activities share the WebView id, so one helper reads the last URL passed to it.
     */
    private static String loadedUrl(android.app.Activity activity) {
        WebView web = activity.findViewById(R.id.news_detail_webView);
        return shadowOf(web).getLastLoadedUrl();
    }
}
