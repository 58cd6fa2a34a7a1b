/*
 * Tests the scanned-page screen: it loads the "url" extra into a WebView, shows the page title,
 * lets ordinary links load in place, and intercepts push-attachment links under
 * HMT_HOST/messagePush/appendix/. An intercepted attachment is saved to hongmeng/pushfile on
 * external storage and opened through a chooser. The tests call the WebView's clients directly
 * through its shadow, since no page script runs. Each test marks external storage as mounted.
 * Whether WRITE_EXTERNAL_STORAGE is granted decides whether the file is downloaded or permission
 * is requested.
 */
package com.belviro.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.ApkUtils;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A scanned web page (ShareWebviewActivity, opened by the scanner with extra url); links to
 * push attachments are downloaded to hongmeng/pushfile and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWebviewActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // FileProvider keeps the roots it found first, an earlier test's temporary folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    @Test
    public void showsThePageAndDownloadsAndOpensAnAttachment() throws Exception {
        // External storage must read as mounted, because the attachment is saved under
        // getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String page = MyApplication.LOGIN_HOST + "/commercial/page.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareWebviewActivity.class).putExtra("url", page);
        ShareWebviewActivity activity = Robolectric.buildActivity(ShareWebviewActivity.class, intent).setup().get();
        // The WebView is added in code as the first child of ll_rule_share, so it is reached by
        // position rather than by id.
        WebView web = (WebView) ((LinearLayout) activity.findViewById(R.id.ll_rule_share)).getChildAt(0);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // the page's title shows in the title bar
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "邀请");
        assertTrue(activity.findViewById(R.id.news_top_tips).isShown());

        // false means other links are left for the WebView to load itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MyApplication.LOGIN_HOST + "/other.html"));
        String attachment = MyApplication.HMT_HOST + "/messagePush/appendix/notice.txt";
        // true means the screen takes over the attachment link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, attachment));
        File saved = new File(Environment.getExternalStorageDirectory() + "/hongmeng/pushfile/notice.txt");
        // The chooser starts only after the download, so waiting for it (up to 15000 ms) also
        // waits for the file.
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 15000);
        assertTrue(saved.isFile());
        // The started intent is a chooser that wraps the ACTION_VIEW intent in EXTRA_INTENT.
        Intent open = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString(), open.getDataString().endsWith("/hongmeng/pushfile/notice.txt"));
    }

    @Test
    public void anAttachmentSavedBeforeIsHandedToTheChosenAppForReadingThroughTheProvider() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File saved = new File(Environment.getExternalStorageDirectory() + "/hongmeng/pushfile/notice.txt");
        // mkdirs returns false when the folder already exists, hence the isDirectory fallback.
        assertTrue(saved.getParentFile().mkdirs() || saved.getParentFile().isDirectory());
        Files.write(saved.toPath(), "通知".getBytes("UTF-8"));
        // Taken before the screen opens, so the end of the test can check that the same policy
        // object is still in force.
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareWebviewActivity.class).putExtra("url", MyApplication.LOGIN_HOST + "/commercial/page.html");
        ShareWebviewActivity activity = Robolectric.buildActivity(ShareWebviewActivity.class, intent).setup().get();
        WebView web = (WebView) ((LinearLayout) activity.findViewById(R.id.ll_rule_share)).getChildAt(0);
        // The file already exists, so the chooser is looked for at once with no wait.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MyApplication.HMT_HOST + "/messagePush/appendix/notice.txt"));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is handed over as a content URI from ApkUtils.FILE_PROVIDER with a read grant,
        // not as a file path.
        assertEquals("content", open.getData().getScheme());
        assertEquals(ApkUtils.FILE_PROVIDER, open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith("/hongmeng/pushfile/notice.txt"));
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the chooser carries the grant on to the app the user picks
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The chooser's ClipData holds the same URI, which is what carries its read grant on to
        // the chosen app.
        assertEquals(open.getData(), chooser.getClipData().getItemAt(0).getUri());
        // the app's StrictMode checks stay as they were
        assertSame(policy, StrictMode.getVmPolicy());
    }

    @Test
    public void anAttachmentIsNotDownloadedWhenTheUserRefusesStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareWebviewActivity.class).putExtra("url", MyApplication.LOGIN_HOST + "/commercial/page.html");
        ShareWebviewActivity activity = Robolectric.buildActivity(ShareWebviewActivity.class, intent).setup().get();
        WebView web = (WebView) ((LinearLayout) activity.findViewById(R.id.ll_rule_share)).getChildAt(0);
        // Without the permission the link is still intercepted, but the screen asks for storage
        // with request code 200.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MyApplication.HMT_HOST + "/messagePush/appendix/notice.txt"));
        // the app asked for storage; the user says no
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clears earlier starts, so the null check at the end sees only what follows the refusal.
        shadowOf(activity).clearNextStartedActivities();
        // The refusal is fed straight into the callback, using the same request code 200.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // One second of real time, then the pending looper tasks, gives any download a chance to
        // show before the test checks that none happened.
        Thread.sleep(1000);
        Looper.advance(0);
        // After the refusal there is no attachment request, no saved file and no started activity.
        for (String line : StandInServers.http().getRequestLog()) {
            assertFalse(line, line.contains("/messagePush/appendix/"));
        }
        assertFalse(new File(Environment.getExternalStorageDirectory() + "/hongmeng/pushfile/notice.txt").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
