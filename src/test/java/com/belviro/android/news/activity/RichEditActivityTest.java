package com.belviro.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.news.entity.NewsDraftEntity;
import com.belviro.android.hmt.ImApp;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/**
 * The rich content editor as the article form opens it: a picture from the gallery is
 * uploaded to the form's upload address and inserted at the address the server answers, and the
 * editor hands its html back as "tree". The editor page itself (jp.wasabeef RichEditor) is a WebView
 * whose script does not run under Robolectric: the test reports the page loaded and reads the script
 * the editor runs in it; text styles and the html they make are not checked.
 */
@RunWith(RobolectricTestRunner.class)
public class RichEditActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
        Dbutils.getInstance().getDM().delete(NewsDraftEntity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /** The editor as the article form starts it when its content field gets the focus. */
    private static RichEditActivity editor() throws Exception {
        ReleaseActivity form = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
        TabLayout tabs = form.findViewById(R.id.tl_release);
        Looper.runUntil(() -> tabs.getTabCount() > 0, 10000);
        View richText = form.findViewById(R.id.relea_RichEditor_text);
        richText.getOnFocusChangeListener().onFocusChange(richText, true);
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RichEditActivity.class, intent).setup().get();
    }

    /** Taps the picture button and answers the gallery with one picture. */
    private static void pickPicture(RichEditActivity editor, String name) throws Exception {
        editor.findViewById(R.id.pic).performClick();
        IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).clearNextStartedActivities();
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static String upload() {
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.startsWith("POST /release/phone/uploadFile.vhtm ")) {
                return line;
            }
        }
        return null;
    }

    @Test
    public void aPickedPictureIsUploadedAndTheEditorReturnsItsHtml() throws Exception {
        RichEditActivity editor = editor();
        assertEquals("编辑资讯", ((TextView) editor.findViewById(R.id.id_top_tx)).getText().toString());
        pickPicture(editor, "picked.png");
        Looper.runUntil(() -> upload() != null, 10000);
        String sent = upload();
        assertTrue(sent, sent.contains("fileType=3") && sent.contains("fileImg=") && sent.contains("localUrl=")
                && sent.contains("SSOID=" + MyApplication.instance.getTicketKey()));

        editor.findViewById(R.id.submit).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(shadowOf(editor).getResultIntent().hasExtra("tree"));

        // 页面载入后编辑器插入的图是替身存下的那张
        RichEditor page = editor.findViewById(R.id.editor);
        Object bridge = shadowOf(page).getJavascriptInterface("RichEditorBridge");
        Method ready = bridge.getClass().getMethod("onReady");
        ready.setAccessible(true);
        ready.invoke(bridge);
        String source = "data-source=\"" + MyApplication.NEW_RELEA_HOST;
        Looper.runUntil(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains(source), 10000);
        String js = shadowOf(page).getLastEvaluatedJavascript();
        String stored = js.substring(js.indexOf(source) + source.length(), js.indexOf('"', js.indexOf(source) + source.length()));
        assertNotNull(StandInServers.media().get(stored));
    }

    @Test
    public void anUploadRefusedForTheLoginOrTheFormatSaysSo() throws Exception {
        RichEditActivity editor = editor();
        // the session has ended on the server (signed out elsewhere): the upload's ticket is no longer known
        ImApp.logOut();
        pickPicture(editor, "picked.png");
        Looper.runUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 10000);
        assertEquals(LoginActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // signed in again, a file that is no picture
        ImApp.logIn("demo01", "demo123");
        pickPicture(editor, "picked.txt");
        Looper.runUntil(() -> "文件格式不正确".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
