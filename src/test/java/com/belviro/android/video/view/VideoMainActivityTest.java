package com.belviro.android.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.WebView;

import com.belviro.android.video.VideoUtils;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;

/**
 * Watching videos from the Wi-Fi box: without the box's network the error page shows;
 * on the box's network its index page is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMainActivityTest {

    @Test
    public void withoutTheBoxTheErrorPageShowsAndOnItsNetworkTheBoxPageLoads() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // VideoUtils keeps the WifiManager of the first Context it was given (an earlier test's
        // Application when several run in one JVM); the box is looked for through that one.
        VideoUtils.getInstance(app);
        WifiManager wifi = VideoUtils.wifiManager;
        shadowOf(wifi).setScanResults(new ArrayList<>());

        VideoMainActivity away = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        assertNotNull(away.getSupportFragmentManager().findFragmentByTag("error"));
        assertNull(away.getSupportFragmentManager().findFragmentByTag("content"));
        // 去设置 opens the system Wi-Fi settings; the back icon leaves
        Touch.tap(away.findViewById(R.id.to_setting));
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(away).getNextStartedActivity().getAction());
        // the title's place is in the back icon's row
        assertTrue(away.findViewById(R.id.tv_top).getTop() < away.findViewById(R.id.iv_back).getBottom());
        Touch.tap(away.findViewById(R.id.iv_back));
        assertTrue(away.isFinishing());

        WifiInfo box = ShadowWifiInfo.newInstance();
        shadowOf(box).setSSID("LX065");
        shadowOf(wifi).setConnectionInfo(box);
        VideoMainActivity near = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        assertNotNull(near.getSupportFragmentManager().findFragmentByTag("content"));
        WebView page = near.findViewById(R.id.webView);
        assertEquals(VideoUtils.indexURL, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void grantingTheLocationPermissionsInTheSystemDialogStartsTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        VideoUtils.getInstance(app);
        shadowOf(VideoUtils.wifiManager).setScanResults(new ArrayList<>());
        shadowOf(VideoUtils.wifiManager).setConnectionInfo(ShadowWifiInfo.newInstance());

        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("error"));
        // the user allows each permission the screen asks for, one after the other
        for (String permission : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}) {
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            assertEquals(permission, asked[0]);
            shadowOf(app).grantPermissions(asked);
            activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("error"));
    }
}
