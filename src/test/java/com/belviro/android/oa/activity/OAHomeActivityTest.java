package com.belviro.android.oa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.SplashActivity;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.Settings;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.news.Interface.NoDoubleClickListener;
import com.belviro.android.oa.entity.PunchStartResEntity;
import com.belviro.android.oa.fragment.CompanyStructFragment;
import com.belviro.android.oa.fragment.DeskFragment;
import com.belviro.android.oa.fragment.PersonalFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The OA home and its tabs, the desk (with the weather of the located area's city code), and the way
 * from the desk to attendance, approvals and logs. The attendance tile asks AMap for a fix, which
 * Robolectric cannot give: the fix is handed to the desk's own location listener, as the location
 * client would.
 */
@RunWith(RobolectricTestRunner.class)
public class OAHomeActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    private static OAHomeActivity home(int tongxunlu) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OAHomeActivity.class).putExtra("tongxunlu", tongxunlu);
        OAHomeActivity home = Robolectric.buildActivity(OAHomeActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    /** demo01's home, without its location permission request, for the tests of what comes after. */
    private static OAHomeActivity desk() throws Exception {
        ImApp.logIn("demo01", "demo123");
        CompanyStructActivityTest.oaUser();
        OAHomeActivity home = home(0);
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    private static <T extends Fragment> T page(OAHomeActivity home, Class<T> type) {
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The desk's tiles share one listener that drops a tap within 1 s of wall-clock time. */
    private static void tapTile(DeskFragment desk, int id) throws Exception {
        java.lang.reflect.Field last = NoDoubleClickListener.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(desk.listener, 0);
        desk.getView().findViewById(id).performClick();
    }

    /**
     * A fix in 天河区, handed to the splash's location listener as the AMap client hands it;
     * getCurrentArea.do turns it into the located area.
     */
    private static void locatedInTianhe() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setProvince("广东省");
        fix.setCity("广州市");
        fix.setDistrict("天河区");
        fix.setAdCode("440106");
        new com.belviro.android.common.tool.AMapLocation(splash, splash, true).onLocationChanged(fix);
        Looper.runUntil(() -> "天河区".equals(MyApplication.instance.getAreaEntity().getName()), 10000);
    }

    /** Signed in, 进入OA on the personal centre once the OA user check is answered. */
    private static OAHomeActivity enterOa() throws Exception {
        MyApplication.instance.setOaUser(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Looper.runUntil(() -> MyApplication.instance.getOaUser() != null, 10000);
        main.findViewById(R.id.bt_in_oa).performClick();
        Intent enter = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(OAHomeActivity.class, enter).setup().get();
    }

    /** The desk shows seed.json's live weather for the located area's city code. */
    private static DeskFragment deskWithWeather(OAHomeActivity home) throws Exception {
        DeskFragment desk = page(home, DeskFragment.class);
        assertTrue(desk.isVisible());
        Looper.runUntil(() -> "多云".equals(text(desk.getView(), R.id.tv_weather)), 10000);
        return desk;
    }

    @Test
    public void aTurnedScreenKeepsOnePageOfEachOpenedTab() throws Exception {
        ImApp.logIn("demo01", "demo123");
        CompanyStructActivityTest.oaUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OAHomeActivity.class).putExtra("tongxunlu", 1);
        ActivityController<OAHomeActivity> controller = Robolectric.buildActivity(OAHomeActivity.class, intent).setup();
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the desk and the contacts, once each as before the turn, the contacts shown
        int desks = 0, charts = 0;
        for (Fragment fragment : controller.get().getFragmentManager().getFragments()) {
            desks += fragment instanceof DeskFragment ? 1 : 0;
            charts += fragment instanceof CompanyStructFragment ? 1 : 0;
        }
        assertEquals(1, desks);
        assertEquals(1, charts);
        assertTrue(page(controller.get(), CompanyStructFragment.class).isVisible());
    }

    @Test
    public void theHomeOpensOnTheDeskWithCompanyDateAndWeatherAndItsTabsSwitchPages() throws Exception {
        locatedInTianhe();
        ImApp.logIn("demo01", "demo123");
        OAHomeActivity home = enterOa();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        DeskFragment desk = deskWithWeather(home);
        assertEquals("天河区", text(desk.getView(), R.id.tv_area));
        assertEquals("南风", text(desk.getView(), R.id.tv_wind));
        assertEquals("21°", text(desk.getView(), R.id.tv_temperature));
        assertNull(page(home, CompanyStructFragment.class));
        assertEquals("湖畔科技", text(desk.getView(), R.id.tv_company_name));
        // the company is the title, in the back arrow's row on top
        assertTrue(desk.getView().findViewById(R.id.tv_company_name).getTop() < desk.getView().findViewById(me.lxz.photopicker.R.id.iv_back).getBottom());
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(desk.getView(), R.id.tv_date));
        String week = "日一二三四五六".charAt(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1) + "";
        assertEquals("星期" + week, text(desk.getView(), R.id.tv_week));
        List<String> shown = new java.util.ArrayList<>();
        ExamineActivitiesTest.shownTexts(home.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("湖畔科技") && !shown.contains("fg_desk"));

        home.findViewById(R.id.rb_personal).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PersonalFragment personal = page(home, PersonalFragment.class);
        assertTrue(personal.isVisible());
        assertTrue(desk.isHidden());
        assertEquals("演示用户一", text(personal.getView(), R.id.tv_user_name));

        // the contacts extra: the chart page is shown over the desk
        OAHomeActivity contacts = home(1);
        assertTrue(page(contacts, CompanyStructFragment.class).isVisible());
        assertTrue(page(contacts, DeskFragment.class).isHidden());
        Looper.runUntil(() -> StandInServers.http().getRequestLog().stream().anyMatch(l -> l.contains(" /oa/team_org/get.do ")), 10000);
    }

    /** After 退出 and a new login the desk still has the located area's weather. */
    @Test
    public void afterExitAndANewLoginOaOpensOnTheDesk() throws Exception {
        locatedInTianhe();
        ImApp.logIn("demo01", "demo123");
        try {
            deskWithWeather(enterOa());
            Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
            settings.findViewById(R.id.exit).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.settings_submit).performClick();
            Looper.runUntil(() -> !StandInServers.im().isOnline("demo01"), 10000);
            ImApp.logIn("demo01", "demo123");
            deskWithWeather(enterOa());
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void theApprovalAndLogTilesOpenTheirScreens() throws Exception {
        OAHomeActivity home = desk();
        DeskFragment desk = page(home, DeskFragment.class);
        tapTile(desk, R.id.rl_examine_and_approve);
        Intent approvals = shadowOf(home).getNextStartedActivity();
        assertEquals(ExamineActivity.class.getName(), approvals.getComponent().getClassName());
        // 审批 is the title, in the back's row above the entries
        ExamineActivity hub = Robolectric.buildActivity(ExamineActivity.class, approvals).setup().get();
        assertTrue(hub.findViewById(R.id.tv_top).getTop() < hub.findViewById(R.id.rl_back).getBottom());
        tapTile(desk, R.id.rl_daily_record);
        assertEquals(LogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A client that does nothing, for the listener to stop and destroy. fix() makes it without
     * running a constructor, so no AMap code runs.
     */
    public static class NoClient extends AMapLocationClient {
        public NoClient() {
            super(null);
        }

        @Override
        public void stopLocation() {
        }

        @Override
        public void unRegisterLocationListener(AMapLocationListener listener) {
        }

        @Override
        public void onDestroy() {
        }
    }

    private static void fix(DeskFragment desk, int errorCode) throws Exception {
        java.lang.reflect.Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Object client = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, NoClient.class);
        java.lang.reflect.Field field = DeskFragment.class.getDeclaredField("aMapLocationClient");
        field.setAccessible(true);
        field.set(desk, client);
        AMapLocation location = new AMapLocation("gps");
        location.setLongitude(120.15);
        location.setLatitude(30.28);
        location.setErrorCode(errorCode);
        desk.mLocationListener.onLocationChanged(location);
    }

    private static Intent punchAfterFix(OAHomeActivity home, DeskFragment desk) throws Exception {
        shadowOf(home).clearNextStartedActivities();
        fix(desk, 0);
        Looper.runUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aLocationFixAsksForTheRuleWhichPicksThePunchScreen() throws Exception {
        OAHomeActivity home = desk();
        DeskFragment desk = page(home, DeskFragment.class);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // demo01's company works on no day of the week: a day off
        PunchHistoryActivityTest.seedRule("09:00", "18:00", "");
        assertEquals(PunchWeekendActivity.class.getName(), punchAfterFix(home, desk).getComponent().getClassName());
        String asked = StandInServers.http().getRequestLog().stream().filter(l -> l.contains(" /oa/team_rule/get.do ")).findFirst().get();
        assertTrue(asked, asked.contains("clockLongitude=120.15") && asked.contains("clockLatitude=30.28"));

        // with his overtime for today, agreed by demo02, he punches
        ExamineActivitiesTest.seedApplications(ExamineActivitiesTest.application(51, 3, "demo01", "demo02", "1",
                "\"start\": \"" + today + " 18:00\"", "\"end\": \"" + today + " 20:00\""));
        Intent punch = punchAfterFix(home, desk);
        assertEquals(PunchActivity.class.getName(), punch.getComponent().getClassName());
        // Until the punch screen has its own rule reply (after its own location fix), it shows no overtime bar.
        PunchActivity punching = Robolectric.buildActivity(PunchActivity.class, punch).setup().get();
        assertEquals(View.GONE, punching.findViewById(R.id.ll_over_hide).getVisibility());

        // once both of today's punches are kept his punching is complete, under the company's rule
        BankCardActivitiesTest.seed("{\"lists\": {\"/oa/clock_recorder/clock.do\": \"punches\"}, \"data\": {\"punches\": ["
                + "{\"userName\": \"demo01\", \"createTime\": \"" + today + " 09:00:00\"}, {\"userName\": \"demo01\", \"createTime\": \"" + today + " 18:00:00\"}]}}");
        Intent complete = punchAfterFix(home, desk);
        assertEquals(PunchCompleteActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(5, ((PunchStartResEntity) complete.getSerializableExtra("startInfoEntity")).getTeamRule().getId());
    }

    @Test
    public void withoutALocationFixNoPunchScreenOpens() throws Exception {
        OAHomeActivity home = desk();
        DeskFragment desk = page(home, DeskFragment.class);
        // no location permission: the tile only asks for it
        tapTile(desk, R.id.rl_check_work_attendance);
        assertEquals("请开启定位权限", ShadowToast.getTextOfLatestToast());

        fix(desk, 12);
        assertEquals("定位失败！请检查定位权限。", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServers.http().getRequestLog().stream().noneMatch(l -> l.contains(" /oa/team_rule/get.do ")));

        // demo01's company has no clock rule
        fix(desk, 0);
        Looper.runUntil(() -> "您不在考勤组内".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
