/*
 * Tests SettingPermissionActivity in the two modes chosen by its pageType extra. With 1 it loads a
 * circle's permissions from the server, shows them once ly_permission_content is visible, and
 * saves them through updateAuthority.do; with 0 it takes the current choices from intent extras
 * and returns them as a result intent. The intent helper reads the circleId field, so the first
 * test replaces the default 7 with the id of the circle it has just created before building the
 * page. Radio buttons are clicked directly, and the saved values are read from the request log or
 * the result intent.
 */
package com.belviro.android.tradecircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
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
 * Circle permissions: SettingPermissionActivity with pageType 1 loads and saves them on the server
 * (getAuthority.do / updateAuthority.do); with pageType 0 it returns them to
 * CreateCircleActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPermissionActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    /**
     * Defaults to 7 and is read by intent(), so it must be set before intent() is called for a
     * circle created in the test.
     */
    private int circleId = 7;

    private Intent intent(int pageType) {
        return new Intent(RuntimeEnvironment.getApplication(), SettingPermissionActivity.class)
                .putExtra("pageType", pageType).putExtra("circleId", circleId);
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aManagedCirclesPermissionsAreLoadedAndSavedOnTheServer() throws Exception {
        TradeUsers.loggedIn(true);
        // loggedIn(true) is followed by clearing isLogin before ImApp.logIn signs the account in.
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            // Creates a circle with the join rule bt_join3 and the request rule rb_req2, which the
            // loaded page must then show checked.
            CreateCircleActivityTest.createdTeaFriends(R.id.bt_join3, R.id.rb_req2);
            // The id comes from the first record the server stored under the circle path, which is
            // the circle just created.
            circleId = Integer.parseInt(StandInServers.http().getRecords("/exhibition/phone/circle").get(0).get("id"));
            SettingPermissionActivity activity = Robolectric.buildActivity(SettingPermissionActivity.class, intent(1)).setup().get();
            View content = activity.findViewById(R.id.ly_permission_content);
            // The permissions panel only becomes visible once the load has returned, so the checks
            // wait for it.
            Looper.runUntil(() -> content.getVisibility() == View.VISIBLE, 10000);
            assertEquals(R.id.bt_join3, ((RadioGroup) activity.findViewById(R.id.rg_set_join)).getCheckedRadioButtonId());
            assertEquals(R.id.rb_req2, ((RadioGroup) activity.findViewById(R.id.rg_set_request)).getCheckedRadioButtonId());

            // bt_join2 is the question rule, so saving sends NEEDANSWER with the question and
            // answer typed here.
            activity.findViewById(R.id.bt_join2).performClick();
            fill(activity, R.id.ed_question, "圈主姓什么");
            fill(activity, R.id.ed_answer, "王");
            activity.findViewById(R.id.bt_save).performClick();

            // The page finishes once saving is done, so finishing is the signal to read the toast
            // and the log.
            Looper.runUntil(activity::isFinishing, 10000);
            assertEquals("修改权限成功", ShadowToast.getTextOfLatestToast());
            String sent = null;
            // The loop keeps the last matching line, so the newest updateAuthority.do request is
            // checked; sent stays null if none was made.
            for (String line : StandInServers.http().getRequestLog()) {
                if (line.startsWith("POST /exhibition/phone/circle/updateAuthority.do ")) {
                    sent = line;
                }
            }
            assertTrue(sent, sent.contains("circleJoinAuthority.type=NEEDANSWER"));
            assertTrue(sent, sent.contains("circleJoinAuthority.question=圈主姓什么"));
            assertTrue(sent, sent.contains("circleJoinAuthority.answer=王"));
            // MEMBER is the rb_req2 choice made when the circle was created, sent again because
            // this page did not change it.
            assertTrue(sent, sent.contains("circleVisitAuthority.type=MEMBER"));
            assertTrue(sent, sent.contains("circleJoinAuthority.circleid=" + circleId));

            // the new rule is in force
            SettingPermissionActivity again = Robolectric.buildActivity(SettingPermissionActivity.class, intent(1)).setup().get();
            View shown = again.findViewById(R.id.ly_permission_content);
            Looper.runUntil(() -> shown.getVisibility() == View.VISIBLE, 10000);
            // The reopened page loads from the server again, so bt_join2 being checked shows the
            // update was stored.
            assertEquals(R.id.bt_join2, ((RadioGroup) again.findViewById(R.id.rg_set_join)).getCheckedRadioButtonId());
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void aNewCirclesPermissionsGoBackToTheCreateScreen() {
        // The extras preset the current choices: NEEDANSWER checks bt_join2 and shows the question
        // fields filled from the question and answer extras.
        Intent intent = intent(0).putExtra("joinPermission", "NEEDANSWER").putExtra("reqPermission", "ALL")
                .putExtra("question", "问").putExtra("answer", "答");
        SettingPermissionActivity activity = Robolectric.buildActivity(SettingPermissionActivity.class, intent).setup().get();
        assertEquals(R.id.bt_join2, ((RadioGroup) activity.findViewById(R.id.rg_set_join)).getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_bt2_contant).getVisibility());
        assertEquals("问", ((EditText) activity.findViewById(R.id.ed_question)).getText().toString());

        // In pageType 0 saving finishes at once with no request and returns the choices with
        // RESULT_OK.
        activity.findViewById(R.id.bt_save).performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("NEEDANSWER", result.getStringExtra("joinPermission"));
        assertEquals("ALL", result.getStringExtra("reqPermission"));
        assertEquals("答", result.getStringExtra("answer"));
    }

    @Test
    public void aQuestionRuleNeedsBothQuestionAndAnswer() {
        // Without permission extras the page starts with empty fields, so choosing bt_join2 and
        // saving is refused first for the question and then for the answer.
        SettingPermissionActivity activity = Robolectric.buildActivity(SettingPermissionActivity.class, intent(0)).setup().get();
        activity.findViewById(R.id.bt_join2).performClick();
        activity.findViewById(R.id.bt_save).performClick();
        assertEquals("请输入加圈所需问题", ShadowToast.getTextOfLatestToast());

        fill(activity, R.id.ed_question, "圈主姓什么");
        activity.findViewById(R.id.bt_save).performClick();
        assertEquals("请输入加圈所需答案", ShadowToast.getTextOfLatestToast());
        // Neither refusal finishes the page.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingTheQuestionRuleDropsQuestionAndAnswer() {
        SettingPermissionActivity activity = Robolectric.buildActivity(SettingPermissionActivity.class, intent(0)).setup().get();
        activity.findViewById(R.id.bt_join2).performClick();
        fill(activity, R.id.ed_question, "圈主姓什么");
        fill(activity, R.id.ed_answer, "王");
        // Switching back to bt_join1 hides the question fields, so the result carries no question
        // or answer even though both were typed.
        activity.findViewById(R.id.bt_join1).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ly_bt2_contant).getVisibility());
        activity.findViewById(R.id.rb_req2).performClick();
        activity.findViewById(R.id.bt_save).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("ALLIN", result.getStringExtra("joinPermission"));
        // bt_join1 maps to ALLIN and rb_req2 to MEMBER.
        assertEquals("MEMBER", result.getStringExtra("reqPermission"));
        assertNull(result.getStringExtra("question"));
        assertNull(result.getStringExtra("answer"));
    }
}
