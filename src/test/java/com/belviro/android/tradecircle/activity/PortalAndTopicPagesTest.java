/*
 * Drives the portal and topic detail activities under Robolectric and checks only the intents and
 * URLs they produce. setUp puts the app in an area and sets that area's domain, and the portal's
 * tile URLs are expected to carry that domain. The portal tests click tiles and read each started
 * intent in turn from the activity's shadow. The topic tests build TopicDetailActivity with a
 * subjectId extra, read the web view's last loaded URL, and call its WebViewClient and
 * WebChromeClient callbacks directly.
 */
package com.belviro.android.tradecircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The 三农云平台 portal (SanNongMainActivity1): its tiles open the area's pages in
 * SannongDetailActivity and tile 9 opens the trade-circle hub; a topic is read in
 * TopicDetailActivity's web view (circleSubject/getDetail.do, with the ticket when logged in), whose
 * videos go full screen in its video frame.
 * Only the addresses are checked; no page is fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalAndTopicPagesTest {

    @Before
    public void setUp() {
        // inArea runs before getAreaEntity, so the area entity read on the next line is the one
        // the app was just placed in.
        TradeUsers.inArea();
        AreaEntity area = MyApplication.instance.getAreaEntity();
        // The domain xihu set here appears in every expected tile URL below, so changing it
        // changes those strings.
        area.setDomain("xihu");
    }

    @Test
    public void thePortalTilesOpenTheAreasPagesAndTheHub() {
        SanNongMainActivity1 portal = Robolectric.buildActivity(SanNongMainActivity1.class,
                new Intent(RuntimeEnvironment.getApplication(), SanNongMainActivity1.class)).setup().get();
        portal.findViewById(R.id.ll_1).performClick();
        // getNextStartedActivity removes intents in start order, so each click is checked before
        // the next click queues another one.
        Intent page = shadowOf(portal).getNextStartedActivity();
        assertEquals(SannongDetailActivity.class.getName(), page.getComponent().getClassName());
        // The url extra is built from the area domain set in setUp, which is why xihu sits inside
        // the expected page name.
        assertEquals("http://agri.portal.example/xihu_news.vhtm", page.getStringExtra("url"));
        portal.findViewById(R.id.ll_3).performClick();
        assertEquals("http://xihu.city.example/#threeAgriculture", shadowOf(portal).getNextStartedActivity().getStringExtra("url"));

        // Tile 9 starts a different activity, so only its component is checked and no url extra is
        // expected.
        portal.findViewById(R.id.ll_9).performClick();
        assertEquals(ExhibitionActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAreaRowOpensTheAreaPicker() {
        SanNongMainActivity1 portal = Robolectric.buildActivity(SanNongMainActivity1.class,
                new Intent(RuntimeEnvironment.getApplication(), SanNongMainActivity1.class)).setup().get();
        Touch.tap(portal.findViewById(R.id.rl_change_address));
        Intent pick = shadowOf(portal).getNextStartedActivity();
        assertEquals(MallChangeAddressActivity.class.getName(), pick.getComponent().getClassName());
    }

    @Test
    public void aTopicIsReadFromItsDetailPageWithTheTicketWhenLoggedIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("subjectId", 41);
        TopicDetailActivity guestView = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        WebView web = guestView.findViewById(R.id.news_detail_webView);
        // A guest load carries only subjectId, while the logged-in load below adds the ticket as
        // SSOID.
        assertEquals(MyApplication.EXHIBATION_HOST + "/phone/circleSubject/getDetail.do?subjectId=41", shadowOf(web).getLastLoadedUrl());
        // the failure row shows, with its word, only once the page fails
        View failed = guestView.findViewById(R.id.rl_loading_failue);
        assertFalse(failed.isShown());
        // The error is handed straight to the activity's own WebViewClient, the callback a failed
        // load would reach, with an error code, a description and an empty failing URL.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_FAILED", "");
        ArrayList<View> said = new ArrayList<>();
        // findViewsWithText searches only the failure row's subtree, so the word must sit inside
        // that row and not elsewhere on the page.
        failed.findViewsWithText(said, "加载失败", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(failed.isShown() && !said.isEmpty());

        // The same intent is reused, so login state and ticket are set before the second
        // buildActivity, which reads them while it is built.
        TradeUsers.loggedIn(false);
        MyApplication.instance.setTicketKey("T-1");
        TopicDetailActivity userView = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        WebView userWeb = userView.findViewById(R.id.news_detail_webView);
        assertEquals(MyApplication.EXHIBATION_HOST + "/phone/circleSubject/getDetail.do?subjectId=41&SSOID=T-1",
                shadowOf(userWeb).getLastLoadedUrl());
    }

    @Test
    public void aTopicsVideoPlaysFullScreenInThePagesVideoFrame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("subjectId", 41);
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        WebView web = topic.findViewById(R.id.news_detail_webView);
        // the page's video asks for full screen
        View video = new View(topic);
        // The custom-view callback is a no-op because the test never leaves full screen.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> { });
        View frame = topic.findViewById(R.id.video_fullView);
        // The video view must be placed inside the video_fullView frame, and that frame must be
        // visible.
        assertTrue(video.getParent() == frame && frame.isShown());
    }
}
