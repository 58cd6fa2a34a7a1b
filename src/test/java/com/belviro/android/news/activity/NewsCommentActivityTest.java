package com.belviro.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.belviro.android.common.activity.MyApplication;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * NEWS-28: all comments of an article (NewsCommentActivity), a page of INFO_DETAIL; links to other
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
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, inside);
        assertEquals(inside, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://social.example/post/1");
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://social.example/post/1", outside.getDataString());
        assertEquals(inside, shadowOf(web).getLastLoadedUrl());
    }
}
