/*
 * Drives WifiConnectActivity under Robolectric with a Wi-Fi QR payload in the "wifi_url" extra.
 * The first test checks the parsed network name and that tapping the connect button registers the
 * network with the WifiManager. It then checks that a failure dialog appears once 30 s of looper
 * time pass without a connection. The second test leaves and destroys the activity before that
 * deadline and expects no dialog, so the pending timeout must not outlive the destroyed activity.
 */
package com.belviro.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Joining a Wi-Fi network from a scanned QR code. */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectActivityTest {

    @Test
    public void theScannedNetworkIsAddedAndAFailureIsShownAfterThirtySeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so they are in place when setup() takes it through
        // onCreate, onStart and onResume.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The extra follows the standard Wi-Fi QR layout: S gives the network name Home, T the
        // security type and P the key secret123, which the assertions below expect back.
        WifiConnectActivity wifi = Robolectric.buildActivity(WifiConnectActivity.class,
                new Intent().putExtra("wifi_url", "WIFI:S:Home;T:WPA;P:secret123;")).setup().get();
        assertEquals("Home", ((TextView) wifi.findViewById(R.id.tv_wifi_name)).getText().toString());
        // 返回 heads the screen, above the network's name
        assertTrue(wifi.findViewById(R.id.ly_back).getBottom() <= ((View) wifi.findViewById(R.id.tv_wifi_name).getParent()).getTop());

        Touch.tap(wifi.findViewById(R.id.bt_contact));
        WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The network is added after the tap, so the looper is run until the manager lists a
        // configured network, with 10000 as the limit; a null list and an empty list both count as
        // not yet.
        Looper.runUntil(() -> manager.getConfiguredNetworks() != null && !manager.getConfiguredNetworks().isEmpty(), 10000);
        List<WifiConfiguration> networks = manager.getConfiguredNetworks();
        // WifiConfiguration keeps a plain-text SSID and passphrase wrapped in double quotes, hence
        // the escaped quotes here and below.
        assertEquals("\"Home\"", networks.get(0).SSID);
        assertEquals("\"secret123\"", networks.get(0).preSharedKey);

        // The box never joins here, so after 30 s the failure is shown.
        Looper.advance(30000);
        // The latest android.app.AlertDialog shown in this test; its message is compared as
        // displayed text.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("连接WIFI失败", shadowOf(shown).getMessage().toString());
        // After the failure dialog the back control still finishes the activity.
        Touch.tap(wifi.findViewById(R.id.ly_back));
        assertTrue(wifi.isFinishing());
    }

    @Test
    public void leavingBeforeTheTimeoutShowsNoFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<WifiConnectActivity> controller = Robolectric.buildActivity(WifiConnectActivity.class,
                new Intent().putExtra("wifi_url", "WIFI:S:Home;T:WPA;P:secret123;")).setup();
        WifiConnectActivity wifi = controller.get();
        Touch.tap(wifi.findViewById(R.id.bt_contact));
        Touch.tap(wifi.findViewById(R.id.ly_back));
        // The activity goes through pause, stop and destroy before the clock moves, so anything
        // still pending at 30 s comes due after it is gone.
        controller.pause().stop().destroy();

        Looper.advance(30000);
        // Null means no android.app.AlertDialog was shown in this test at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
