package com.belviro.android.tradecircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TRADECIRCLE-35, "资料": NoServiceProviderActivity asks /user/getUser.do for the user and shows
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

    private static String text(NoServiceProviderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherUsersProfileIsFetchedByNameAndShown() throws Exception {
        File seed = File.createTempFile("tradecircle", ".json");
        Files.write(seed.toPath(), ("{\"replies\":{\"/exhibition/user/getUser.do\":{\"resInfo\":{\"user\":{"
                + "\"name\":\"wang\",\"nickname\":\"老王\",\"sex\":0,\"email\":\"w@example.com\",\"signature\":\"卖茶\","
                + "\"registerdate\":1500000000000}}}}}").getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoServiceProviderActivity.class).putExtra("userName", "wang");
        NoServiceProviderActivity activity = Robolectric.buildActivity(NoServiceProviderActivity.class, intent).setup().get();

        Looper.runUntil(() -> activity.findViewById(R.id.ProgressBar).getVisibility() == View.GONE, 10000);
        String asked = StandInServers.http().getRequestLog().toString();
        assertTrue(asked, asked.contains("POST /exhibition/user/getUser.do {wd=xUtils, userName=wang}"));
        assertEquals("老王", text(activity, R.id.relativeLayout_textView));
        assertEquals("wang", text(activity, R.id.RelativeLayout_tvId));
        assertEquals("女", text(activity, R.id.RelativeLayout_tvXB));
        assertEquals("w@example.com", text(activity, R.id.RelativeLayout_tvBM));
        assertEquals("卖茶", text(activity, R.id.RelativeLayout_tvQm));
        assertEquals("1500000000000", text(activity, R.id.RelativeLayout_tvD));
    }
}
