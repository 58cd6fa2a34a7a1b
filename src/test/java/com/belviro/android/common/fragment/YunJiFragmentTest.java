package com.belviro.android.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app gallery "云集": the list from the server, installed or not. */
@RunWith(RobolectricTestRunner.class)
public class YunJiFragmentTest {

    /** The partner apps the back office lists. */
    private static final String APPS = "{\"lists\": {\"/imadmin/phone/gather/get.do\": \"apps\"}, \"data\": {\"apps\": ["
            + "{\"id\": 1, \"applicationLable\": \"伙伴商城\", \"packageName\": \"com.partner.mall\", \"applicationLink\": \"http://127.0.0.1/apk/mall.apk\", \"applicationIcon\": \"\", \"applicationSize\": 1024},"
            + "{\"id\": 2, \"applicationLable\": \"伙伴地图\", \"packageName\": \"com.partner.map\", \"applicationLink\": \"http://127.0.0.1/apk/map.apk\", \"applicationIcon\": \"\", \"applicationSize\": 2048}]}}";

    @Before
    public void startServers() throws Exception {
        StandInServers.start();
        File seed = File.createTempFile("yunji", ".json");
        Files.write(seed.toPath(), APPS.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    @After
    public void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void listsThePartnerAppsAndMarksTheOnesNotInstalled() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.partner.map";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        root.setId(View.generateViewId());
        host.setContentView(root);
        host.getSupportFragmentManager().beginTransaction().add(root.getId(), new YunJiFragment()).commitNow();

        RecyclerView grid = host.findViewById(R.id.rv_yunji);
        Looper.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2, 10000);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        assertEquals("伙伴商城", ((TextView) grid.getChildAt(0).findViewById(R.id.itemName)).getText().toString());
        TextView notInstalled = grid.getChildAt(0).findViewById(R.id.iv_invalidate_tips);
        assertEquals(View.VISIBLE, notInstalled.getVisibility());
        assertEquals("未安装", notInstalled.getText().toString());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.iv_invalidate_tips).getVisibility());
    }
}
