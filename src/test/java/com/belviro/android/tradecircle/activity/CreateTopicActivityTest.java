package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.Screens.at;
import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.news.activity.RichEditActivity;
import com.belviro.android.tradecircle.Screens;
import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Posting a topic (CreateTopicActivity): the body is written in RichEditActivity
 * and comes back as "tree", then circleSubject/create.do gets title, body and circle, and the hub's
 * topic feed lists it, as does its circle's page (getByCircle.do), but not another circle's, nor a search there for
 * another title (search.do).
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicActivityTest {

    /**
     * Static, so posted() and the tests share one Screens; tearDown closes everything it opened,
     * so a test leaves no screen behind.
     */
    static final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        TradeUsers.loggedIn(false);
    }

    @After
    public void tearDown() {
        screens.closeAll();
        StandInServers.stop();
    }

    /**
     * Built directly through Robolectric rather than through screens, always for circle 7, for the
     * case where no request should be sent at all.
     */
    private static CreateTopicActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTopicActivity.class).putExtra("circleId", 7);
        return Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
    }

    /** The signed-in user writes a topic (its body in RichEditActivity) and posts it to a circle. */
    static CreateTopicActivity posted(int circleId, String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTopicActivity.class).putExtra("circleId", circleId);
        CreateTopicActivity activity = screens.open(CreateTopicActivity.class, intent);
        View body = activity.findViewById(R.id.wb_content);
        // The listener is called by hand with hasFocus true, because focusing the body view is
        // what starts the editor; the next started activity must then be RichEditActivity.
        body.getOnFocusChangeListener().onFocusChange(body, true);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(RichEditActivity.class.getName(), editor.getComponent().getClassName());
        // The editor's reply comes back as RESULT_OK with the body in "tree", and the create
        // request later carries this same markup.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("tree", "<p>明前龙井</p>"));

        ((EditText) activity.findViewById(R.id.ed_topic_title)).setText(title);
        activity.findViewById(R.id.bt_create_topic).performClick();
        // The activity finishing is the condition handed to Looper.runUntil, with 10000 as its
        // bound, which marks the create reply as handled.
        Looper.runUntil(activity::isFinishing, 10000);
        return activity;
    }

    @Test
    public void aTopicWrittenInTheEditorIsPostedToTheCircle() throws Exception {
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            CreateTopicActivity activity = posted(7, "春茶上市");
            // the body's editor stands under the title
            assertTrue(at(activity.findViewById(R.id.ed_topic_title))[1] < at(activity.findViewById(R.id.wb_content))[1]);
            assertEquals("创建话题成功", ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            String sent = last("/phone/circleSubject/create.do");
            // The whole request is the failure message, so a mismatch shows what was sent; the
            // body travels under the key "contend", not "content".
            assertTrue(sent, sent.contains("title=春茶上市") && sent.contains("contend=<p>明前龙井</p>") && sent.contains("circleid=7"));

            // the hub's topic feed lists it with the day it was posted
            TradeUsers.inArea();
            ExhibitionActivity hub = screens.open(ExhibitionActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ExhibitionActivity.class));
            ListView topics = hub.findViewById(R.id.lv_topic_list);
            // Exactly one row is asked for, the topic just posted.
            Looper.runUntil(() -> count(topics) == 1, 10000);
            View row = rows(topics).getView(0, null, topics);
            assertEquals("春茶上市", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            // Today's date in the default locale as yyyy.MM.dd; startsWith leaves room for
            // anything the row shows after the day.
            String today = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date());
            assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().startsWith(today));

            // its circle's page lists it, another circle's does not, nor does a search of its circle for another title
            assertEquals(1, topicsOf(screens.open(CircleDetailActivity.class, CircleDetailActivityTest.page("MEMBER", 7))));
            assertEquals(0, topicsOf(screens.open(CircleDetailActivity.class, CircleDetailActivityTest.page("MEMBER", 8))));
            ListView found = SearchTopicActivityTest.searched("秋茶").findViewById(R.id.lv_topics);
            // An adapter must be set before counting, so the 0 below means the search was
            // answered, not that the list never loaded.
            Looper.runUntil(() -> found.getAdapter() != null, 10000);
            assertEquals(0, count(found));
        } finally {
            // Logged out even when an assertion fails, so the next test does not start signed in
            // as demo01.
            ImApp.logOut();
        }
    }

    private static int topicsOf(CircleDetailActivity page) throws Exception {
        ListView topics = page.findViewById(R.id.lv_topic);
        // the page shows an empty list until getByCircle.do's reply sets its topics' adapter
        Looper.runUntil(() -> ReflectionHelpers.getField(page, "topicAdapter") != null, 10000);
        // Counted only after the adapter exists, as set by the wait above.
        return count(topics);
    }

    @Test
    public void aTopicNeedsATitle() {
        CreateTopicActivity activity = open();
        // Clicked with the title left empty.
        activity.findViewById(R.id.bt_create_topic).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        // No create.do request was recorded, so the empty title is caught before anything goes to
        // the server.
        assertTrue(requests("/phone/circleSubject/create.do").isEmpty());
    }
}
