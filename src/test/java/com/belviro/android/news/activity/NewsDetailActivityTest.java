/*
 * Drives NewsDetailActivity under Robolectric the way the news list would. Each test builds the
 * intent through NewsDetailActivity.start, launches the detail screen from it, and then checks the
 * WebView's last loaded URL, the started intents and the toasts. The WebView renders nothing here,
 * so page events such as onPageFinished and onReceivedError are fired by hand through the shadow's
 * WebViewClient. Calls from the page are simulated with JSBridge.callJava. Login state and the
 * ticket sit on the shared MyApplication instance, so tearDown resets them after each test.
 */
package com.belviro.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.activity.ShowLocationActivity;
import com.belviro.android.news.entity.InfoItemObj1;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Reading an article, commenting on it and the page's calls through the JS
 * bridge in NewsDetailActivity. The page itself is the server's; the screen loads it and
 * calls its JS for a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    /**
     * Runs after every test because several tests set isLogin and the ticket on the application
     * singleton; without the reset a later test could start logged in.
     */
    @After
    public void tearDown() {
        MyApplication.instance.clearAll();
    }

    /** 列表点一条新闻时 NewsDetailActivity.start 给的页面 */
    private static NewsDetailActivity open(int type, String yzdUrl) {
        // Only infoId, title and yzdUrl are filled. The tests look for 101 in the page URL and the
        // comment extras, and for the title in the share intent.
        InfoItemObj1 item = new InfoItemObj1();
        item.setInfoId(101);
        item.setTitle("西湖区举办社区运动会");
        item.setYzdUrl(yzdUrl);
        // start needs a launching Activity, so a bare one is set up; its shadow captures the
        // intent that start fires instead of really launching a screen.
        android.app.Activity list = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NewsDetailActivity.start(list, type, item);
        // getNextStartedActivity takes the captured intent, which carries the type and item as the
        // list would pass them; building NewsDetailActivity from it runs the activity through
        // onCreate to onResume.
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns whatever the WebView was last told to load. A javascript: URL counts too, which is
     * how the comment tests see the JS call the screen makes.
     */
    private static String loaded(NewsDetailActivity activity) {
        WebView web = activity.findViewById(R.id.news_detail_webView);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void anArticleLoadsItsPageWithTheTicketLocalLifeAndTerminalNewsTheirOwn() {
        // The ticket is set before open because the URL is built while the activity starts.
        MyApplication.instance.setTicketKey("T-123");
        String url = loaded(open(1, null));
        // Type 1 uses the /phone/ path while type 6 below uses /bdsh/; both carry the item's
        // infoId and the type number.
        assertTrue(url, url.startsWith(MyApplication.INFO_DETAIL + "/phone/loadInfo.vhtm?infoId=101&type=1"));
        assertTrue(url, url.contains("SSOID=T-123"));

        url = loaded(open(6, null));
        assertTrue(url, url.startsWith(MyApplication.INFO_DETAIL + "/bdsh/loadInfo.vhtm?infoId=101&type=6"));

        // For type 7 the server detail path is not used; the URL starts with the item's yzdUrl
        // exactly as given.
        NewsDetailActivity terminal = open(7, "http://127.0.0.1:18080/release/yzd/7.html");
        url = loaded(terminal);
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/release/yzd/7.html"));
        // a terminal's news takes no comment: once its page is in, the comment field, the comments bar and 发送 are gone
        WebView web = terminal.findViewById(R.id.news_detail_webView);
        // onPageFinished is invoked directly because nothing loads under Robolectric, and the
        // comment controls are only checked after it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        for (int id : new int[]{R.id.edit_comment, R.id.rl_comment, R.id.publish_comment}) {
            assertFalse(terminal.findViewById(id).isShown());
        }
        Touch.tap(terminal.findViewById(R.id.back));
        assertTrue(terminal.isFinishing());
    }

    @Test
    public void aPageThatFailedToLoadIsLoadedAgainOnATouch() {
        NewsDetailActivity activity = open(1, null);
        WebView web = activity.findViewById(R.id.news_detail_webView);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The failure is reported for the URL the screen
        // loaded, which brings up the retry panel.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", loaded(activity));
        Touch.tap(activity.findViewById(R.id.rl_loading_failue));
        // One tap on the panel reloads exactly once and hides the panel again.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading_failue).getVisibility());
    }

    @Test
    public void aCommentNeedsALoginAndFiveDifferentCharactersThenGoesToThePage() {
        NewsDetailActivity activity = open(1, null);
        // as the article opens, the comments bar 评论 (发送 is not yet there) opens all the comments
        Touch.tap(activity.findViewById(R.id.rl_comment));
        // The comments screen gets infoId as the string "101", read here with getStringExtra.
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("101", comments.getStringExtra("infoId"));
        EditText input = activity.findViewById(R.id.edit_comment);
        // Sending while logged out starts LoginActivity and posts nothing to the page.
        Touch.tap(input);
        input.setText("这篇报道写得很好");
        Touch.tap(activity.findViewById(R.id.publish_comment));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With login and ticket set, validation runs. "很好" has two characters and fails the
        // minimum of five. "好好好好好" has exactly five but all the same, so it fails the separate
        // identical-characters rule.
        MyApplication.instance.isLogin = true;
        MyApplication.instance.setTicketKey("T-123");
        input.setText("很好");
        Touch.tap(activity.findViewById(R.id.publish_comment));
        assertEquals("评论内容不能少于五个字", ShadowToast.getTextOfLatestToast());
        input.setText("好好好好好");
        Touch.tap(activity.findViewById(R.id.publish_comment));
        assertEquals("回复内容不允许相同字", ShadowToast.getTextOfLatestToast());

        // Single quotes in the text are escaped with a backslash before it goes inside the quoted
        // JS argument, so addDetailComment stays well-formed. The ticket is the second argument,
        // and the field is emptied after sending.
        input.setText("这篇报道写得'很好'");
        Touch.tap(activity.findViewById(R.id.publish_comment));
        assertEquals("javascript:addDetailComment('这篇报道写得\\'很好\\'','T-123')", loaded(activity));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void theArticleIsSharedToCloudSpeakWithItsTitle() {
        MyApplication.instance.isLogin = true;
        NewsDetailActivity activity = open(1, null);
        Touch.tap(activity.findViewById(R.id.publish_news));
        // The share board is a PopupWindow; the latest one recorded by the application shadow is
        // the one this tap showed.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // common's share board (share_popu_layout), whose entries have no size yet
        board.getContentView().findViewById(R.id.share_hm_cloudy).performClick();
        // The cloud entry starts ShareToChooseActivity with a serializable ShareUrlModel under
        // transferObj, and that model holds the article's title.
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareToChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("西湖区举办社区运动会", ((ShareTools.ShareUrlModel) choose.getSerializableExtra("transferObj")).getTitle());
    }

    @Test
    public void pageCallsThroughTheBridgeOpenPlatformsMapsAndAReply() {
        MyApplication.instance.isLogin = true;
        MyApplication.instance.setTicketKey("T-123");
        NewsDetailActivity activity = open(1, null);
        WebView web = activity.findViewById(R.id.news_detail_webView);

        // Each bridge URL names a method after the slash and carries its JSON argument after the
        // question mark. goToPlat with msg TRADE opens TotalCloudActivity.
        JSBridge.callJava(web, "JSBridge://bridge:1/goToPlat?{\"msg\":\"TRADE\"}");
        assertEquals(TotalCloudActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The coordinate is read as "lon,lat", so 120.1,30.2 arrives as lon 120.1 and lat 30.2.
        // connectAddress becomes the map title.
        JSBridge.callJava(web, "JSBridge://bridge:2/getRegionInfo?{\"connectAddress\":\"文三路\",\"coordinate\":\"120.1,30.2\"}");
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowLocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(30.2, map.getDoubleExtra("lat", 0), 0.0001);
        assertEquals(120.1, map.getDoubleExtra("lon", 0), 0.0001);
        assertEquals("文三路", map.getStringExtra("title"));

        // 页面里点了某条评论的“回复”：输入框带上对方名字，发出的是对这条评论的回复
        JSBridge.callJava(web, "JSBridge://bridge:3/publishComment?{\"msg\":55,\"isReplyComment\":true,\"replyName\":\"张三\"}");
        EditText input = activity.findViewById(R.id.edit_comment);
        // The prefix is "回复", two spaces, the replyName and a colon, and the user's text is
        // appended after it.
        assertEquals("回复  张三:", input.getText().toString());
        input.append("说得很有道理");
        // A reply calls answerComment instead of addDetailComment. Its arguments are 'jqxw', the
        // typed text without the prefix, the comment id 55 from msg, article 101 and the ticket.
        // The six characters pass the five-character minimum.
        Touch.tap(activity.findViewById(R.id.publish_comment));
        assertEquals("javascript:answerComment('jqxw','说得很有道理','55','101','T-123')", loaded(activity));
    }

    @Test
    public void theInputTakesAtMost120Characters() {
        // 130 characters are set but the field keeps 120, so the excess is cut off rather than the
        // whole text being refused.
        EditText input = open(1, null).findViewById(R.id.edit_comment);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 130; i++) {
            text.append('字');
        }
        input.setText(text);
        assertEquals(120, input.getText().length());
    }
}
