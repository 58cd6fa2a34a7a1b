/*
 * Hosts YunJiFragment in a bare FragmentActivity and checks the grid of partner apps the server
 * lists. Each row shows its label and, for a package the package manager lacks, a 未安装 tip. The
 * second test starts a download through DownloadManager and holds it with an observer that blocks
 * on the release latch. It then rebuilds the fragment's view by detach and attach, and expects the
 * file to keep its full byte count and the row to end with a 待安装 tip. release is per test instance
 * and is also counted down in tearDown, so a failing test does not leave the observer blocked.
 */
package com.belviro.android.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.DownloadSize;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.DownloadManager;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.db.sqlite.WhereBuilder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app gallery "云集": the list from the server, installed or not. */
@RunWith(RobolectricTestRunner.class)
public class YunJiFragmentTest {

    /** The partner apps the back office lists. */
    private static final String APPS = "{\"lists\": {\"/imadmin/phone/gather/get.do\": \"apps\"}, \"data\": {\"apps\": ["
            + "{\"id\": 1, \"applicationLable\": \"伙伴商城\", \"packageName\": \"com.partner.mall\", \"applicationLink\": \"http://127.0.0.1/apk/mall.apk\", \"applicationIcon\": \"\", \"applicationSize\": 1024},"
            + "{\"id\": 2, \"applicationLable\": \"伙伴地图\", \"packageName\": \"com.partner.map\", \"applicationLink\": \"http://127.0.0.1/apk/map.apk\", \"applicationIcon\": \"\", \"applicationSize\": 2048}]}}";

    /** Holds a download after its first bytes are written, until released. */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServers() throws Exception {
        StandInServers.start();
        // loadSeed takes a File, so the JSON is written to a temporary file first.
        File seed = File.createTempFile("yunji", ".json");
        Files.write(seed.toPath(), APPS.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    @After
    public void stopServers() throws Exception {
        // Released before the servers stop, so a download still held in the observer can go on.
        release.countDown();
        StandInServers.stop();
        // Removes the download record for app id 3 and its apk, so a later run of the download
        // test starts without them.
        Dbutils.getInstance().getDM().delete(DownloadSize.class, WhereBuilder.b("apkId", "=", 3));
        new File(DownloadManager.dirPath, "com.partner.shop.apk").delete();
    }

    @Test
    public void listsThePartnerAppsAndMarksTheOnesNotInstalled() throws Exception {
        PackageInfo installed = new PackageInfo();
        // Only com.partner.map is installed, so the first row needs the tip and the second must
        // not show it.
        installed.packageName = "com.partner.map";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        // A generated id gives the fragment a container to be added to.
        root.setId(View.generateViewId());
        host.setContentView(root);
        // commitNow adds the fragment at once, so its view exists for the findViewById below.
        host.getSupportFragmentManager().beginTransaction().add(root.getId(), new YunJiFragment()).commitNow();

        RecyclerView grid = host.findViewById(R.id.rv_yunji);
        // The list arrives asynchronously; this waits for an adapter holding both seeded apps.
        Looper.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2, 10000);
        // Measure and layout at 1080 by 1920 make the RecyclerView create its rows, so getChildAt
        // has children to return.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        assertEquals("伙伴商城", ((TextView) grid.getChildAt(0).findViewById(R.id.itemName)).getText().toString());
        TextView notInstalled = grid.getChildAt(0).findViewById(R.id.iv_invalidate_tips);
        assertEquals(View.VISIBLE, notInstalled.getVisibility());
        assertEquals("未安装", notInstalled.getText().toString());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.iv_invalidate_tips).getVisibility());
    }

    @Test
    public void aDownloadStillRunningKeepsItsFileWhenTheViewIsRebuilt() throws Exception {
        // The link is served on MyApplication.HTTP_PORT; it is read once here, so size is the
        // exact byte count the file should reach.
        String link = "http://127.0.0.1:" + MyApplication.HTTP_PORT + "/apk/shop.png";
        int size;
        try (InputStream in = new URL(link).openStream()) {
            size = in.readAllBytes().length;
        }
        File seed = File.createTempFile("yunji", ".json");
        Files.write(seed.toPath(), ("{\"lists\": {\"/imadmin/phone/gather/get.do\": \"apps\"}, \"data\": {\"apps\": ["
                + "{\"id\": 3, \"applicationLable\": \"伙伴商店\", \"packageName\": \"com.partner.shop\", \"applicationLink\": \"" + link
                + "\", \"applicationIcon\": \"\", \"applicationSize\": " + size + "}]}}").getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
        // Granted so the download may write its file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        root.setId(View.generateViewId());
        host.setContentView(root);
        YunJiFragment gallery = new YunJiFragment();
        host.getSupportFragmentManager().beginTransaction().add(root.getId(), gallery).commitNow();
        RecyclerView grid = host.findViewById(R.id.rv_yunji);
        Looper.runUntil(() -> grid.getAdapter().getItemCount() == 1, 10000);

        // the download is held in the manager once its bytes are in the file
        File apk = new File(DownloadManager.dirPath, "com.partner.shop.apk");
        CountDownLatch running = new CountDownLatch(1);
        // Once the file has any bytes the observer signals running, then blocks up to 10 s on
        // release, so the download stays in progress while the view is rebuilt.
        DownloadManager.create().registDownloadObserver(() -> {
            if (apk.length() > 0) {
                running.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        Touch.tap(grid.getChildAt(0).findViewById(R.id.itemName));
        // A tap on the row asks for confirmation, and the positive button starts the download.
        Touch.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Fails if no bytes reach the file within 10 s.
        assertTrue(running.await(10, TimeUnit.SECONDS));

        // the view is rebuilt while the download runs
        host.getSupportFragmentManager().beginTransaction().detach(gallery).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(gallery).commitNow();
        // The rebuild must leave the file at its full length of size bytes.
        assertEquals(size, apk.length());
        release.countDown();

        RecyclerView rebuilt = host.findViewById(R.id.rv_yunji);
        // After release, waits until no download thread is active and the rebuilt grid holds its
        // one row.
        Looper.runUntil(() -> DownloadManager.create().getActiveThreadCount() == 0 && rebuilt.getAdapter().getItemCount() == 1, 10000);
        // 100 ms more lets posted updates run before the file and tip are read.
        Looper.advance(100);
        assertEquals(size, apk.length());
        assertEquals("待安装", ((TextView) rebuilt.getChildAt(0).findViewById(R.id.iv_invalidate_tips)).getText().toString());
    }
}
