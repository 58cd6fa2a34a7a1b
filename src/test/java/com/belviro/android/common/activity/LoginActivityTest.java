/*
 * Runs the phone login and registration screens end to end against StandInServers, which is
 * started once for the class and stopped after it. Robolectric only queues started activities and
 * services. So the helpers build each next screen from the intent the previous one started, and
 * runLoginService runs LoginService by hand. After every test, logOut sends a logout Call over the
 * shared Client and waits until the IM side reports the user offline, so the next login opens a
 * new connection. The static helpers are not private; logOut itself calls AutoLoginTest.loggedIn.
 */
package com.belviro.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.belviro.android.common.entity.User;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.util.Const;
import com.belviro.android.common.view.VertifyCodeDialog;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.mall.entity.AddressChildHost;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.tools.Client;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in and registering a phone user, through the screens, LoginService,
 * the MINA client and the IM / HTTP stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The limit passed to every Looper.runUntil here; the waits cross socket round trips to the
     * servers, so it is generous.
     */
    static final long WAIT = 30000;

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once for the whole class, so the servers' users and online state carry over
        // between tests; this is why the logout after each test matters.
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** Logs out the way the app's settings screen does, so the next login opens a new connection. */
    @After
    public void logout() throws Exception {
        logOut();
    }

    static void logOut() throws Exception {
        // Acts only after a login. It first waits for AutoLoginTest.loggedIn, so the user and
        // ticket are in place before they are read.
        if (MyApplication.instance.isLogin) {
            Looper.runUntil(AutoLoginTest::loggedIn, WAIT);
            // Captured before sending, so the wait below checks that same id.
            final String userid = MyApplication.instance.hmtUser.getUserid();
            // The logout is a remote Call to loginAction's logout with no arguments, carrying the
            // current ticket key.
            Client.INSTANCE.writeObject(new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "loginAction", "logout",
                    new Class[]{}, new Object[]{}, MyApplication.instance.getTicketKey()), true);
            Looper.runUntil(() -> !StandInServers.im().isOnline(userid), WAIT);
        }
    }

    @Test
    public void wrongPasswordIsRefusedThenTheRightOneLogsIn() throws Exception {
        // The from extra must come back in the result intent on success, as the last checks
        // assert.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("from", "test")).setup().get();

        pressLogin(login, "demo01", "wrong99");
        // A wrong password leaves the app logged out and the screen open; the wait ends on the
        // refusal toast's text.
        Looper.runUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertFalse(MyApplication.instance.isLogin);
        assertFalse(login.isFinishing());

        pressLogin(login, "demo01", "demo123");
        // A successful login finishes the screen, so isFinishing is the signal to stop waiting.
        Looper.runUntil(login::isFinishing, WAIT);

        assertTrue(MyApplication.instance.isLogin);
        assertEquals("demo01", MyApplication.instance.hmtUser.getUserid());
        // The ticket the app holds must map to the same user on the server, and the IM server must
        // list that user as online.
        assertEquals("demo01", StandInServers.users().byTicket(MyApplication.instance.getTicketKey()).getUserid());
        assertTrue(StandInServers.im().isOnline("demo01"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals("test", result.getStringExtra("from"));
        // The logged-in User travels back under Const.KEY_LOGIN_SUCCESS.
        assertEquals("demo01", ((User) result.getSerializableExtra(Const.KEY_LOGIN_SUCCESS)).getName());
    }

    @Test
    public void aNewPhoneUserRegistersWithTheSmsCodeAndLogsIn() throws Exception {
        String phone = "13900000077";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each screen in the flow is built from the intent the previous one started, because
        // Robolectric does not launch it.
        login.findViewById(R.id.regesit_news).performClick();
        VertifyCodeActivity first = Robolectric.buildActivity(VertifyCodeActivity.class,
                started(login, VertifyCodeActivity.class)).setup().get();
        assertEquals("返回", word(first.findViewById(R.id.back_malls)));

        // The number is free, so the picture-code dialog opens; its code asks the server to text one.
        ((EditText) first.findViewById(R.id.phone_number)).setText(phone);
        // This send button's id comes from the photopicker library's R, not the app's.
        first.findViewById(me.lxz.photopicker.R.id.send).performClick();
        // With null, the helper types the code that the HTTP server reports; the server then holds
        // an SMS code for the phone, read through StandInServers.smsCode.
        Dialog codeDialog = answerPictureCode(null);
        assertEquals("确定", ((TextView) codeDialog.findViewById(R.id.tv_ok)).getText().toString());
        assertEquals("取消", ((TextView) codeDialog.findViewById(R.id.tv_cancel)).getText().toString());
        assertNotNull(StandInServers.smsCode(phone));
        // Once the code has been sent, the phone field is locked.
        assertFalse(first.findViewById(R.id.phone_number).isEnabled());

        ((EditText) first.findViewById(R.id.et_code)).setText(StandInServers.smsCode(phone));
        first.findViewById(R.id.login).performClick();
        Intent secondIntent = started(first, RegeistSecondActivity.class);
        assertEquals(phone, secondIntent.getStringExtra("phone"));
        RegeistSecondActivity second = Robolectric.buildActivity(RegeistSecondActivity.class, secondIntent).setup().get();
        assertEquals("返回", word(second.findViewById(R.id.back_malls)));

        ((EditText) second.findViewById(R.id.name)).setText("newuser77");
        ((EditText) second.findViewById(R.id.password)).setText("abc12345");
        pickArea(second, "浙江省", "杭州市", "西湖区");
        second.findViewById(R.id.accept_check).performClick();
        // Clears the double-click guard so the register tap, coming right after the area picker's
        // taps, is not ignored.
        NoDoubleClickUtils.initLastClickTime();
        second.findViewById(R.id.regeist).performClick();
        Intent successIntent = started(second, RegeistSuccessActivity.class);

        UserInfo registered = StandInServers.users().find("newuser77");
        assertNotNull(registered);
        assertEquals(phone, registered.getTelephone());
        // The chosen province, city and district reach the server as this area layer string.
        assertEquals("bbbbbbbb010101", registered.getAreaLayer());

        // "登录" on the success screen logs the new user in and opens the main screen.
        RegeistSuccessActivity success = Robolectric.buildActivity(RegeistSuccessActivity.class, successIntent).setup().get();
        assertEquals("返回", ((TextView) success.findViewById(R.id.address_text)).getText().toString());
        success.findViewById(R.id.login_now).performClick();
        // login_now only queues LoginService; running it lets the flow go on to MainActivity.
        runLoginService(success);
        Intent main = started(success, MainActivity.class);
        assertNotNull(main);
        assertTrue(MyApplication.instance.isLogin);
        assertEquals("newuser77", MyApplication.instance.hmtUser.getUserid());
        assertTrue(StandInServers.im().isOnline("newuser77"));
    }

    /** Waits for the picture-code dialog and its picture, types {@code code} (null: the one shown) and presses OK. */
    static Dialog answerPictureCode(String code) throws Exception {
        // The dialog can appear after an asynchronous step, so the loop waits for a
        // VertifyCodeDialog that is showing.
        Looper.runUntil(() -> ShadowDialog.getLatestDialog() instanceof VertifyCodeDialog
                && ShadowDialog.getLatestDialog().isShowing(), WAIT);
        final Dialog codeDialog = ShadowDialog.getLatestDialog();
        // Waits for the code picture to load, so that the HTTP server has served one before its
        // code is read.
        Looper.runUntil(() -> ((ImageView) codeDialog.findViewById(R.id.iv_vertifycode)).getDrawable() != null, WAIT);
        ((EditText) codeDialog.findViewById(R.id.et_vertifycode)).setText(code == null ? StandInServers.http().getImageCode() : code);
        codeDialog.findViewById(R.id.tv_ok).performClick();
        // Waits for the dialog to close after OK. The closed dialog is returned so that callers
        // can still check its button labels.
        Looper.runUntil(() -> !codeDialog.isShowing(), WAIT);
        return codeDialog;
    }

    private static void pressLogin(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.nameEt_news)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEt_news)).setText(password);
        login.findViewById(R.id.login_news).performClick();
        // The login outcome still arrives later, which is why callers wait on a toast or on the
        // screen finishing.
        runLoginService(login);
    }

    /** Robolectric queues started services; this runs the LoginService the activity asked for. */
    static void runLoginService(Activity activity) {
        // Fails if the next queued service is not LoginService. startCommand with flags 0 and
        // start id 1 delivers the activity's own intent to onStartCommand.
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(LoginService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(LoginService.class, intent).create().startCommand(0, 1);
    }

    /** The word that opens a row (its first child): a title bar's 返回, a value's word. */
    static String word(View row) {
        // Holds only when the row is a ViewGroup whose first child is a TextView; otherwise the
        // cast throws and the test fails.
        return ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
    }

    /** Waits until the activity starts the given screen and returns its intent. */
    static Intent started(Activity activity, Class<? extends Activity> type) throws Exception {
        // A one-slot array lets the lambda store the match. Intents that don't match are taken off
        // the queue and dropped while polling, so started skips over other screens opened before
        // the wanted one.
        final Intent[] next = new Intent[1];
        Looper.runUntil(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && type.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        }, WAIT);
        return next[0];
    }

    /** Walks the area picker down the given names and confirms the last one. */
    static void pickArea(Activity activity, String... names) throws Exception {
        walkArea(activity, names);
        // The area_name label shows the last name picked; for province, city and district, that is
        // the district.
        assertEquals(names[names.length - 1],
                ((android.widget.TextView) activity.findViewById(R.id.area_name)).getText().toString());
    }

    static void walkArea(Activity activity, String... names) throws Exception {
        // The picker ignores a tap within 500 ms of another (a person is slower than a test).
        NoDoubleClickUtils.initLastClickTime();
        activity.findViewById(R.id.change_area).performClick();
        // The picker is the latest PopupWindow shown, and it holds both the list and the confirm
        // button.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.address_listview);
        for (String name : names) {
            // Each level's items load asynchronously into the same ListView, so the loop waits for
            // the name to appear before clicking its row.
            Looper.runUntil(() -> indexOf(list, name) >= 0, WAIT);
            shadowOf(list).performItemClick(indexOf(list, name));
        }
        // The last one is a leaf: its (empty) child list enables the confirm button.
        View confirm = popup.getContentView().findViewById(R.id.confirm_address);
        // The confirm button is clickable only once a leaf is reached; waiting on it keeps the
        // confirm from coming before that load.
        Looper.runUntil(confirm::isClickable, WAIT);
        confirm.performClick();
    }

    private static int indexOf(ListView list, String name) {
        // A list with no adapter yet counts as not found, so the caller's wait goes on.
        if (list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are AddressChildHost entries, and names match only on exact text.
            if (name.equals(((AddressChildHost) list.getAdapter().getItem(i)).getText())) {
                return i;
            }
        }
        return -1;
    }
}
