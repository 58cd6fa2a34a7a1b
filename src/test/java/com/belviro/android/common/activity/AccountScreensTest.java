/*
 * Drives the login, verification-code, password and registration screens under Robolectric against
 * the servers that StandInServers starts, then checks toasts, view state, the HTTP request log and
 * the server's user store. Robolectric records a started activity without running it, so each flow
 * passes the Intent returned by LoginActivityTest.started to Robolectric.buildActivity to open the
 * next screen. Server replies arrive asynchronously, so results are awaited with Looper.runUntil,
 * bounded by WAIT. The servers start once for the whole class, so passwords and users changed by
 * one test stay changed for later tests.
 */
package com.belviro.android.common.activity;

import static com.belviro.android.common.activity.LoginActivityTest.WAIT;
import static com.belviro.android.common.activity.LoginActivityTest.answerPictureCode;
import static com.belviro.android.common.activity.LoginActivityTest.pickArea;
import static com.belviro.android.common.activity.LoginActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.view.VertifyCodeDialog;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;

import java.util.Date;

/**
 * Password recovery, password change, remembered accounts and the rules of the registration
 * steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once before all tests. Server-side data is therefore shared across the class rather
        // than reset for each test.
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String phone = "13800000003";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        // Forget password opens a popup window, not an activity, so the recovery row is looked up
        // in the content view of the latest popup.
        TextView seekRow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.seekPassword);
        assertEquals("找回密码", seekRow.getText().toString());
        seekRow.performClick();
        // started(...) returns the Intent that login fired for VertifyCodeActivity, and that
        // Intent is used here to build the next screen.
        VertifyCodeActivity first = Robolectric.buildActivity(VertifyCodeActivity.class,
                started(login, VertifyCodeActivity.class)).setup().get();
        // The recovery flow titles the code step 找回密码, the same text as the popup row.
        assertEquals("找回密码", ((TextView) first.findViewById(R.id.adress_name)).getText().toString());

        ((EditText) first.findViewById(R.id.phone_number)).setText(phone);
        // The send button's id comes from the photopicker library's R class, not from the app's
        // own R.
        first.findViewById(me.lxz.photopicker.R.id.send).performClick();
        // Sending first raises a picture-code dialog. Every flow in this class that goes on to
        // receive an SMS answers it with null; "x" gives the wrong-code toast.
        answerPictureCode(null);
        ((EditText) first.findViewById(R.id.et_code)).setText(StandInServers.smsCode(phone));
        first.findViewById(R.id.login).performClick();

        // The code step passes the account it found for the phone to SeekPasswordActivity in the
        // name extra. This phone maps to demo03.
        Intent seekIntent = started(first, SeekPasswordActivity.class);
        assertEquals("demo03", seekIntent.getStringExtra("name"));
        SeekPasswordActivity seek = Robolectric.buildActivity(SeekPasswordActivity.class, seekIntent).setup().get();
        // The phone is shown masked: the first three and last four digits stay and four asterisks
        // replace the middle, so 13800000003 becomes 138****0003.
        assertEquals("138****0003", ((TextView) seek.findViewById(R.id.phone)).getText().toString());
        // word(...) reads the label of the row that holds the phone field.
        assertEquals("手机号：", LoginActivityTest.word((View) seek.findViewById(R.id.phone).getParent()));
        ((EditText) seek.findViewById(R.id.password)).setText("new12345");
        ((EditText) seek.findViewById(R.id.confirm_password)).setText("new12345");
        seek.findViewById(R.id.next).performClick();

        // Waiting for the screen to finish lets the asynchronous reset reply arrive before the
        // toast and the server store are checked.
        Looper.runUntil(seek::isFinishing, WAIT);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // check finds the user only with the new password, which shows that the reset reached the
        // server.
        assertNotNull(StandInServers.users().check("demo03", "new12345"));
    }

    @Test
    public void theCodeStepRefusesTakenOrUnknownNumbersAndWrongCodes() throws Exception {
        // Registering a number that has an account: no picture-code dialog, the button works again.
        VertifyCodeActivity register = codeStep("regeist");
        View send = register.findViewById(me.lxz.photopicker.R.id.send);
        ((EditText) register.findViewById(R.id.phone_number)).setText("13800000001");
        send.performClick();
        // 13800000001 already has an account. The refusal comes back as a toast after the server
        // replies, so the latest toast is polled.
        Looper.runUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        // After a refusal the button must be clickable again, or the user could not retry with
        // another number.
        assertTrue(send.isClickable());

        // Recovering a number nobody has.
        VertifyCodeActivity seek = codeStep("seek_password");
        ((EditText) seek.findViewById(R.id.phone_number)).setText("13900000055");
        seek.findViewById(me.lxz.photopicker.R.id.send).performClick();
        // 13900000055 belongs to no user, so recovery stops before any picture-code dialog is
        // shown.
        Looper.runUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), WAIT);

        // A wrong picture code sends no SMS and gives the button back.
        String phone = "13900000066";
        // A new registration step is used with a number that has no account and no SMS code yet.
        VertifyCodeActivity fresh = codeStep("regeist");
        View freshSend = fresh.findViewById(me.lxz.photopicker.R.id.send);
        ((EditText) fresh.findViewById(R.id.phone_number)).setText(phone);
        freshSend.performClick();
        answerPictureCode("x");
        assertEquals("图片验证码错误", ShadowToast.getTextOfLatestToast());
        // smsCode returns null for this phone, which shows that the server issued no SMS after the
        // wrong picture code.
        assertNull(StandInServers.smsCode(phone));
        assertTrue(freshSend.isClickable());

        // A wrong SMS code does not open the second step.
        ((EditText) fresh.findViewById(R.id.et_code)).setText("000000x");
        // The code check is asynchronous. Once its toast appears, getNextStartedActivity returning
        // null shows that no second step was launched.
        fresh.findViewById(R.id.login).performClick();
        Looper.runUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertNull(shadowOf(fresh).getNextStartedActivity());
    }

    @Test
    public void theSendButtonCountsDownAndThenAsksForANewCode() throws Exception {
        String phone = "13900000099";
        VertifyCodeActivity step = codeStep("regeist");
        TextView send = step.findViewById(me.lxz.photopicker.R.id.send);
        ((EditText) step.findViewById(R.id.phone_number)).setText(phone);
        // Starts a send for an unused number and answers the picture code, so the countdown
        // begins.
        send.performClick();
        answerPictureCode(null);
        // After one second of scheduler time the button is disabled and shows the remaining
        // seconds, ending in 秒.
        Looper.advance(1000);
        assertFalse(send.isClickable());
        assertTrue(send.getText().toString().endsWith("秒"));

        // A further 60 seconds of scheduler time run the countdown out: the label becomes 重新发送 and
        // the phone field is editable again.
        Looper.advance(60000);
        assertEquals("重新发送", send.getText().toString());
        assertTrue(step.findViewById(R.id.phone_number).isEnabled());
        // The button ignores a second tap within 1 s of wall-clock time (a person waited 60 s).
        Looper.runUntil(() -> {
            // Tapping inside the poll lets real time pass until the double-click guard accepts a
            // tap. A second VertifyCodeDialog among the shown dialogs means that the resend has
            // begun.
            send.performClick();
            return ShadowDialog.getShownDialogs().stream().filter(VertifyCodeDialog.class::isInstance).count() == 2;
        }, WAIT);
        answerPictureCode(null);
        // count finds exactly two send requests for this phone in the request log: the first send
        // and the resend.
        assertEquals(2, count("/sendIdentifyCode.do", "phoneNumber=" + phone));
    }

    @Test
    public void theRegistrationFormChecksItsFieldsBeforeSending() throws Exception {
        // The registration form is built directly with a phone extra, so no code step is needed.
        RegeistSecondActivity form = Robolectric.buildActivity(RegeistSecondActivity.class,
                new Intent().putExtra("phone", "13900000088")).setup().get();
        // The form checks its fields in this order: area, name length, name pattern, password mix,
        // terms. Each call fixes the fault reported before it, so the next check is the one that
        // fires.
        assertRefused(form, "abcdefg", "abc12345", "地区不能为空...");
        pickArea(form, "广东省", "广州市", "天河区");
        assertRefused(form, "abc", "abc12345", "会员名要求6-30位");
        assertRefused(form, "_abcdef", "abc12345", "会员名要以字母开头，不能以下划线开头或结尾,不能包含空格及特殊字符");
        assertRefused(form, "abcdefg", "12345678", "密码要求6-20位字母、数字和符号组合");
        assertRefused(form, "abcdefg", "abc12345", "请同意服务条款...");
        // No request reached the registration endpoint, so every refusal above came from the form
        // itself.
        assertEquals(0, registerRequests());

        // A taken member name is refused by the server.
        form.findViewById(R.id.accept_check).performClick();
        // The toast is null here because the taken-name refusal arrives only after the server
        // replies, so it is awaited on the next line.
        assertRefused(form, "demo02", "abc12345", null);
        Looper.runUntil(() -> "该用户名已存在".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        // A refused registration keeps the form open, so the user can change the name.
        assertFalse(form.isFinishing());
    }

    @Test
    public void changingThePasswordChecksTheOldOneOnTheServer() throws Exception {
        // A real login is needed so that the password screen knows the account has a password.
        ImApp.logIn("demo02", "demo123");
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // The old-password row is shown because demo02 has a password.
        assertEquals(View.VISIBLE, change.findViewById(R.id.ly_old_pwd).getVisibility());
        TextView oldPrompt = change.findViewById(R.id.tv_old_prompt);

        // A wrong old password is checked by the server. Its reply fills tv_old_prompt rather than
        // showing a toast.
        submit(change, "wrong12", "abc67890", "abc67890");
        Looper.runUntil(() -> "旧密码输入错误，请重试".equals(oldPrompt.getText().toString()), WAIT);
        // right under the old password
        assertEquals(change.findViewById(R.id.ly_old_pwd).getBottom(), oldPrompt.getTop());
        // demo123 still works, so the failed attempt changed nothing on the server.
        assertNotNull(StandInServers.users().check("demo02", "demo123"));

        // Mismatched confirmation text is caught on the device: the prompt is asserted at once,
        // with no wait for a reply.
        submit(change, "demo123", "abc67890", "abc6789");
        assertEquals("两次输入不一样，请重新输入", ((TextView) change.findViewById(R.id.tv_confirm_prompt)).getText().toString());

        submit(change, "demo123", "abc67890", "abc67890");
        Looper.runUntil(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        // The server now accepts the new password, abc67890.
        assertNotNull(StandInServers.users().check("demo02", "abc67890"));
        // Logs out so that later tests do not start with demo02 logged in.
        ImApp.logOut();
    }

    @Test
    public void anAccountWithoutAPasswordChangesItWithoutTheOldOne() throws Exception {
        // loginAs sets the login state directly with a null password, skipping the IM login.
        loginAs("demo01", null);
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // With a null password the old-password row is GONE, so its field is not shown either.
        assertEquals(View.GONE, change.findViewById(R.id.ly_old_pwd).getVisibility());
        assertFalse(change.findViewById(R.id.ed_old_pwd).isShown());

        // The empty old password is still accepted, because no old password is asked for.
        submit(change, "", "xyz12345", "xyz12345");
        Looper.runUntil(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertNotNull(StandInServers.users().check("demo01", "xyz12345"));
        // 返回 heads the form
        assertTrue(change.findViewById(R.id.rl_back).getTop() < change.findViewById(R.id.ed_new_pwd).getTop());
        Touch.tap(change.findViewById(R.id.rl_back));
        assertTrue(change.isFinishing());
    }

    @Test
    public void aPlatformsIconTriesItsLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping the QQ icon starts that platform's login.
        Touch.tap(login.findViewById(R.id.iv_qq));
        // the platforms' stand-in refuses every authorisation
        Looper.runUntil(() -> "未授权成功".equals(ShadowToast.getTextOfLatestToast()), WAIT);
    }

    @Test
    public void rememberedAccountsFillTheFormAndCanBeDeleted() throws Exception {
        // Remembered accounts are CurrentUserInfo rows in the local xUtils database. Deleting them
        // all first leaves exactly the two saved below.
        DbManager db = Dbutils.getInstance().getDM();
        db.delete(CurrentUserInfo.class);
        db.saveOrUpdate(account("demo01", "demo123", 1000L));
        // demo02 has the later date (2000 ms against 1000 ms), and it is the account the form is
        // expected to show.
        db.saveOrUpdate(account("demo02", "pass222", 2000L));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.nameEt_news);
        EditText password = login.findViewById(R.id.passwordEt_news);
        // The saved accounts load asynchronously, so the test waits for the name field to be
        // filled.
        Looper.runUntil(() -> "demo02".equals(name.getText().toString()), WAIT);
        assertEquals("pass222", password.getText().toString());
        // the × beside each field empties it (the name's takes the password along)
        Touch.tap(login.findViewById(R.id.rl_password_clear));
        assertEquals("", password.getText().toString());
        // The password is put back so that clearing the name can be seen to empty the password as
        // well.
        password.setText("pass222");
        Touch.tap(login.findViewById(R.id.rl_name_clear));
        // Joining both fields checks in one assert that both are empty.
        assertEquals("", name.getText().toString() + password.getText());

        login.findViewById(R.id.rl_show_account).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.account_listview);
        // The popup lists both saved accounts. demo01, the older one, is at position 1.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        assertEquals("demo01", name.getText().toString());
        assertEquals("demo123", password.getText().toString());

        // Deleting the shown account clears the form and the row.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.rl_delete_account).performClick();
        assertEquals("", name.getText().toString());
        // One row is left in the database, and it is demo02.
        assertEquals(1, db.selector(CurrentUserInfo.class).count());
        assertEquals("demo02", db.selector(CurrentUserInfo.class).findFirst().getName());
    }

    @Test
    public void afterAThirdPartyLoginNothingIsPrefilled() throws Exception {
        DbManager db = Dbutils.getInstance().getDM();
        db.delete(CurrentUserInfo.class);
        db.saveOrUpdate(account("demo01", "demo123", 1000L));
        // Marks the last login as a third-party one, which must stop the form from being
        // prefilled.
        GloableVarShareprefrence.setThridLogin(RuntimeEnvironment.getApplication(), true);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The saved accounts are loaded (the list opens), yet the form stays empty.
        Looper.runUntil(() -> {
            // The tap is repeated until a popup exists, because the list opens only after the
            // saved accounts have loaded.
            login.findViewById(R.id.rl_show_account).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        }, WAIT);
        // A further 10 ms of scheduler time lets any pending prefill run before the empty name is
        // checked.
        Looper.advance(10);
        assertEquals("", ((EditText) login.findViewById(R.id.nameEt_news)).getText().toString());
    }

    /**
     * Opens the code step for the given flow type, without going through the login screen.
     */
    private static VertifyCodeActivity codeStep(String type) {
        return Robolectric.buildActivity(VertifyCodeActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    private static void assertRefused(RegeistSecondActivity form, String name, String password, String toast) {
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        // Resets the double-click guard so that taps made in quick succession within one test are
        // not ignored.
        NoDoubleClickUtils.initLastClickTime();
        form.findViewById(R.id.regeist).performClick();
        // A null toast skips the check, for refusals that only arrive later from the server.
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    private static int registerRequests() {
        return count("/phoneRegsiterAction.do", "");
    }

    /**
     * Counts the logged HTTP requests whose line contains both the path and the parameter. An
     * empty parameter matches every line with that path, which is how registerRequests counts all
     * registration calls.
     */
    private static int count(String path, String param) {
        int count = 0;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(path) && line.contains(param)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Fills the old, new and confirm fields, each checked by its hint, then presses commit. old
     * may be "" when the old field is hidden.
     */
    private static void submit(ChangePwdActivity change, String old, String pwd, String confirm) {
        type(change, R.id.ed_old_pwd, "旧密码", old);
        type(change, R.id.ed_new_pwd, "新密码", pwd);
        type(change, R.id.ed_confirm_pwd, "确认新密码", confirm);
        change.findViewById(R.id.bt_commit).performClick();
    }

    /** Types into the field that its hint names, as a user finds it. */
    private static void type(ChangePwdActivity change, int id, String hint, String text) {
        EditText field = change.findViewById(id);
        // The hint check fails the test if an id points at a field with a different label.
        assertEquals(hint, String.valueOf(field.getHint()));
        field.setText(text);
    }

    /** The state the IM login leaves (hmtUser and the SSO ticket), for screens that only need it. */
    private static void loginAs(String userid, String password) {
        UserInfo user = new UserInfo();
        user.setUserid(userid);
        user.setPassword(password);
        // Sets the state on MyApplication.instance directly, so screens that only read it work
        // without an IM connection.
        MyApplication.instance.hmtUser = user;
        MyApplication.instance.isLogin = true;
        // The ticket is issued by the server for this userid, so server calls made with it act as
        // that user.
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket(userid));
    }

    /**
     * Builds a remembered-account row. date is in epoch milliseconds, and the later date is the
     * one expected first in the form.
     */
    private static CurrentUserInfo account(String name, String password, long date) {
        CurrentUserInfo info = new CurrentUserInfo();
        info.setName(name);
        info.setPassword(password);
        info.setHeadpic("/head_pic/default_head_pic.gif");
        info.setDate(new Date(date));
        return info;
    }
}
