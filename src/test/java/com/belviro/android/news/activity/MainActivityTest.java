/*
 * Drives MainActivity under Robolectric. Each test builds the screen through build or start, then
 * acts on it with tab taps, popup-menu items, key events or intents. It then checks which
 * activities were started and with which request codes, and what the database, dialogs, toasts and
 * server request logs hold afterwards. Logins are simulated by logIn setting the application's
 * user, flag and ticket, then handing RESULT_OK back through receiveResult. The tests share static
 * state in MyApplication.instance, HuDieFragment.huDieFragment, VersionUpdateHelper.STATE and the
 * default EventBus, so setUp and tearDown reset all of it around every test.
 */
package com.belviro.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.chci.activity.MapChciActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.DownloadSize;
import com.belviro.android.common.entity.StartEnttiy;
import com.belviro.android.common.fragment.HuDieFragment;
import com.belviro.android.common.service.ScreenService;
import com.belviro.android.common.update.VersionUpdateHelper;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.RedWelfareRecordActivity;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.mall.entity.ChangeAddresssEntity;
import com.belviro.android.mall.entity.CurrentLocationAreaEntity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.push.mi.MiPushManager;
import com.belviro.domain.Call;
import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * The main screen MainActivity: the tabs, back and the screens the tabs and menus open,
 * the app-wide area, launch parameters and later intents, push registration,
 * the version check and the unread-message dot. The butterfly menu's
 * other items and the video area are in HuDieFragmentTest; the startLogin action is in
 * EntryScreensTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller made by build, kept so tearDown can pause, stop and destroy it; start goes
     * through build, so no screen a test builds escapes that cleanup.
     */
    private final List<ActivityController<MainActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        forgetMainScreens();
        // Reset before the servers start, so the version check a new screen runs begins from the
        // initial state rather than from whatever state a previous update dialog left.
        VersionUpdateHelper.STATE = VersionUpdateHelper.STATE_INIT;
        // Started per test; tests that seed server data call loadSeed only after this.
        StandInServers.start();
    }

    /**
     * Main screens of earlier tests were never destroyed: they would take the update events first
     * and leave the update dialog's state behind. Run before and after each test.
     */
    private static void forgetMainScreens() throws Exception {
        EventBus bus = EventBus.getDefault();
        // Reads EventBus's private subscriber map by reflection and copies its key set first,
        // because unregister removes entries from that same map while the loop runs.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field(bus, "typesBySubscriber")).keySet())) {
            // Only MainActivity subscribers are dropped; any other subscriber stays registered
            // across tests.
            if (subscriber instanceof MainActivity) {
                bus.unregister(subscriber);
            }
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own runtime class, not its superclasses, so
        // the name must be declared there or NoSuchFieldException is thrown.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<MainActivity> screen : screens) {
            // Walks each controller back down the lifecycle from the resumed state setup left it
            // in, so its receivers and subscriptions are released before the next test.
            screen.pause().stop().destroy();
        }
        // Undoes ImApp.logIn, which the push test uses instead of the local logIn helper.
        ImApp.logOut();
        StandInServers.stop();
        VersionUpdateHelper.STATE = VersionUpdateHelper.STATE_INIT;
        // Deletes only the rows the tests save: demo01's chat summary, all address history, the
        // download row for apkId 71 and the current area. The WhereBuilder filters keep other
        // users' chat rows and other downloads.
        Dbutils.getInstance().getDM().delete(NewestLocalMessageEntity.class, WhereBuilder.b("userName", "=", "demo01"));
        Dbutils.getInstance().getDM().delete(ChangeAddresssEntity.class);
        Dbutils.getInstance().getDM().delete(DownloadSize.class, WhereBuilder.b("apkId", "=", 71));
        Dbutils.getInstance().getDM().delete(CurrentLocationAreaEntity.class);
        // Cleared after the rows are gone, so no later test sees this test's user, area or ticket.
        MyApplication.instance.clearAll();
        forgetMainScreens();
    }

    /** The state a login leaves (the login itself is common's). */
    private static void logIn() {
        UserInfo info = new UserInfo();
        info.setUserid("demo01");
        MyApplication.instance.hmtUser = info;
        MyApplication.instance.isLogin = true;
        // The ticket comes from the users server for demo01, so requests the screen makes after
        // this carry a ticket that server issued.
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
    }

    private ActivityController<MainActivity> build(Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so
        // each returned screen is already resumed and laid out.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        screens.add(screen);
        return screen;
    }

    private MainActivity start(Intent intent) {
        return build(intent).get();
    }

    /** The screens the activity started, by class name, emptying the record. */
    private static Map<String, Intent> started(Activity activity) {
        // Keyed by component class name, or by action for an implicit intent; a later start with
        // the same key replaces the earlier one.
        Map<String, Intent> screens = new HashMap<>();
        Intent next;
        // Drains the shadow's queue, so later getNextStartedActivity calls see only starts made
        // after this call.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            screens.put(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName(), next);
        }
        return screens;
    }

    private static void tapTab(MainActivity main, int position) {
        // The tab's custom view may not be clickable itself; performClick then returns false, and
        // the click goes to its parent, the tab view that selects the tab.
        View custom = main.tablayout.getTabAt(position).getCustomView();
        if (!custom.performClick()) {
            ((View) custom.getParent()).performClick();
        }
    }

    @Test
    public void theTabsToggleTheButterflyMenuAndLeadToThePersonalCentre() {
        MainActivity main = start(null);
        // Discards whatever onCreate started, so the assertions below see only the starts the taps
        // cause.
        started(main);

        // 蝴蝶 tapped again opens the butterfly menu, and once more closes it
        tapTab(main, 0);
        assertTrue(HuDieFragment.huDieFragment.menuPop.isShowing());
        tapTab(main, 0);
        assertFalse(HuDieFragment.huDieFragment.menuPop.isShowing());

        tapTab(main, 1);
        // A plain tap on the middle tab just moves the pager to page 1.
        assertEquals(1, main.viewPager.getCurrentItem());

        // 尊者 without a login: the login screen for result 2, and the main screen is back on 蝴蝶
        tapTab(main, 2);
        IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(2, login.requestCode);
        // The failed attempt on tab 2 leaves both the pager and the tab strip back on position 0,
        // not on 1 where the previous step ended.
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(0, main.tablayout.getSelectedTabPosition());
        assertFalse(HuDieFragment.huDieFragment.menuPop.isShowing());

        // the login succeeded: the personal centre opens
        logIn();
        // Robolectric matches login.intent to its recorded request code 2 and calls
        // onActivityResult with it, the way a real finished LoginActivity would.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals(MyCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // logged in, 尊者 opens it at once
        tapTab(main, 2);
        assertEquals(MyCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, main.tablayout.getSelectedTabPosition());
    }

    @Test
    public void aPartnerAppNotYetInstalledIsDownloadedFromTheGatherTab() throws Exception {
        // The seed lists one app under the gather list endpoint. Its id 71 and size 1048576 are
        // what the saved download row is checked against at the end.
        File seed = File.createTempFile("gather", ".json");
        // the partner app the back office lists
        Files.write(seed.toPath(), ("{\"lists\": {\"/imadmin/phone/gather/get.do\": \"apps\"}, \"data\": {\"apps\": ["
                + "{\"id\": 71, \"applicationLable\": \"伙伴商城\", \"packageName\": \"com.partner.mall\", \"applicationLink\": \"http://127.0.0.1:"
                + MyApplication.HTTP_PORT + "/apk/mall.png\", \"applicationIcon\": \"\", \"applicationSize\": 1048576}]}}").getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built after the seed is loaded and the storage permission is granted, so the gather
        // tab's first request already returns the seeded app.
        MainActivity main = start(null);

        tapTab(main, 1);
        RecyclerView grid = main.findViewById(R.id.rv_yunji);
        // Waits up to 10000 ms for the adapter to hold exactly the one seeded app.
        Looper.runUntil(() -> grid.getAdapter().getItemCount() == 1, 10000);
        // A RecyclerView creates child views only during layout, so the grid is measured and laid
        // out at 1080x1920 first; otherwise getChildAt(0) has nothing to return.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
        // Read through ShadowDialog because the confirm is a support-library AlertDialog, not
        // android.app.AlertDialog.
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你尚未下载该应用,是否立即下载", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Polls the download table until the confirm has written the row for apkId 71, up to 10000
        // ms.
        Looper.runUntil(() -> Dbutils.getInstance().getDM().selector(DownloadSize.class).where("apkId", "=", 71).findFirst() != null, 10000);
        DownloadSize kept = Dbutils.getInstance().getDM().selector(DownloadSize.class).where("apkId", "=", 71).findFirst();
        assertEquals(1048576, kept.getTotalSize());
        assertTrue(kept.getDownloadPath().contains("com.partner.mall"));
    }

    @Test
    public void backSendsTheAppBehindAndClearsItsNotification() {
        MainActivity main = start(null);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts notification 1 on channel "im" before the key event, so the assertion below shows
        // that back cleared it.
        notifications.notify(1, new Notification.Builder(app, "im").setSmallIcon(R.mipmap.hudie).setContentTitle("新消息").build());

        // Only the ACTION_DOWN half is sent; the screen must move the app behind without
        // finishing.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(0, shadowOf(notifications).size());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aFullBackPressLeavesTheMainScreenAlive() {
        MainActivity main = start(null);
        // Sends the full down-then-up pair to check that the up half does not finish the screen
        // either.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
    }

    @Test
    public void aLoginAskedForByTheChatMenuItemOrTheMoreMenuGoesOnToTheItem() {
        MainActivity main = start(null);
        started(main);

        // 云说 in the butterfly menu: login for result 1, then the chat home
        NoDoubleClickUtils.initLastClickTime();
        main.findViewById(R.id.gif_view).performClick();
        // The butterfly menu is a popup window, reached through the application shadow's latest
        // popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rl_yunshuo).performClick();
        IntentForResult chatLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, chatLogin.requestCode);
        logIn();
        shadowOf(main).receiveResult(chatLogin.intent, Activity.RESULT_OK, new Intent());
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 红包 in the more menu, logged out: login for result 11, then the red-packet records
        MyApplication.instance.clearUser();
        NoDoubleClickUtils.initLastClickTime();
        main.findViewById(R.id.rl_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.redPackets).performClick();
        IntentForResult packetsLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), packetsLogin.intent.getComponent().getClassName());
        assertEquals(11, packetsLogin.requestCode);
        logIn();
        shadowOf(main).receiveResult(packetsLogin.intent, Activity.RESULT_OK, new Intent());
        assertEquals(RedWelfareRecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theScannerOpensOnceTheCameraIsAllowed() {
        MainActivity main = start(null);
        started(main);
        NoDoubleClickUtils.initLastClickTime();
        main.findViewById(R.id.rl_more).performClick();
        // The scan item checks the camera permission before starting anything.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.scan).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        // Until the permission is granted, no capture screen has been started.
        assertFalse(started(main).containsKey(MipcaActivityCapture.class.getName()));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests itself, so the grant is delivered by
        // calling the callback with the recorded request code.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MipcaActivityCapture.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAreaPickedFromTheTitleBarBecomesTheAppsArea() throws Exception {
        // One history row with isLast false. tearDown deletes all such rows, so it is the only
        // entry and sits at list position 0, which the picker click below selects.
        ChangeAddresssEntity row = new ChangeAddresssEntity();
        row.setLayer("bbbbbbbb0301");
        row.setText("伊犁哈萨克自治州察布查尔锡伯自治县");
        row.setDetailFatherName("新疆维吾尔自治区");
        row.setIsLast(false);
        row.setDate(new Date());
        Dbutils.getInstance().getDM().save(row);
        MainActivity main = start(null);

        main.findViewById(R.id.rl_change_address).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MallChangeAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The area picker is started for result with request code 0.
        assertEquals(0, pick.requestCode);

        // Runs the real picker with the same intent; tapping history row 0 makes it set a result
        // and finish.
        MallChangeAddressActivity picker = Robolectric.buildActivity(MallChangeAddressActivity.class, pick.intent).setup().get();
        ((ListView) picker.findViewById(R.id.location_Histroy)).performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        // Hands the picker's own result code and intent back to the main screen.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals("bbbbbbbb0301", MyApplication.instance.getAreaEntity().getLayer());
        // The title shows only the first 12 characters of the picked text, then "...": 17
        // characters are cut to "伊犁哈萨克自治州察布查尔" plus "...".
        assertEquals("伊犁哈萨克自治州察布查尔...", ((TextView) main.findViewById(R.id.id_text)).getText().toString());
        CurrentLocationAreaEntity current = Dbutils.getInstance().getDM().selector(CurrentLocationAreaEntity.class).findFirst();
        assertEquals("bbbbbbbb0301", current.getCurrentLayer());
        // The stored type string is checked exactly as the screen writes it.
        assertEquals("MANUALMANUAL", current.getType());
    }

    @Test
    public void launchParametersOpenTheGoodsTheChatAndTheChosenPlatform() {
        // Three launch extras are handled in one onCreate: the showGoods entity with "pid:203",
        // push_hw and the CHCI shortcut; each one opens its own screen.
        Intent launch = new Intent(app, MainActivity.class)
                .putExtra("startEnttiy", new StartEnttiy("showGoods", "pid:203"))
                .putExtra("push_hw", "push_hw")
                .putExtra("shortcut", "CHCI");
        MainActivity main = start(launch);
        Map<String, Intent> opened = started(main);
        ProductInfo goods = (ProductInfo) opened.get(GoodsDetailActivity.class.getName()).getSerializableExtra("productInfo");
        // 203 is parsed out of the "pid:203" parameter into the ProductInfo handed to the goods
        // screen.
        assertEquals(Integer.valueOf(203), goods.getProductId());
        // The key set is the failure message, listing everything that was opened.
        assertTrue(opened.keySet().toString(), opened.containsKey(HomeActivity.class.getName()));
        assertEquals("client", opened.get(MapChciActivity.class.getName()).getStringExtra("home"));

        // a later intent to the running screen: the personal centre
        ActivityController<MainActivity> running = build(null);
        started(running.get());
        running.newIntent(new Intent(app, MainActivity.class).putExtra("action", "personCenter"));
        assertEquals(MyCenterActivity.class.getName(), shadowOf(running.get()).getNextStartedActivity().getComponent().getClassName());
        // Opening the personal centre this way also leaves the tab strip on position 0.
        assertEquals(0, running.get().tablayout.getSelectedTabPosition());
    }

    @Test
    public void anAddToCartLinkAsksForALoginThenAddsTheGoods() throws Exception {
        Intent launch = new Intent(app, MainActivity.class)
                .putExtra("startEnttiy", new StartEnttiy("addShopcar", "productId:203_sku:红色_amount:2"));
        MainActivity main = start(launch);
        IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Nobody is logged in, so the link first asks for a login under request code 13.
        assertEquals(13, login.requestCode);

        logIn();
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        // The add runs after the login result; the success toast marks the end of the request,
        // waited for up to 10000 ms.
        Looper.runUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        boolean sent = false;
        for (String line : StandInServers.http().getRequestLog()) {
            // The spaces around the path match it exactly within a logged request line, not as a
            // prefix; the same line must also carry productId=203 and amount=2.
            sent |= line.contains(" /mall/buyCart/inCart ") && line.contains("productId=203") && line.contains("amount=2");
        }
        assertTrue(StandInServers.http().getRequestLog().toString(), sent);
    }

    @Test
    public void anOlderInstallIsOfferedTheUpdateOnTheMainScreen() throws Exception {
        // Reinstalls this package with versionName 0.9, so the version check sees an installed
        // version older than the one the server offers.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.versionName = "0.9";
        shadowOf(app.getPackageManager()).installPackage(info);

        MainActivity main = start(null);
        Looper.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
        // The download-title preference records "main" as the screen that showed the dialog.
        assertEquals("main", app.getSharedPreferences("DOWNLOAD_VIEW_TITLE", 0).getString("DOWNLOAD_VIEW", null));
        assertEquals(View.VISIBLE, main.messageDot.getVisibility());
        // Dismissed so the dialog does not linger into later tests.
        dialog.dismiss();
    }

    @Test
    public void theDotShowsUnreadChatsOnlyForALoggedInUser() throws Exception {
        logIn();
        // An unread private chat for demo01 with a count of 2, saved before the screen is built so
        // its first check finds it.
        NewestLocalMessageEntity chat = new NewestLocalMessageEntity();
        chat.setUserName("demo01");
        chat.setFriendName("demo02");
        chat.setEnumNewestType(EnumNewestType.PRVIVATE.name());
        chat.setCount(2);
        Dbutils.getInstance().getDM().save(chat);

        ActivityController<MainActivity> controller = build(null);
        MainActivity main = controller.get();
        // With a logged-in user, building the screen starts ScreenService first.
        assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Looper.runUntil(() -> main.messageDot.getVisibility() == View.VISIBLE, 10000);
        NoDoubleClickUtils.initLastClickTime();
        main.findViewById(R.id.rl_more).performClick();
        View messageItem = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.message);
        ImageView dot = messageItem.findViewById(R.id.red_dot);
        // The more menu's message item shows the same unread state as a red dot that has an image
        // set.
        assertTrue(dot.isShown() && dot.getDrawable() != null);

        MyApplication.instance.clearUser();
        // Pausing and resuming makes the screen recheck the unread state after the logout; both
        // dots must then be GONE.
        controller.pause().resume();
        assertEquals(View.GONE, main.messageDot.getVisibility());
        assertEquals(View.GONE, messageItem.findViewById(R.id.red_dot).getVisibility());
    }

    @Test
    public void pushIsRegisteredAtLoginAndRemovedOnTheServerOnceLoggedOut() throws Exception {
        // The Xiaomi manufacturer and the "mi_push" console preference together select Mi push.
        ShadowBuild.setManufacturer("Xiaomi");
        app.getSharedPreferences("push", 0).edit().putString("pushConsole", "mi_push").commit();
        // Unregistering first makes sure isRegistered is only true once the login below has
        // registered again.
        MiPushManager.unregisterPush(app);
        ImApp.logIn("demo01", "demo123");
        Looper.runUntil(MiPushManager::isRegistered, 10000);

        // logged out, the butterfly tab drops the push channel here and on the server
        MainActivity main = MainActivity.mActivity;
        MyApplication.instance.clearUser();
        // Selecting tab 1 first makes the tap on 0 a fresh selection; a repeat tap on an
        // already-selected tab 0 only toggles the menu.
        tapTab(main, 1);
        tapTab(main, 0);
        Looper.runUntil(() -> StandInServers.im().lastCall("pushTokenKeyAction", "remove") != null, 10000);
        Call remove = StandInServers.im().lastCall("pushTokenKeyAction", "remove");
        // The remove call's first parameter names the push channel as "XIAOMI".
        assertEquals("XIAOMI", remove.getParams()[0]);
        assertFalse(MiPushManager.isRegistered());
    }
}
