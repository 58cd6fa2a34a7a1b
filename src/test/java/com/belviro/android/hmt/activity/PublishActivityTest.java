package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.news.activity.RichEditActivity2;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/**
 * Publishing: a post needs a title of three characters or more, a body from the rich
 * editor and a picture uploaded with uploadFile; saveProduct then publishes it and the screen
 * returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    private static final long WAIT = 10000;

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    /**
     * Gives the last logged request whose second space-separated field equals path, or null if
     * none does; a later match replaces an earlier one.
     */
    private static String request(String path) {
        String found = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.split(" ")[1].equals(path)) {
                found = line;
            }
        }
        return found;
    }

    /** The crop screen's answer: the cropped picture file (the crop screen itself is another part's). */
    private static void cropped(PublishActivity publish) throws Exception {
        File picture = File.createTempFile("cropped", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // onActivityResult is protected, so reflection calls it; although it is looked up on
        // Activity, the call still runs PublishActivity's override, with request code 10 and the
        // file path under "crop_image".
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(publish, 10, Activity.RESULT_OK, new Intent().putExtra("crop_image", picture.getAbsolutePath()));
    }

    @Test
    public void aTitledPostWithBodyAndPictureIsPublished() throws Exception {
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.relea_title)).setText("新品");
        // A two-character title and nothing else gets the empty-fields toast.
        publish.findViewById(R.id.relea_do).performClick();
        assertEquals("以上信息均不能为空", ShadowToast.getTextOfLatestToast());

        publish.findViewById(R.id.rl_RichEditor_text).performClick();
        // The editor is started for a result; its answer carries the body HTML in "tree".
        Intent editor = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(RichEditActivity2.class.getName(), editor.getComponent().getClassName());
        shadowOf(publish).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("tree", "<p>春季新品上架</p>"));
        cropped(publish);
        // once the upload is answered, publishing gets past the picture check; the add frame stays hidden
        Looper.runUntil(() -> {
            // Taps until the toast moves on to the title rule, which shows the picture check now
            // passes; "新品" is two characters, one short of three.
            publish.findViewById(R.id.relea_do).performClick();
            return "标题长度不能少于3个".equals(ShadowToast.getTextOfLatestToast());
        }, WAIT);
        assertEquals(View.GONE, publish.findViewById(R.id.rl_relea_frame_add).getVisibility());
        // A second tap repeats the same toast, so it is not a leftover message.
        publish.findViewById(R.id.relea_do).performClick();
        assertEquals("标题长度不能少于3个", ShadowToast.getTextOfLatestToast());

        ((EditText) publish.findViewById(R.id.relea_title)).setText("春季新品");
        // Four characters pass the rule, and the screen finishes with RESULT_OK.
        publish.findViewById(R.id.relea_do).performClick();
        Looper.runUntil(publish::isFinishing, WAIT);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // The save request must carry the title, a picture address under MY_CLOUD's /chatfile/
        // path and the editor's HTML as contend.
        String saved = request("/release/phone/saveProduct.vhtm");
        assertTrue(saved, saved.contains("title=春季新品") && saved.contains("picSrc=" + MyApplication.MY_CLOUD + "/chatfile/")
                && saved.contains("contend=<p>春季新品上架</p>"));
    }
}
