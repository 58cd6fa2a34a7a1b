/*
 * Opens NewsCommentActivity under Robolectric and checks the URLs its WebView loads. The comment
 * page is built from the intent's infoId, type and comment id and the login ticket. Links under
 * INFO_DETAIL load in place, while other hosts go to an ACTION_VIEW intent. Comments are sent as
 * javascript: calls. Text reaches the comment box through the focused view's input connection, as
 * a keyboard's would. tearDown clears the application, so the login flag and ticket set here do
 * not reach other tests.
 */
package com.belviro.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.stubs.server.StandInServers;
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
 * All comments of an article (NewsCommentActivity), a page of INFO_DETAIL; links to other
 * hosts open outside the app.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentActivityTest {

    @After
    public void tearDown() {
        MyApplication.instance.clearAll();
    }

    @Test
    public void theCommentPageLoadsWithTicketAndCommentAndOtherHostsOpenOutside() {
        MyApplication.instance.isLogin = true;
        MyApplication.instance.setTicketKey("T-123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class)
                .putExtra("infoId", "101").putExtra("type", "1").putExtra("commitId", "55");
        NewsCommentActivity activity = Robolectric.buildActivity(NewsCommentActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.news_detail_webView);
        assertEquals(MyApplication.INFO_DETAIL + "/phone/toMoreComment.vhtm?infoId=101&type=1&SSOID=T-123&cmtId=55",
                shadowOf(web).getLastLoadedUrl());

        String inside = MyApplication.INFO_DETAIL + "/phone/loadInfo.vhtm?infoId=102&type=1";
        // Calling the client's shouldOverrideUrlLoading runs the app's routing for that URL. A
        // page under INFO_DETAIL is loaded in the WebView and starts no activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, inside);
        assertEquals(inside, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Another host is handed to an ACTION_VIEW intent, and the WebView keeps the last page it
        // loaded.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://social.example/post/1");
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://social.example/post/1", outside.getDataString());
        assertEquals(inside, shadowOf(web).getLastLoadedUrl());
    }

    /** Types as the keyboard does: into the view that has the window's focus. */
    private static void type(NewsCommentActivity activity, String text) {
        // findFocus returns the focused view, here the comment box after the tap. commitText with
        // position 1 puts the cursor after the text, so a second call appends: 写得真好 then ，赞 gives
        // 写得真好，赞.
        activity.getWindow().getDecorView().findFocus().onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    @Test
    public void aCommentIsTypedInTheBoxAndSentWithSendAsIsAReplyToAListedComment() throws Exception {
        // A real login supplies the ticket read below. The finally block logs out and stops the
        // servers even when an assertion fails.
        ImApp.logIn("demo01", "demo123");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class)
                    .putExtra("infoId", "101").putExtra("type", "1");
            NewsCommentActivity activity = Robolectric.buildActivity(NewsCommentActivity.class, intent).setup().get();
            WebView web = activity.findViewById(R.id.news_detail_webView);
            EditText input = activity.findViewById(R.id.edit_comment);
            String ticket = MyApplication.instance.getTicketKey();
            Touch.tap(input);
            type(activity, "写得真好");
            Touch.tap(activity.findViewById(R.id.publish_comment));
            // 写得真好 is four characters, fewer than the five the toast asks for; with ，赞 added it
            // has six and is sent.
            assertEquals("评论内容不能少于五个字", ShadowToast.getTextOfLatestToast());
            type(activity, "，赞");
            Touch.tap(activity.findViewById(R.id.publish_comment));
            assertEquals("javascript:addDetailComment('写得真好，赞','" + ticket + "')", shadowOf(web).getLastLoadedUrl());

            // 回复 on a listed comment: the box takes the reply after the name
            JSBridge.callJava(web, "JSBridge://bridge:1/pubComment?{\"msg\":55,\"isReplyComment\":true,\"replyName\":\"张三\"}");
            assertTrue(input.isFocused());
            type(activity, "说得很有道理");
            Touch.tap(activity.findViewById(R.id.publish_comment));
            assertEquals("javascript:answerComment('jqxw','说得很有道理','55','101','" + ticket + "')", shadowOf(web).getLastLoadedUrl());
        } finally {
            ImApp.logOut();
            StandInServers.stop();
        }
    }
}
