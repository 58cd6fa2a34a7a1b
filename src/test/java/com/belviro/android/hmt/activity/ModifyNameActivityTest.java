/*
 * Exercises the profile editors under Robolectric with demo03 logged in through ImApp. Each test
 * checks both the result an editor hands back and the stored user in StandInServers, whose update
 * is awaited with Looper.runUntil. Layout checks compare view positions or parents, and use the
 * static word helper from ShopCouponActivityTest to find a label by its text. The login is undone
 * after each test.
 */
package com.belviro.android.hmt.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.ArrayList;

/** A new nickname typed on ModifyNameActivity, or the sex tapped on ChooseSexActivity from the profile, is sent as userAction.update; each value of the profile stands in the row of its word, the birthday hidden with its row. */
@RunWith(RobolectricTestRunner.class)
public class ModifyNameActivityTest {

    @After
    public void logOut() throws Exception {
        ImApp.logOut();
    }

    @Test
    public void completingSendsTheNicknameToTheServerAndReturnsIt() throws Exception {
        ImApp.logIn("demo03", "demo123");
        // The current name arrives in the name extra, as the profile passes it.
        ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class,
                new Intent().putExtra("name", "演示用户三")).setup().get();
        // Complete counts as standing in the back row when its top lies above the back view's
        // bottom.
        assertTrue("完成 stands in the back's row", modify.findViewById(R.id.tv_complete).getTop() < modify.findViewById(R.id.ly_back).getBottom());
        ((EditText) modify.findViewById(R.id.edittext)).setText("小三");
        // Completing finishes the screen with RESULT_OK and the typed name in the name extra; the
        // server's copy is awaited separately.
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
        // findViewsWithText collects the label views; the label's parent is taken as the clickable
        // row.
        profile.getWindow().getDecorView().findViewsWithText(rows, "性别", View.FIND_VIEWS_WITH_TEXT);
        Touch.tap((View) rows.get(0).getParent());
        Intent sex = shadowOf(profile).getNextStartedActivity();
        // demo03 is stored as 男, which the profile passes on as the sex extra.
        assertEquals("男", sex.getStringExtra("sex"));
        ChooseSexActivity choose = Robolectric.buildActivity(ChooseSexActivity.class, sex).setup().get();
        rows.clear();
        choose.getWindow().getDecorView().findViewsWithText(rows, "女", View.FIND_VIEWS_WITH_TEXT);
        // Tapping the row of 女 returns it as selectsex and sends it to the server.
        Touch.tap((View) rows.get(0).getParent());

        assertTrue(choose.isFinishing());
        assertEquals("女", shadowOf(choose).getResultIntent().getStringExtra("selectsex"));
        Looper.runUntil(() -> "女".equals(StandInServers.users().find("demo03").getSex()), 10000);
    }

    /** The view that reads exactly this word. */
    @Test
    public void eachValueOfTheProfileStandsInTheRowOfItsWord() throws Exception {
        StandInServers.start();
        // The birthday is set on the server's user before login, so the profile loads it. The
        // finally block clears it whatever the outcome, so later tests see none.
        StandInServers.users().find("demo03").setBirthday("1990-03-07");
        try {
            ImApp.logIn("demo03", "demo123");
            AccountManagement profile = Robolectric.buildActivity(AccountManagement.class).setup().get();
            // Words and value ids are paired by index: index 1, for example, pairs 昵称 with
            // nick_edit. Each value must share its parent with the view that reads its word, and
            // the failure message names that word.
            String[] words = {"个性签名", "昵称", "地区", "账号", "手机号", "性别", "入职时间"};
            int[] values = {R.id.tv_note, R.id.nick_edit, R.id.text_department, R.id.user_edit, R.id.tv_number, R.id.sex_edit, R.id.get_job_time_edit};
            for (int i = 0; i < words.length; i++) {
                assertEquals(words[i], word(profile.getWindow().getDecorView(), words[i]).getParent(), profile.findViewById(values[i]).getParent());
            }
            // the birthday is hidden with its row (生日), which the profile hides
            TextView birthday = profile.findViewById(R.id.out_job_time_edit);
            assertEquals("1990-03-07", birthday.getText().toString());
            // The text is set, yet isShown is false, because its parent row id_out_job_time, an
            // ancestor, is not visible.
            assertEquals(R.id.id_out_job_time, ((View) birthday.getParent()).getId());
            assertFalse(birthday.isShown());
            // a touch on the nickname opens its change in the nickname's row
            Touch.tap(profile.findViewById(R.id.nick_edit));
            assertEquals(ModifyNameActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        } finally {
            StandInServers.users().find("demo03").setBirthday(null);
        }
    }
}
