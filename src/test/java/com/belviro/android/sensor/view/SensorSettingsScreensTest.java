/*
 * Robolectric tests for three sensor screens, run against the servers that StandInServers starts.
 * The firmware page (EzUpdateActivity) is tested with and without a device serial. The gateway
 * offline help (GatewayOutlineActivity) is tested to open Wi-Fi setup. The defence plan
 * (BoxDefenceActivity) is tested so that flipping a detector's toggle sends a status change for
 * the mode of its tab. Every test starts with the servers up and demo01 set as the session user,
 * and ends with both undone, so no state carries over.
 */
package com.belviro.android.sensor.view;

import static com.belviro.android.news.Taps.tap;
import static com.belviro.android.sensor.view.SensorDevicesTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.sensor.DefenceBeanDao;
import com.belviro.android.sensor.ezbean.EzDeviceListBean;
import com.belviro.android.sensor.ezbean.SensorItemBean;
import com.belviro.android.sensor.view.defence.BoxDefenceActivity;
import com.belviro.android.sensor.view.upgrade.EzUpdateActivity;
import com.belviro.android.sensor.view.wificonfig.AutoWifiNetConfigActivity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A device's firmware page and gateway defence plan, and offline help for a gateway.
 * The camera cloud API stand-in lists no detectors, so the plan's detector is put in the local
 * store the way BoxActivity keeps a detector list reply (DefenceBeanDao).
 */
@RunWith(RobolectricTestRunner.class)
public class SensorSettingsScreensTest {

    /**
     * The login is made by setting MyApplication's hmtUser and isLogin directly rather than
     * through a login call, after the servers are up and the access token is set.
     */
    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        NewApplication.getOpenSDK().setAccessToken("tok-settings");
        MyApplication.instance.hmtUser = StandInServers.users().find("demo01");
        MyApplication.instance.isLogin = true;
    }

    @After
    public void tearDown() {
        // clearUser undoes the session set in setUp, so the next test does not start with demo01
        // logged in.
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    /**
     * Gson fills the DeviceItem by field name from JSON; the serial GW88 is the same key the
     * defence test stores its detector under.
     */
    private static EzDeviceListBean.DeviceItem gateway() {
        return new Gson().fromJson("{\"deviceSerial\": \"GW88\", \"deviceName\": \"客厅网关\", \"deviceType\": \"CS-A1C-W\","
                + " \"status\": 1, \"defence\": 8}", EzDeviceListBean.DeviceItem.class);
    }

    @Test
    public void theFirmwarePageShowsTheDevicesVersionOrLeavesWithoutADevice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EzUpdateActivity.class).putExtra("deviceSerial", "CAM77");
        EzUpdateActivity activity = Robolectric.buildActivity(EzUpdateActivity.class, intent).setup().get();
        // The version reply arrives asynchronously, so this polls for up to 10000 ms until the
        // newest-version label appears, and only then reads the request log and version text.
        Looper.runUntil(() -> "已是最新版本".equals(((TextView) activity.findViewById(R.id.version_newest)).getText().toString()), 10000);
        assertTrue(request("device/version/info").contains("deviceSerial=CAM77"));
        assertEquals("V1.0.0", ((TextView) activity.findViewById(R.id.tv_device_version_code)).getText().toString());

        // With no intent at all, the screen shows its toast and finishes during setup, so the
        // checks need no wait.
        EzUpdateActivity none = Robolectric.buildActivity(EzUpdateActivity.class).setup().get();
        assertEquals("设备未添加或已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void theOfflineHelpOpensTheWifiSetup() {
        GatewayOutlineActivity activity = Robolectric.buildActivity(GatewayOutlineActivity.class).setup().get();
        tap(activity.findViewById(R.id.hint2));
        // Only the class of the started intent's component is compared, not its extras.
        assertEquals(AutoWifiNetConfigActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDefencePlanSwitchesADetectorForTheModeOfItsTab() throws Exception {
        // Only the at-home flag is 0, so on the first tab the detector starts off and one click
        // turns it on.
        SensorItemBean.SensorItem detector = new Gson().fromJson("{\"detectorSerial\": \"D1\", \"detectorType\": \"FIRE\","
                + " \"location\": \"厨房\", \"atHomeEnable\": 0, \"outerEnable\": 1, \"sleepEnable\": 1}", SensorItemBean.SensorItem.class);
        DefenceBeanDao.newInstance().saveOrUpdate(java.util.Collections.singletonList(detector), "GW88");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoxDefenceActivity.class).putExtra("box", gateway());
        BoxDefenceActivity activity = Robolectric.buildActivity(BoxDefenceActivity.class, intent).setup().get();
        ViewPager pages = activity.findViewById(R.id.vp_box_defence);
        // There is one page per mode.
        assertEquals(3, pages.getAdapter().getCount());
        // The first page's rows load after setup, so this polls until its adapter exists and holds
        // the single detector.
        Looper.runUntil(() -> {
            RecyclerView rows = pages.getChildAt(0).findViewById(R.id.rv);
            return rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1;
        }, 10000);
        RecyclerView rows = pages.getChildAt(0).findViewById(R.id.rv);
        // A RecyclerView creates view holders only once measured and laid out; without this,
        // findViewHolderForAdapterPosition(0) would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 3000);
        ToggleButton toggle = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_tog_defence);
        // the first tab is "at home", where this detector is off
        assertTrue(!toggle.isChecked());
        // Clicking turns the toggle on, so the request should carry enable=1 and safeMode=0 for
        // the first tab.
        toggle.performClick();
        // request() gives null until the path has been received, so the test waits on that before
        // reading it.
        Looper.runUntil(() -> request("detector/status/set") != null, 10000);
        String sent = request("detector/status/set");
        assertTrue(sent, sent.contains("detectorSerial=D1") && sent.contains("safeMode=0") && sent.contains("enable=1"));
        // The back arrow finishes the screen.
        Touch.tap(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
    }
}
