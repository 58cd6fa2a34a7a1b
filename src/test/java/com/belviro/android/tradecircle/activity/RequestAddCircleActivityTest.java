/*
 * Tests RequestAddCircleActivity under the join rules ALLIN, NEEDANSWER and NEEDVALIDATE by
 * building it with a CircleJoinAuthority extra for circle 7 named 茶友 and checking what reaches
 * applyJoin.do through TradeServer.last and requests. The servers are started before every test
 * and stopped after it, once the screens opened through CreateCircleActivityTest are closed. A
 * successful join shows the ly_join_complete panel, and an open circle also sends a
 * joinCircleSuccess broadcast; the same button then fetches the circle and starts
 * CircleDetailActivity. The last test creates a real circle with one account and answers it
 * wrongly with another.
 */
package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
import com.belviro.android.tradecircle.entity.circle.CircleJoinAuthority;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Joining a circle (RequestAddCircleActivity, circleMember/applyJoin.do) under its
 * three join rules, then "进入圈子" (getSingle.do, CircleDetailActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestAddCircleActivityTest {

    /**
     * Path under which the join requests are looked up in the recorded traffic.
     */
    private static final String APPLY = "/phone/circleMember/applyJoin.do";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() {
        // Closes the activities opened by the CreateCircleActivityTest helpers, which the last
        // test uses, before the servers stop.
        CreateCircleActivityTest.screens.closeAll();
        StandInServers.stop();
    }

    /**
     * setup() runs the activity through creation and resume; circleName feeds the success message,
     * so 茶友 gives 你已成为茶友圈成员.
     */
    private static RequestAddCircleActivity open(String type, String question) {
        CircleJoinAuthority rule = new CircleJoinAuthority();
        rule.setType(type);
        rule.setQuestion(question);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestAddCircleActivity.class)
                .putExtra("joinAuthority", rule).putExtra("circleId", 7).putExtra("circleName", "茶友");
        return Robolectric.buildActivity(RequestAddCircleActivity.class, intent).setup().get();
    }

    /**
     * Scans every broadcast the application has sent for a joinCircleSuccess action with circleId
     * 7; a broadcast for another circle, or one without the extra (read as 0), does not count.
     */
    private static boolean broadcastJoined() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if ("joinCircleSuccess".equals(intent.getAction()) && intent.getIntExtra("circleId", 0) == 7) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anOpenCircleIsJoinedAtOnceAndThenEntered() throws Exception {
        RequestAddCircleActivity activity = open("ALLIN", null);
        View done = activity.findViewById(R.id.ly_join_complete);
        // No click comes before this wait, so an open circle sends its request as soon as the page
        // opens.
        Looper.runUntil(() -> done.getVisibility() == View.VISIBLE, 10000);
        String sent = last(APPLY);
        // sent is passed as the failure message so the whole request is shown if the check fails;
        // an open circle must send no answer field.
        assertTrue(sent, sent.contains("circleid=7") && !sent.contains("answer"));
        assertEquals("加入成功", ((TextView) activity.findViewById(R.id.tv_join_complete)).getText().toString());
        assertEquals("你已成为茶友圈成员", ((TextView) activity.findViewById(R.id.tv_success_Message)).getText().toString());
        assertTrue(broadcastJoined());

        Button enter = activity.findViewById(R.id.bt_join);
        assertEquals("进入圈子", enter.getText().toString());
        enter.performClick();
        // peek rather than get, so the wait leaves the intent in place for the next line to read.
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getSerializableExtra("circleVo"));
        assertTrue(last("/phone/circle/getSingle.do").contains("circleId=7"));
    }

    @Test
    public void aQuestionCircleNeedsTheAnswer() throws Exception {
        RequestAddCircleActivity activity = open("NEEDANSWER", "圈主姓什么");
        assertEquals("圈主姓什么", ((TextView) activity.findViewById(R.id.tv_question)).getText().toString());
        // With an empty answer the click is refused on the page itself: a toast appears and no
        // request is sent.
        activity.findViewById(R.id.bt_join).performClick();
        assertEquals("答案不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(requests(APPLY).isEmpty());

        ((EditText) activity.findViewById(R.id.ed_answer)).setText("王");
        activity.findViewById(R.id.bt_join).performClick();
        View done = activity.findViewById(R.id.ly_join_complete);
        Looper.runUntil(() -> done.getVisibility() == View.VISIBLE, 10000);
        assertTrue(last(APPLY), last(APPLY).contains("answer=王"));
        // A question circle shows the complete panel but sends no joinCircleSuccess broadcast,
        // unlike the open circle.
        assertFalse(broadcastJoined());
    }

    @Test
    public void aValidatedCircleOnlySendsTheRequest() throws Exception {
        RequestAddCircleActivity activity = open("NEEDVALIDATE", null);
        ((EditText) activity.findViewById(R.id.ed_answer)).setText("我是老王");
        activity.findViewById(R.id.bt_join).performClick();
        View waiting = activity.findViewById(R.id.ly_send_request);
        // A validated circle shows the waiting panel instead of the complete one, and the same
        // bt_join button turns into 确定.
        Looper.runUntil(() -> waiting.getVisibility() == View.VISIBLE, 10000);
        assertTrue(last(APPLY), last(APPLY).contains("answer=我是老王"));
        Button ok = activity.findViewById(R.id.bt_join);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        assertTrue(activity.isFinishing());
        // Result code 0 is RESULT_CANCELED, so closing the waiting page returns no success to its
        // caller.
        assertEquals(0, shadowOf(activity).getResultCode());
    }

    @Test
    public void aWrongAnswerIsRefusedWithTheServersText() throws Exception {
        // demo01's circle asks 圈主姓什么 and takes 王; demo02 answers 李
        ImApp.logIn("demo01", "demo123");
        try {
            // The first account creates the circle with the rule chosen by bt_join2, the question
            // rule described above.
            CreateCircleActivityTest.createdTeaFriends(R.id.bt_join2);
            ImApp.logOut();
            ImApp.logIn("demo02", "demo123");
            // The second account reaches the join page through the app's own screens via
            // circlePage and joinPage rather than through open().
            RequestAddCircleActivity activity = CreateCircleActivityTest.joinPage(CreateCircleActivityTest.circlePage());
            ((EditText) activity.findViewById(R.id.ed_answer)).setText("李");
            activity.findViewById(R.id.bt_join).performClick();
            // The refusal text comes from the server's reply, so the wait is on the toast rather
            // than on a panel.
            Looper.runUntil(() -> "答案错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_question).getVisibility());
        } finally {
            // Logging out in finally keeps a failed assertion from leaving the second account
            // signed in for later tests.
            ImApp.logOut();
        }
    }
}
