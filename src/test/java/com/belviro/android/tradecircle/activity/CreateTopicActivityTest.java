package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belviro.android.news.activity.RichEditActivity;
import com.belviro.android.tradecircle.TradeUsers;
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
import org.robolectric.shadows.ShadowToast;

/**
 * TRADECIRCLE-17: posting a topic (CreateTopicActivity): the body is written in RichEditActivity
 * and comes back as "tree", then circleSubject/create.do gets title, body and circle.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        TradeUsers.loggedIn(false);
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private static CreateTopicActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTopicActivity.class).putExtra("circleId", 7);
        return Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
    }

    @Test
    public void aTopicWrittenInTheEditorIsPostedToTheCircle() throws Exception {
        CreateTopicActivity activity = open();
        View body = activity.findViewById(R.id.wb_content);
        body.getOnFocusChangeListener().onFocusChange(body, true);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(RichEditActivity.class.getName(), editor.getComponent().getClassName());
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("tree", "<p>明前龙井</p>"));

        ((EditText) activity.findViewById(R.id.ed_topic_title)).setText("春茶上市");
        activity.findViewById(R.id.bt_create_topic).performClick();
        Looper.runUntil(activity::isFinishing, 10000);
        assertEquals("创建话题成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String sent = last("/phone/circleSubject/create.do");
        assertTrue(sent, sent.contains("title=春茶上市") && sent.contains("contend=<p>明前龙井</p>") && sent.contains("circleid=7"));
    }

    @Test
    public void aTopicNeedsATitle() {
        CreateTopicActivity activity = open();
        activity.findViewById(R.id.bt_create_topic).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("/phone/circleSubject/create.do").isEmpty());
    }
}
