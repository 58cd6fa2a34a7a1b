package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** HC-7 / hmt-screens-49: a new nickname typed on ModifyNameActivity, or the sex tapped on ChooseSexActivity from the profile, is sent as userAction.update; a birthday picked on the profile shows on its row. */
@RunWith(RobolectricTestRunner.class)
public class ModifyNameActivityTest {

    @After
    public void logOut() throws Exception {
        ImApp.logOut();
    }

    @Test
    public void completingSendsTheNicknameToTheServerAndReturnsIt() throws Exception {
        ImApp.logIn("demo03", "demo123");
        ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class,
                new Intent().putExtra("name", "演示用户三")).setup().get();
        ((EditText) modify.findViewById(R.id.edittext)).setText("小三");
        modify.findViewById(R.id.tv_complete).performClick();

        assertTrue(modify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("小三", shadowOf(modify).getResultIntent().getStringExtra("name"));
        Looper.runUntil(() -> "小三".equals(StandInServers.users().find("demo03").getNickname()), 10000);
    }

    @Test
    public void theRowReadingWomanSendsThatSex() throws Exception {
        ImApp.logIn("demo03", "demo123");
        AccountManagement profile = Robolectric.buildActivity(AccountManagement.class).setup().get();
        ArrayList<View> rows = new ArrayList<View>();
        profile.getWindow().getDecorView().findViewsWithText(rows, "性别", View.FIND_VIEWS_WITH_TEXT);
        Touch.tap((View) rows.get(0).getParent());
        Intent sex = shadowOf(profile).getNextStartedActivity();
        assertEquals("男", sex.getStringExtra("sex"));
        ChooseSexActivity choose = Robolectric.buildActivity(ChooseSexActivity.class, sex).setup().get();
        rows.clear();
        choose.getWindow().getDecorView().findViewsWithText(rows, "女", View.FIND_VIEWS_WITH_TEXT);
        Touch.tap((View) rows.get(0).getParent());

        assertTrue(choose.isFinishing());
        assertEquals("女", shadowOf(choose).getResultIntent().getStringExtra("selectsex"));
        Looper.runUntil(() -> "女".equals(StandInServers.users().find("demo03").getSex()), 10000);
    }

    @Test
    public void theBirthdayPickedOnTheProfileShowsOnItsRow() throws Exception {
        StandInServers.start();
        StandInServers.users().find("demo03").setBirthday("1990-03-07");
        try {
            ImApp.logIn("demo03", "demo123");
            AccountManagement profile = Robolectric.buildActivity(AccountManagement.class).setup().get();
            // the shown date row is the job's (入职时间); the birthday's own row is hidden
            ArrayList<View> rows = new ArrayList<View>();
            profile.getWindow().getDecorView().findViewsWithText(rows, "入职时间", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(R.id.id_get_job_time, ((View) rows.get(0).getParent()).getId());
            assertTrue(rows.get(0).isShown());
            rows.clear();
            profile.getWindow().getDecorView().findViewsWithText(rows, "生日", View.FIND_VIEWS_WITH_TEXT);
            assertTrue(rows.isEmpty());
            TextView birthday = profile.findViewById(R.id.out_job_time_edit);
            Touch.tap(birthday);
            View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            Touch.tap(picker.findViewById(R.id.tv_ok));
            assertEquals("1990-3-7", birthday.getText().toString());
        } finally {
            StandInServers.users().find("demo03").setBirthday(null);
        }
    }
}
