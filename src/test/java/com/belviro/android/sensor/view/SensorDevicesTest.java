/*
 * Exercises the smart-home screens against HTTP servers that are started for each test and seeded
 * with camera entries and gateway detectors, together with an SDK access token and a user set on
 * MyApplication. Each test builds its activities with Robolectric and drives them with taps. It
 * then reads the server's request log through request(), which returns the last logged line for an
 * API path. Looper.runUntil pumps the main looper because answers arrive asynchronously. Helpers
 * build a home screen with a laid-out device list, a gateway bean with a chosen defence value, and
 * a gateway screen already past its detector fetch. Several tests also log in through ImApp and
 * log out in a finally block.
 */
package com.belviro.android.sensor.view;

import static com.belviro.android.news.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;


import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.ezsdk.message.MessageListActivity;
import com.belviro.android.sensor.ezbean.EzDeviceListBean;
import com.belviro.android.sensor.view.wificonfig.AutoWifiNetConfigActivity;
import com.belviro.android.sensor.view.wificonfig.SeriesNumSearchActivity;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.sensor.ezbean.SensorItemBean;
import com.belviro.android.sensor.view.defence.BoxDefenceActivity;
import com.belviro.android.sensor.view.defence.SingleDefenceSettingActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Listing my devices, toggling the gateway's arm mode, managing a gateway (BoxActivity) and
 * renaming a device, against the camera cloud API stand-in (MyApplication.EZ_API_HOST); adding a
 * device (the scanner opens once the camera may be used) and live view.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorDevicesTest {

    /**
     * Path prefix of the cloud API as it appears in the request log; request() puts it in front of
     * a path such as device/list.
     */
    private static final String API = "/ezopen/api/lapp/";
    /**
     * Access token handed to the SDK in setUp; the device/list check expects it back as the
     * accessToken query value.
     */
    private static final String TOKEN = "tok-devices";

    @Before
    public void setUp() throws Exception {
        // Started here and stopped in tearDown; tests that need failing requests stop the servers
        // themselves and start them again before returning.
        StandInServers.start();
        NewApplication.getOpenSDK().setAccessToken(TOKEN);
        // the smart-home screens are reached from the logged-in user's cloud page
        MyApplication.instance.hmtUser = StandInServers.users().find("demo01");
        MyApplication.instance.isLogin = true;
        File file = File.createTempFile("devices-seed", ".json");
        // Only D1 belongs to GW88, so a GW88 gateway screen is expected to list one of the two
        // detectors served.
        Files.write(file.toPath(), ("{\"cameras\": [{\"deviceSerial\": \"CAM77\", \"deviceName\": \"门口摄像头\", \"deviceType\": \"CS-C6H-3B1WFR\"},"
                + " {\"deviceSerial\": \"GW88\", \"deviceName\": \"客厅网关\", \"deviceType\": \"CS-A1C-W\"}],"
                // the gateway's detectors, and another gateway's
                + " \"lists\": {\"/ezopen/api/lapp/detector/list\": \"detectors\"}, \"data\": {\"detectors\": ["
                + "{\"deviceSerial\": \"GW88\", \"detectorSerial\": \"D1\", \"detectorType\": \"FE\", \"location\": \"大门\"},"
                + " {\"deviceSerial\": \"GW99\", \"detectorSerial\": \"D2\", \"detectorType\": \"PIR\", \"location\": \"阳台\"}]}}").getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(file);
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    /**
     * Scans the whole log and keeps the last line that holds the path with a space on each side,
     * so a longer path that starts with the same text does not match and the newest request wins;
     * returns null when no such request was logged.
     */
    static String request(String path) {
        String found = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + API + path + " ")) {
                found = line;
            }
        }
        return found;
    }

    /**
     * Builds the home screen, advances the looper clock 600 ms and waits for three rows. It then
     * measures and lays out the list at 1080x5000, because findViewHolderForAdapterPosition only
     * finds rows that have been laid out.
     */
    private static SensorHomeActivity home() throws Exception {
        SensorHomeActivity activity = Robolectric.buildActivity(SensorHomeActivity.class).setup().get();
        Looper.advance(600);
        Looper.runUntil(() -> activity.deviceList.getAdapter().getItemCount() == 3, 10000);
        activity.deviceList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        activity.deviceList.layout(0, 0, 1080, 5000);
        return activity;
    }

    /**
     * Relies on the layout done in home(); returns the item view at the given adapter position.
     */
    private static View row(SensorHomeActivity activity, int position) {
        return activity.deviceList.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Parses, with Gson, a GW88 gateway bean with status 1 and the given defence value; tests pass
     * it as the "box" extra or as the expected device.
     */
    private static EzDeviceListBean.DeviceItem gateway(int defence) {
        return new Gson().fromJson("{\"deviceSerial\": \"GW88\", \"deviceName\": \"客厅网关\", \"deviceType\": \"CS-A1C-W\","
                + " \"status\": 1, \"defence\": " + defence + "}", EzDeviceListBean.DeviceItem.class);
    }

    @Test
    public void theHomeScreenListsCamerasFirstAndLoadsTheirPreview() throws Exception {
        SensorHomeActivity activity = home();
        String sent = request("device/list");
        // The first page is requested from start 0 with 15 items per page, carrying the test
        // token.
        assertTrue(sent, sent.contains("pageStart=0") && sent.contains("pageSize=15") && sent.contains("accessToken=" + TOKEN));
        assertEquals("门口摄像头", ((TextView) row(activity, 0).findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("客厅网关", ((TextView) row(activity, 2).findViewById(R.id.tv_device_name)).getText().toString());
        // a row's picture (a grey ground until the preview comes) fills the row, under its white name
        assertEquals(row(activity, 0).getWidth(), row(activity, 0).findViewById(R.id.iv_item_bg).getWidth());
        // Once devices have loaded, the empty-state add button stays hidden.
        assertEquals(View.GONE, activity.addDeviceFrist.getVisibility());
        // The preview fetch follows the list load; the check covers camera CAM77 on channel 1.
        Looper.runUntil(() -> request("device/capture") != null, 10000);
        assertTrue(request("device/capture").contains("deviceSerial=CAM77") && request("device/capture").contains("channelNo=1"));
    }

    @Test
    public void rowsOpenTheGatewayScreenTheCameraSettingsAndTheMessages() throws Exception {
        SensorHomeActivity activity = home();
        // Row 2 is the gateway; clicking it starts BoxActivity with the bean stored under
        // SensorHomeActivity.BoxDevice.
        row(activity, 2).performClick();
        Intent box = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoxActivity.class.getName(), box.getComponent().getClassName());
        assertEquals("GW88", ((EzDeviceListBean.DeviceItem) box.getSerializableExtra(SensorHomeActivity.BoxDevice)).getDeviceSerial());

        // The right arrow on a camera row opens EzSettingActivity with that camera under
        // CameraDevice, rather than playing it.
        row(activity, 0).findViewById(R.id.iv_right).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(EzSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("CAM77", ((EzDeviceListBean.DeviceItem) settings.getSerializableExtra(EzSettingActivity.CameraDevice)).getDeviceSerial());

        Touch.tap(activity.findViewById(R.id.iv_msglist));
        assertEquals(MessageListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHeaderArmsTheLastGatewayAndReloads() throws Exception {
        // The ImApp login is undone in finally, so a failing assertion does not leave later tests
        // logged in.
        ImApp.logIn("demo01", "demo123");
        try {
            SensorHomeActivity activity = home();
            tap(activity.findViewById(R.id.iv_mode_icon));
            Looper.runUntil(() -> request("device/defence/set") != null, 10000);
            // the stand-in's gateways are in sleep mode (0), so the toggle asks for "out" (16)
            String sent = request("device/defence/set");
            assertTrue(sent, sent.contains("deviceSerial=GW88") && sent.contains("isDefence=16"));
            // After the set request a toast appears, then 2600 ms are advanced so the delayed
            // reload runs; the wait expects exactly two device/list requests, the first load and
            // the reload.
            Looper.runUntil(() -> ShadowToast.getLatestToast() != null, 10000);
            Looper.advance(2600);
            Looper.runUntil(() -> StandInServers.http().getRequestLog().stream().filter(l -> l.contains(API + "device/list ")).count() == 2, 10000);
            // the reloaded list shows the gateway out, so the toggle now brings it home (8)
            Looper.advance(700);
            // Reads the adapter data through BaseQuickAdapter; index 2 is the gateway, and its
            // defence must read 16 before the second tap so the toggle works from the reloaded
            // value.
            Looper.runUntil(() -> ((EzDeviceListBean.DeviceItem) ((com.chad.library.adapter.base.BaseQuickAdapter) activity.deviceList.getAdapter())
                    .getData().get(2)).getDefence() == 16, 10000);
            tap(activity.findViewById(R.id.iv_mode_icon));
            // request() returns the newest set line, so this waits for the second request and
            // ignores the first.
            Looper.runUntil(() -> request("device/defence/set").contains("isDefence=8"), 10000);
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void aFailedLoadShowsTheErrorAndBlocksAdding() throws Exception {
        // Stopping the servers before the screen is built makes its device-list request fail.
        StandInServers.stop();
        SensorHomeActivity activity = Robolectric.buildActivity(SensorHomeActivity.class).setup().get();
        Looper.advance(600);
        Looper.runUntil(() -> activity.addDeviceFrist.getVisibility() == View.VISIBLE, 15000);
        // On failure the hint shows the net_pull_error text, and the add button is disabled.
        assertEquals(activity.getString(R.string.net_pull_error), activity.tvAddDeviceHint.getText().toString());
        assertTrue(!activity.addDeviceFrist.isEnabled());
        StandInServers.start();
    }

    /**
     * Opens BoxActivity for a GW88 gateway with the given defence and returns once its
     * detector/list request is logged; the answer may still be pending, so callers wait for the
     * row count.
     */
    private static BoxActivity box(int defence) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoxActivity.class).putExtra("box", gateway(defence));
        BoxActivity activity = Robolectric.buildActivity(BoxActivity.class, intent).setup().get();
        Looper.runUntil(() -> request("detector/list") != null, 10000);
        return activity;
    }

    @Test
    public void theGatewayScreenShowsItsModeAndSetsAnother() throws Exception {
        ImApp.logIn("demo01", "demo123");
        try {
            showAndSetTheMode();
        } finally {
            ImApp.logOut();
        }
    }

    private static void showAndSetTheMode() throws Exception {
        // Defence 16 is passed, so the screen opens on the mode checked as radio child 1.
        BoxActivity activity = box(16);
        assertTrue(request("detector/list").contains("deviceSerial=GW88"));
        // its own detector is listed
        Looper.runUntil(() -> activity.sensorList.getAdapter().getItemCount() == 1, 10000);
        // Row 0 must be GW88's own D1, read by its location.
        assertEquals("大门", ((SensorItemBean.SensorItem) ((com.chad.library.adapter.base.BaseQuickAdapter) activity.sensorList.getAdapter()).getData().get(0)).getLocation());
        RadioGroup modes = activity.findViewById(R.id.rg_defence_mode);
        assertTrue("out mode is shown", ((RadioButton) modes.getChildAt(1)).isChecked());
        // Checking the saved mode on open must not fire a set request.
        assertNull("showing the saved mode sends nothing", request("device/defence/set"));

        ((RadioButton) modes.getChildAt(2)).performClick();
        // Clicking radio child 2 must send defence 0 for GW88.
        Looper.runUntil(() -> request("device/defence/set") != null, 10000);
        assertTrue(request("device/defence/set"), request("device/defence/set").contains("isDefence=0"));

        // The remove_defence button sends detector/cancelAlarm for the gateway.
        tap(activity.findViewById(R.id.remove_defence));
        Looper.runUntil(() -> request("detector/cancelAlarm") != null, 10000);
        assertTrue(request("detector/cancelAlarm").contains("deviceSerial=GW88"));

        // iv_setting opens EzSettingActivity with isGateway set to true, and building that intent
        // shows the gateway variant.
        tap(activity.findViewById(R.id.iv_setting));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(EzSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra(EzSettingActivity.isGateway, false));
        // a gateway's settings have no 防护设置 (a detector's plan)
        EzSettingActivity gateway = Robolectric.buildActivity(EzSettingActivity.class, settings).setup().get();
        assertFalse(gateway.findViewById(R.id.rl_defence).isShown());
    }

    @Test
    public void aRenamedDetectorKeepsItsNewNameOnTheGatewayScreen() throws Exception {
        ImApp.logIn("demo01", "demo123");
        try {
            BoxActivity activity = box(16);
            Looper.runUntil(() -> activity.sensorList.getAdapter().getItemCount() == 1, 10000);
            // RenameActivity gets the gateway bean and D1; writing a name and tapping iv_setting
            // saves it and finishes the screen.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenameActivity.class)
                    .putExtra("box", gateway(16)).putExtra("detectorSerial", "D1");
            RenameActivity rename = Robolectric.buildActivity(RenameActivity.class, intent).setup().get();
            ((EditText) rename.findViewById(R.id.rename)).setText("后门");
            tap(rename.findViewById(R.id.iv_setting));
            Looper.runUntil(rename::isFinishing, 10000);
            // A second gateway screen built from the first one's intent must list D1 under the new
            // name.
            BoxActivity again = Robolectric.buildActivity(BoxActivity.class, activity.getIntent()).setup().get();
            Looper.runUntil(() -> again.sensorList.getAdapter().getItemCount() == 1 && "后门".equals(((SensorItemBean.SensorItem)
                    ((com.chad.library.adapter.base.BaseQuickAdapter) again.sensorList.getAdapter()).getData().get(0)).getLocation()), 10000);
        } finally {
            ImApp.logOut();
        }
    }

    /**
     * Rebuilds BoxActivity from the same intent and waits until one more "detector-->" line is
     * logged under tag "test" than before; returns the new screen's first detector, or null when
     * its list is empty.
     */
    private static SensorItemBean.SensorItem reopenedDetector(BoxActivity activity) throws Exception {
        // the screen logs each detector/list answer it reads
        java.util.function.Supplier<Long> answers = () -> ShadowLog.getLogsForTag("test").stream()
                .filter(l -> l.msg.startsWith("detector-->")).count();
        // Counted before the rebuild, so log lines from earlier screens cannot satisfy the wait.
        long before = answers.get();
        BoxActivity again = Robolectric.buildActivity(BoxActivity.class, activity.getIntent()).setup().get();
        Looper.runUntil(() -> answers.get() > before, 10000);
        return again.sensorList.getAdapter().getItemCount() == 0 ? null : (SensorItemBean.SensorItem)
                ((com.chad.library.adapter.base.BaseQuickAdapter) again.sensorList.getAdapter()).getData().get(0);
    }

    @Test
    public void aDetectorsPlanAndItsDeletionStayOnTheGatewayScreen() throws Exception {
        ImApp.logIn("demo01", "demo123");
        try {
            BoxActivity activity = box(16);
            Looper.runUntil(() -> activity.sensorList.getAdapter().getItemCount() == 1, 10000);
            // 大门 is guarded at home from its defence plan
            BoxDefenceActivity plan = Robolectric.buildActivity(BoxDefenceActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BoxDefenceActivity.class).putExtra("box", gateway(16))).setup().get();
            // The plan's rows live on the ViewPager's first page; the RecyclerView is found there
            // and laid out at 1080x3000 below, so the holder at position 0 exists.
            RecyclerView rows = ((ViewPager) plan.findViewById(R.id.vp_box_defence)).getChildAt(0).findViewById(R.id.rv);
            Looper.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1, 10000);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 3000);
            // Toggling home_tog_defence sends detector/status/set; a reopened gateway screen must
            // then report atHomeEnable as 1.
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_tog_defence).performClick();
            Looper.runUntil(() -> request("detector/status/set") != null, 10000);
            assertEquals(1, reopenedDetector(activity).getAtHomeEnable());

            // then deleted from its settings
            EzSettingActivity settings = Robolectric.buildActivity(EzSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), EzSettingActivity.class)
                    .putExtra("box", gateway(16)).putExtra("detectorSerial", "D1").putExtra(EzSettingActivity.isGateway, false)).setup().get();
            // its 防护设置 opens its own plan (its type, FE, has no modes to switch)
            Touch.tap(settings.findViewById(R.id.rl_defence));
            Intent own = shadowOf(settings).getNextStartedActivity();
            // The DetectorSerial extra carries D1 to the single-plan screen.
            assertEquals("D1", own.getStringExtra(SingleDefenceSettingActivity.DetectorSerial));
            SingleDefenceSettingActivity single = Robolectric.buildActivity(SingleDefenceSettingActivity.class, own).setup().get();
            assertEquals(single.getString(R.string.detector_defence_no_support), ((TextView) single.findViewById(R.id.defence_hint)).getText().toString());
            Touch.tap(single.findViewById(R.id.iv_back));
            assertTrue(single.isFinishing());
            // Delete asks for confirmation first; the positive button sends the delete and
            // finishes the settings screen.
            tap(settings.findViewById(R.id.delete_device));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Looper.runUntil(settings::isFinishing, 10000);
            // After the delete, a freshly built gateway screen lists nothing.
            assertNull(reopenedDetector(activity));
            // the gateway screen that stayed open drops it too, and so does the stored plan
            Looper.runUntil(() -> activity.sensorList.getAdapter().getItemCount() == 0, 10000);
            // DefenceBeanDao keeps plans per gateway serial, and GW88's list must be empty after
            // the delete.
            assertTrue(com.belviro.android.sensor.DefenceBeanDao.newInstance().findAll("GW88").isEmpty());
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void aDetectorNotYetListedOnThisPhoneIsDeletedByItsSerial() throws Exception {
        // the phone keeps detectors per user; this one has not listed the gateway's here
        MyApplication.instance.hmtUser = StandInServers.users().find("demo02");
        // Built for D1 with isGateway false while the switched user has no local detector record,
        // so the delete has only the intent's serial to go on.
        EzSettingActivity settings = Robolectric.buildActivity(EzSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), EzSettingActivity.class)
                .putExtra("box", gateway(16)).putExtra("detectorSerial", "D1").putExtra(EzSettingActivity.isGateway, false)).setup().get();
        tap(settings.findViewById(R.id.delete_device));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looper.runUntil(settings::isFinishing, 10000);
        // The delete request must still name D1.
        assertTrue(request("detector/delete"), request("detector/delete").contains("detectorSerial=D1"));
    }

    @Test
    public void renamingAGatewaySendsTheNewNameAndClosesOnlyWhenNotEmpty() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenameActivity.class)
                .putExtra("box", gateway(8)).putExtra("isGateway", true);
        RenameActivity activity = Robolectric.buildActivity(RenameActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.rename);
        // The field starts with the gateway's current name, taken from the box extra.
        assertEquals("客厅网关", name.getText().toString());

        // A name of only spaces counts as empty: a toast shows and no update request is sent.
        name.setText("   ");
        tap(activity.findViewById(R.id.iv_setting));
        assertEquals("名称不能为空,请输入!", ShadowToast.getTextOfLatestToast());
        assertNull(request("device/name/update"));

        // A non-empty name sends device/name/update for GW88 and closes the screen.
        name.setText("卧室网关");
        tap(activity.findViewById(R.id.iv_setting));
        Looper.runUntil(activity::isFinishing, 10000);
        String sent = request("device/name/update");
        assertTrue(sent, sent.contains("deviceSerial=GW88") && sent.contains("deviceName=卧室网关"));
    }

    @Test
    public void theAlarmSoundIsReadAndChangedForTheGateway() throws Exception {
        ImApp.logIn("demo01", "demo123");
        try {
            changeTheAlarmSound();
        } finally {
            ImApp.logOut();
        }
    }

    /**
     * Keeps the controller so the settings screen can be paused and resumed around the chooser, as
     * when another activity covers it.
     */
    private static void changeTheAlarmSound() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.belviro.android.sensor.view.alert.AlertSettingActivity.class)
                .putExtra("box", gateway(8));
        org.robolectric.android.controller.ActivityController<com.belviro.android.sensor.view.alert.AlertSettingActivity> controller =
                Robolectric.buildActivity(com.belviro.android.sensor.view.alert.AlertSettingActivity.class, intent).setup();
        com.belviro.android.sensor.view.alert.AlertSettingActivity settings = controller.get();
        // The settings screen reads device/info for GW88 when it opens.
        Looper.runUntil(() -> request("device/info") != null, 10000);
        assertTrue(request("device/info").contains("deviceSerial=GW88"));
        // the stand-in's gateway has the short sound (0)
        Looper.runUntil(() -> settings.getString(R.string.short_alert).equals(
                ((TextView) settings.findViewById(R.id.tv_setting)).getText().toString()), 10000);
        tap(settings.findViewById(R.id.rl_alert_voice));
        // The chooser intent must carry the device info under SignleDeviceInfo.
        Intent choose = shadowOf(settings).getNextStartedActivity();
        assertTrue(choose.hasExtra(com.belviro.android.sensor.view.alert.AlertSettingActivity.SignleDeviceInfo));
        com.belviro.android.sensor.view.alert.AlertVoiceChooseActivity chooser = Robolectric.buildActivity(
                com.belviro.android.sensor.view.alert.AlertVoiceChooseActivity.class, choose).setup().get();
        // The settings screen is paused while the chooser is in front, so the later resume can
        // trigger a fresh read.
        controller.pause();
        // the choices' words stand clear of the screen's edge
        Looper.advance(100);
        assertTrue(chooser.findViewById(R.id.ll_short_alert).getLeft() > 0);
        // Picking the long sound and saving sends type=1 and finishes the chooser.
        tap(chooser.findViewById(R.id.ll_long_alert));
        tap(chooser.findViewById(R.id.iv_setting));
        Looper.runUntil(chooser::isFinishing, 10000);
        String sent = request("device/alarm/sound/set");
        // (the device named is the one device/info returned)
        assertTrue(sent, sent.contains("deviceSerial=GW88") && sent.contains("type=1"));

        // back on the settings screen the changed sound is read again
        controller.resume();
        // After resume the clock is advanced 700 ms; the test then waits for a second device/info
        // request and for the label to show long_alert.
        Looper.advance(700);
        Looper.runUntil(() -> StandInServers.http().getRequestLog().stream().filter(l -> l.contains(API + "device/info ")).count() == 2, 10000);
        Looper.runUntil(() -> settings.getString(R.string.long_alert).equals(
                ((TextView) settings.findViewById(R.id.tv_setting)).getText().toString()), 10000);
    }

    @Test
    public void theAlarmSoundChooserClosesWhenTheGatewaysInfoDidNotLoad() throws Exception {
        // With the servers stopped, device/info fails, so the chooser built from the settings
        // screen's intent finishes right after setup.
        StandInServers.stop();
        com.belviro.android.sensor.view.alert.AlertSettingActivity settings = Robolectric.buildActivity(
                com.belviro.android.sensor.view.alert.AlertSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        com.belviro.android.sensor.view.alert.AlertSettingActivity.class).putExtra("box", gateway(8))).setup().get();
        tap(settings.findViewById(R.id.rl_alert_voice));
        assertTrue(Robolectric.buildActivity(com.belviro.android.sensor.view.alert.AlertVoiceChooseActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get().isFinishing());
        StandInServers.start();
    }

    @Test
    public void theCameraSettingsReadTheCameraAndEncryptRenameOrDeleteIt() throws Exception {
        ImApp.logIn("demo01", "demo123");
        try {
            encryptRenameOrDelete();
        } finally {
            ImApp.logOut();
        }
    }

    private static void encryptRenameOrDelete() throws Exception {
        // A camera bean with version V5.1 and status 1; cameraInfo becomes visible once
        // device/info answers.
        EzDeviceListBean.DeviceItem camera = new Gson().fromJson("{\"deviceSerial\": \"CAM77\", \"deviceName\": \"门口摄像头\","
                + " \"deviceType\": \"CS-C6H-3B1WFR\", \"deviceVersion\": \"V5.1\", \"status\": 1}", EzDeviceListBean.DeviceItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EzSettingActivity.class).putExtra(EzSettingActivity.CameraDevice, camera);
        EzSettingActivity activity = Robolectric.buildActivity(EzSettingActivity.class, intent).setup().get();
        Looper.runUntil(() -> activity.cameraInfo.getVisibility() == View.VISIBLE, 10000);
        assertTrue(request("device/info").contains("deviceSerial=CAM77"));
        assertEquals("门口摄像头", activity.deviceName.getText().toString());
        assertEquals("V5.1", activity.tvCameraVersion.getText().toString());

        // the stand-in's camera is not encrypted: a tap switches encryption on, which needs no code
        tap(activity.togDefence);
        Looper.runUntil(() -> request("device/encrypt/on") != null, 10000);
        assertTrue(request("device/encrypt/on").contains("deviceSerial=CAM77"));
        // opened again, the settings show the camera encrypted
        EzSettingActivity again = Robolectric.buildActivity(EzSettingActivity.class, intent).setup().get();
        // A second settings screen built from the same intent must show the toggle checked.
        Looper.runUntil(() -> again.cameraInfo.getVisibility() == View.VISIBLE && again.togDefence.isChecked(), 10000);
        Touch.tap(again.findViewById(R.id.iv_back));
        assertTrue(again.isFinishing());

        // device_info opens RenameActivity with isCamera true and the current name under
        // deviceNameStr.
        tap(activity.findViewById(R.id.device_info));
        Intent rename = shadowOf(activity).getNextStartedActivity();
        assertEquals(RenameActivity.class.getName(), rename.getComponent().getClassName());
        assertTrue(rename.getBooleanExtra(EzSettingActivity.isCamera, false));
        assertEquals("门口摄像头", rename.getStringExtra(EzSettingActivity.deviceNameStr));

        // Delete shows an AlertDialog; its positive button sends device/delete for CAM77 and
        // finishes the screen.
        tap(activity.findViewById(R.id.delete_device));
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looper.runUntil(activity::isFinishing, 10000);
        assertTrue(request("device/delete").contains("deviceSerial=CAM77"));
    }

    @Test
    public void addingADeviceOpensTheScannerOnceTheCameraMayBeUsed() throws Exception {
        // The camera permission is granted first, so tapping add goes straight to CaptureActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        SensorHomeActivity activity = home();
        tap(activity.findViewById(R.id.home_add_1));
        // peekNextStartedActivity waits without consuming, so the intent is still there for the
        // assertion.
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        assertEquals(com.belviro.android.sensor.view.scan.main.CaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCameraRowOpensTheLiveViewWhichReportsAFailedStreamAndKeepsTheSoundChoice() throws Exception {
        SensorHomeActivity activity = home();
        // A row click opens RealPlayActivity with the camera and device info parcelables under the
        // SDK's extra keys.
        row(activity, 0).performClick();
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.belviro.android.ezsdk.realplay.RealPlayActivity.class.getName(), live.getComponent().getClassName());
        com.videogo.openapi.bean.EZCameraInfo camera = live.getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        assertTrue("CAM77".equals(camera.getDeviceSerial()) && live.hasExtra("com.videogo.EXTRA_DEVICE_INFO"));

        com.belviro.android.ezsdk.realplay.RealPlayActivity player =
                Robolectric.buildActivity(com.belviro.android.ezsdk.realplay.RealPlayActivity.class, live).setup().get();
        TextView tip = player.findViewById(R.id.realplay_tip_tv);
        // the stand-in SDK cannot stream, so the player reports the failure with its error code
        Looper.advance(400);
        // The wait ends when the tip is visible and its text contains the error code 400999.
        Looper.runUntil(() -> tip.getVisibility() == View.VISIBLE && tip.getText().toString().contains("400999"), 10000);

        // The sound state lives in the SDK's LocalInfo singleton, and one tap must flip it.
        boolean soundBefore = com.videogo.util.LocalInfo.getInstance().isSoundOpen();
        Touch.tap(player.findViewById(R.id.voice_volume_img));
        assertEquals(!soundBefore, com.videogo.util.LocalInfo.getInstance().isSoundOpen());
        // 云台 opens the rocker over the control bar, as high as the bar
        Touch.tap(player.findViewById(R.id.tv_clound_control));
        // The latest popup window on the application shadow is the pan-tilt panel; it must be
        // showing with a positive height.
        android.widget.PopupWindow ptz = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(ptz.isShowing() && ptz.getHeight() > 0);
        Touch.tap(player.findViewById(R.id.iv_back));
        assertTrue(player.isFinishing());
    }

    @Test
    public void aCamerasPlayIconOpensThatCameraNotTheFirstTheCloudLists() throws Exception {
        SensorHomeActivity activity = home();
        // the cloud lists the seed's 客厅摄像头 (C00000001) before CAM77
        row(activity, 0).findViewById(R.id.iv_play_icon).performClick();
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent live = shadowOf(activity).getNextStartedActivity();
        // The device-info extra must name CAM77, the tapped row's camera.
        assertEquals("CAM77", ((com.videogo.openapi.bean.EZDeviceInfo) live.getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO")).getDeviceSerial());
    }

    @Test
    public void aNewDeviceAddedBySerialGetsTheWifiThroughTheSetUpAndComesOnline() throws Exception {
        // Fakes the phone's Wi-Fi; the SSID carries the quotes Android adds, and the setup screen
        // is expected to show it without them.
        android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"HomeWiFi\"");
        shadowOf((android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE))
                .setConnectionInfo(wifi);
        // the serial and code as the scanner hands them on
        android.app.Activity scanner = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // start hands serial CAM99 and its code on; the intent is taken from a plain activity that
        // plays the scanner.
        SeriesNumSearchActivity.start(scanner, "CAM99", "ABCDEF");
        SeriesNumSearchActivity search = Robolectric.buildActivity(SeriesNumSearchActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        // CAM99 is not online yet, so add_device leads to AutoWifiNetConfigActivity instead of
        // finishing.
        tap(search.findViewById(R.id.add_device));
        // the new camera is not online yet: its Wi-Fi is set up first
        Looper.runUntil(() -> shadowOf(search).peekNextStartedActivity() != null, 10000);
        Intent setUp = shadowOf(search).getNextStartedActivity();
        assertEquals(AutoWifiNetConfigActivity.class.getName(), setUp.getComponent().getClassName());

        AutoWifiNetConfigActivity config = Robolectric.buildActivity(AutoWifiNetConfigActivity.class, setUp).setup().get();
        assertEquals("当前Wi-Fi：HomeWiFi", ((TextView) config.findViewById(R.id.tv_wifi_name)).getText().toString());
        // Done with an empty password is refused with a toast.
        tap(config.findViewById(R.id.btn_wifi_done));
        assertEquals("请输入Wi-Fi密码", ShadowToast.getTextOfLatestToast());

        ((EditText) config.findViewById(R.id.et_wifi_password)).setText("secret123");
        tap(config.findViewById(R.id.btn_wifi_done));
        // Allows 20000 ms for setup. Once the screen finishes, device/wifi/config must carry the
        // serial, the SSID without quotes and the password; a success toast shows and the home
        // screen is started.
        Looper.runUntil(config::isFinishing, 20000);
        String handed = request("device/wifi/config");
        assertTrue(handed, handed.contains("deviceSerial=CAM99") && handed.contains("ssid=HomeWiFi") && handed.contains("password=secret123"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SensorHomeActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());

        // the home screen lists it
        SensorHomeActivity home = Robolectric.buildActivity(SensorHomeActivity.class).setup().get();
        Looper.advance(600);
        // A new home screen then lists four devices, one more than before.
        Looper.runUntil(() -> home.deviceList.getAdapter().getItemCount() == 4, 10000);
    }

    /**
     * Depth-first search that returns root itself if it is an EditText, otherwise the first
     * EditText among its descendants, or null.
     */
    private static EditText editIn(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                EditText found = editIn(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void switchingCameraEncryptionOffNeedsTheDevicesCodeAndCancellingKeepsItOn() throws Exception {
        EzDeviceListBean.DeviceItem camera = new Gson().fromJson("{\"deviceSerial\": \"CAM77\", \"deviceName\": \"门口摄像头\","
                + " \"deviceType\": \"CS-C6H-3B1WFR\", \"status\": 1}", EzDeviceListBean.DeviceItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EzSettingActivity.class).putExtra(EzSettingActivity.CameraDevice, camera);
        EzSettingActivity activity = Robolectric.buildActivity(EzSettingActivity.class, intent).setup().get();
        Looper.runUntil(() -> activity.cameraInfo.getVisibility() == View.VISIBLE, 10000);
        // Setting the toggle checked makes the camera look encrypted, so the next tap tries to
        // switch encryption off.
        activity.togDefence.setChecked(true);

        tap(activity.togDefence);
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cancelling the code dialog and idling the main looper runs its callbacks; the toggle
        // must stay checked.
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("cancelled: still encrypted", activity.togDefence.isChecked());

        tap(activity.togDefence);
        ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Enters the code into the dialog's first EditText and confirms; encrypt/off must carry it
        // as validateCode, and no encrypt/on may be sent.
        editIn(ask.getWindow().getDecorView()).setText("ABCDEF");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looper.runUntil(() -> request("device/encrypt/off") != null, 10000);
        String sent = request("device/encrypt/off");
        assertTrue(sent, sent.contains("deviceSerial=CAM77") && sent.contains("validateCode=ABCDEF"));
        assertNull(request("device/encrypt/on"));
    }
}
