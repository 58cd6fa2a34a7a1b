/*
 * Checks that NoServiceProviderActivity fetches another user's profile by the userName extra and
 * fills its text fields. The test first logs in as demo02 and sets a sex and a signature through
 * ChooseSexActivity and NoteActivity. It then logs in as demo01 and opens demo02's profile,
 * waiting until the progress bar is gone before reading the request log and the fields.
 */
package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.Screens.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.ChooseSexActivity;
import com.belviro.android.hmt.activity.NoteActivity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "资料" on another user's home: NoServiceProviderActivity asks /user/getUser.do for the user and shows
 * nickname, account, sex, e-mail, signature and the register date.
 */
@RunWith(RobolectricTestRunner.class)
public class NoServiceProviderActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    /**
     * Reads the text of the TextView with the given id in the activity.
     */
    private static String text(NoServiceProviderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherUsersProfileIsFetchedByNameAndShown() throws Exception {
        // The login flag is cleared before ImApp.logIn.
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo02", "demo123");
        // demo02 sets his sex and signature on his own screens; logging out waits for the updates
        Robolectric.buildActivity(ChooseSexActivity.class).setup().get().findViewById(R.id.rl_women).performClick();
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class).setup().get();
        ((EditText) note.findViewById(R.id.edittext)).setText("卖茶");
        note.findViewById(R.id.tv_complete).performClick();
        ImApp.logOut();
        ImApp.logIn("demo01", "demo123");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoServiceProviderActivity.class).putExtra("userName", "demo02");
            NoServiceProviderActivity activity = Robolectric.buildActivity(NoServiceProviderActivity.class, intent).setup().get();

            // The progress bar turning GONE marks the end of loading, so the asserts read filled
            // fields.
            Looper.runUntil(() -> activity.findViewById(R.id.ProgressBar).getVisibility() == View.GONE, 10000);
            String asked = StandInServers.http().getRequestLog().toString();
            // The regex accepts other parameters between wd=xUtils and userName=demo02, as long as
            // both sit in the same brace-enclosed body of a POST to getUser.do.
            assertTrue(asked, asked.matches(".*POST /exhibition/user/getUser.do \\{wd=xUtils, [^}]*userName=demo02}.*"));
            assertEquals("演示用户二", text(activity, R.id.relativeLayout_textView));
            assertEquals("demo02", text(activity, R.id.RelativeLayout_tvId));
            assertEquals("女", text(activity, R.id.RelativeLayout_tvXB));
            // the value stands on the line of its word
            View sex = CircleMemActivityTest.shown(activity.getWindow().getDecorView(), "性别").get(0);
            assertEquals(at(sex)[1], at(activity.findViewById(R.id.RelativeLayout_tvXB))[1]);
            // No e-mail was set, so its field is empty.
            assertEquals("", text(activity, R.id.RelativeLayout_tvBM));
            assertEquals("卖茶", text(activity, R.id.RelativeLayout_tvQm));
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting now as yyyy-MM-dd and parsing it back gives today's local midnight.
            // String.valueOf then turns it into the digits of that millisecond count, which is how
            // the field shows the register date.
            assertEquals(String.valueOf(day.parse(day.format(new Date())).getTime()), text(activity, R.id.RelativeLayout_tvD));
        } finally {
            ImApp.logOut();
        }
    }
}
