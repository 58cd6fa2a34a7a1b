/*
 * Covers the terminal application flow. The status screen RequstResultActivity asks the check
 * endpoint about the user's application and, from the reply and the forward command in its intent,
 * opens the new form, shows review or rejection details, or leaves for the admin or cloud page.
 * The form TerminalAccessActivity waits for its area check, validates its fields and posts to the
 * apply endpoint, then opens the status screen with a commit result. Tests change the server's
 * replies by seeding JSON and read its request log to see what was sent. tearDown logs out of
 * ImApp, stops the servers, deletes the stored application record and clears the user, so every
 * test starts logged out with no record.
 */
package com.belviro.android.chci.terminal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belviro.android.chci.terminal.TermRequestBeanDao;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.data.bean.chci.ApplyBean;
import com.belviro.android.data.bean.chci.check.RefuseCheckBean;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.oa.activity.OpenOaActivityTest;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;
import com.google.gson.Gson;

import static com.belviro.android.news.Taps.tap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Seeing my terminal application status (RequstResultActivity), applying for a cloud terminal
 * (TerminalAccessActivity) and contacting the area's agent.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalApplicationTest {

    /**
     * Endpoint the status screen asks for the user's application. Its reply decides which screen
     * comes next.
     */
    private static final String CHECK = "/chciopen/PhApply/checkVersion.vhtm";
    /**
     * Endpoint the form posts the application to. It is checked in the request log after each
     * submit.
     */
    private static final String APPLY = "/chciopen/PhApply/applyAction.vhtm";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // Resets the double-click guard, so the first tap of a test is not ignored. Tests that tap
        // submit more than once reset it again between taps.
        NoDoubleClickUtils.initLastClickTime();
    }

    @After
    public void tearDown() throws Exception {
        // Several tests log in through ImApp.logIn. Logging out here stops that session from
        // carrying into the next test.
        ImApp.logOut();
        StandInServers.stop();
        TermRequestBeanDao.getInstance().delete();
        MyApplication.instance.clearUser();
    }

    /**
     * Writes the JSON to a temporary file and loads it into the HTTP server. In the seeds used
     * here, lists maps an endpoint path to a name under data, and that name holds the records the
     * endpoint then works with.
     */
    private static void seed(String json) throws Exception {
        File file = File.createTempFile("devices-seed", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(file);
    }

    private static String request(String path) {
        // Keeps the last matching line, so the latest of several requests to the same path is
        // returned, or null when there was none. The spaces around the path stop a longer path
        // that begins with it from matching.
        String found = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ")) {
                found = line;
            }
        }
        return found;
    }

    /**
     * Logs in as demo01 with a ticket and user record from StandInServers, plus a current User.
     * phoneBound sets the validate status that the form checks before it applies. Without it, a
     * valid submit opens the binding screen, as in
     * theFormRefusesAMissingOrTooShortNameAndAnUnboundPhone.
     */
    private static void login(boolean phoneBound) {
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        MyApplication.instance.hmtUser = StandInServers.users().find("demo01");
        User me = new User();
        me.setId(7);
        if (phoneBound) {
            me.setValidatestatus("ONLY_VALIDATE_MOBLIEPHONE");
        }
        MyApplication.instance.setCurrentUser(me);
        MyApplication.instance.isLogin = true;
    }

    private static RequstResultActivity statusScreen(String cmd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequstResultActivity.class)
                .putExtra(RequstResultActivity.STATUS_CHECK, RequstResultActivity.status_check_null)
                .putExtra(RequstResultActivity.SUCESS_FORWORD_CMD, cmd);
        // status_check_null makes the screen fetch the status itself. cmd picks where an opened
        // terminal leads: the BACK command opens the admin page and the FRONT command opens the
        // cloud page, as anOpenTerminalLeadsToItsAdminPageOrToTheCloudPage shows.
        return Robolectric.buildActivity(RequstResultActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a view under root shows text containing part. */
    private static boolean shows(View root, String part) {
        // Depth-first search that returns true at the first TextView whose text contains part.
        // This lets labels in nested rows or in a dialog's decor view be found without knowing
        // their ids.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String rejected() {
        // JSON of a rejected application. resubmitForm parses it into a ChciUserBean. Its
        // siteName, kqLayer, pageUuid, linkMan and cardFrontImage are the values the resubmit
        // tests expect to see in the apply request.
        return "{\"userName\": \"demo01\", \"siteName\": \"西湖茶社\", \"tradeName\": \"食品\", \"tradeLayer\": \"aa01\","
                + " \"kqName\": \"西湖区\", \"kqLayer\": \"bbbbbbbb010101\", \"linkMan\": \"王五\", \"pageUuid\": \"pg-1\","
                + " \"openStatus\": 0, \"appyByGain\": 0, \"bzNote\": \"茶\", \"note\": \"照片不清楚\","
                + " \"cardFrontImage\": \"f.jpg\", \"cardBackImage\": \"b.jpg\", \"cardSelfImage\": \"s.jpg\", \"businessImage\": \"l.jpg\"}";
    }

    @Test
    public void aUserWithoutAnApplicationIsSentToTheNewForm() throws Exception {
        login(true);
        RequstResultActivity activity = statusScreen(RequstResultActivity.SUCESS_FORWORD_BACK);
        // The screen finishes itself after starting the form, so waiting for isFinishing also
        // waits for the check reply.
        Looper.runUntil(activity::isFinishing, 10000);
        // The check request carries the logged-in user's name.
        assertTrue(request(CHECK).contains("userName=demo01"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TerminalAccessActivity.class.getName(), next.getComponent().getClassName());
        // 新申请页的 pageUuid 由服务器发
        assertFalse(TextUtils.isEmpty(next.getStringExtra("PageUuid")));
    }

    /** Sends the form, once its area is checked, and waits for it to close. */
    private static void submitted(TerminalAccessActivity form) throws Exception {
        // Submit is refused until the area check replies, so the helper waits for that first, then
        // waits up to 10 seconds for the form to close.
        areaChecked(form);
        tap(form.findViewById(R.id.submit));
        Looper.runUntil(form::isFinishing, 10000);
    }

    @Test
    public void anApplicationUnderReviewShowsTheAgentToAsk() throws Exception {
        // These tests log in through ImApp.logIn instead of the login helper, and tearDown logs
        // out again.
        ImApp.logIn("demo01", "demo123");
        // the application sent for 西湖区, whose agent is 浙江省's (seed.json: demo02); the commit page names him
        TerminalAccessActivity form = resubmitForm();
        submitted(form);
        // The form's last started intent is the commit result. It is used here to build that
        // result page directly.
        RequstResultActivity committed = Robolectric.buildActivity(RequstResultActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        assertTrue(text(committed, R.id.tv_result_desc), text(committed, R.id.tv_result_desc).contains("演示用户二：13800000002"));
        assertTrue(readable(committed));
        // A new status screen, opened after the submit, finds the application waiting for review.
        // It names the agent and hides the rejection block.
        RequstResultActivity activity = statusScreen(RequstResultActivity.SUCESS_FORWORD_BACK);
        Looper.runUntil(() -> text(activity, R.id.tv_check_result).equals("等待审核"), 10000);
        assertTrue(text(activity, R.id.tv_result_desc), text(activity, R.id.tv_result_desc).contains("演示用户二")
                && text(activity, R.id.tv_result_desc).contains("13800000002"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_check_failed).getVisibility());
        assertTrue(readable(activity));
    }

    /** Whether the result page's grey description stands on a background lighter than itself. */
    private static boolean readable(RequstResultActivity page) {
        // Samples the top-left pixel of the page's bitmap background. The page counts as readable
        // when that pixel's luminance is more than twice the luminance of the description's text
        // colour. For example, a background of 0.9 against text of 0.3 passes, while 0.5 against
        // 0.3 fails. A background that is not a BitmapDrawable throws ClassCastException.
        int bg = ((android.graphics.drawable.BitmapDrawable) page.findViewById(R.id.activity_requst_result).getBackground()).getBitmap().getPixel(0, 0);
        return android.graphics.Color.luminance(bg) > 2 * android.graphics.Color.luminance(((TextView) page.findViewById(R.id.tv_result_desc)).getCurrentTextColor());
    }

    @Test
    public void aRejectedApplicationShowsTheReasonAndCanBeResubmitted() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // The name entered here is the one the reCommit extra carries back after the rejection,
        // even though the rejection seed below does not include a site name.
        TerminalAccessActivity form = resubmitForm();
        ((EditText) form.findViewById(R.id.tv_clound_url_name)).setText("龙井茶社");
        submitted(form);
        // the back office rejects it
        seed("{\"lists\": {\"" + CHECK + "\": \"terminals\"}, \"data\": {\"terminals\": "
                + "[{\"userName\": \"demo01\", \"chci\": 1, \"chciStatus\": \"W\", \"note\": \"照片不清楚\"}]}}");
        // The status screen now finds the rejection and shows the rejection block with the note
        // from the seed.
        RequstResultActivity activity = statusScreen(RequstResultActivity.SUCESS_FORWORD_BACK);
        Looper.runUntil(() -> activity.findViewById(R.id.ll_check_failed).getVisibility() == View.VISIBLE, 10000);
        assertTrue(text(activity, R.id.tv_check_failed_reason).contains("照片不清楚"));
        // confirm1 on a rejected status opens the form with the application as the reCommit extra
        // and finishes the status screen.
        tap(activity.findViewById(R.id.confirm1));
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(TerminalAccessActivity.class.getName(), again.getComponent().getClassName());
        RefuseCheckBean.ChciUserBean bean = (RefuseCheckBean.ChciUserBean) again.getSerializableExtra(TerminalAccessActivity.reCommit);
        assertEquals("龙井茶社", bean.getSiteName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOpenTerminalLeadsToItsAdminPageOrToTheCloudPage() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // the back office has opened demo01's terminal
        seed("{\"lists\": {\"" + CHECK + "\": \"terminals\"}, \"data\": {\"terminals\": [{\"userName\": \"demo01\", \"chci\": 2}]}}");
        // With an opened terminal (chci 2 in the seed) and the BACK command, the screen opens the
        // admin page at a LOGIN_HOST2 URL containing chciadmin, then finishes.
        RequstResultActivity back = statusScreen(RequstResultActivity.SUCESS_FORWORD_BACK);
        Looper.runUntil(back::isFinishing, 10000);
        Intent admin = shadowOf(back).getNextStartedActivity();
        assertEquals("com.belviro.android.hmt.activity.PushCloudDetailActivity", admin.getComponent().getClassName());
        assertTrue(admin.getStringExtra("url"), admin.getStringExtra("url").startsWith(MyApplication.LOGIN_HOST2)
                && admin.getStringExtra("url").contains("chciadmin"));

        // The FRONT command instead opens the cloud page, passing the user name as uName.
        RequstResultActivity front = statusScreen(RequstResultActivity.SUCESS_FORWORD_FRONT);
        Looper.runUntil(front::isFinishing, 10000);
        Intent cloud = shadowOf(front).getNextStartedActivity();
        assertEquals("com.belviro.android.hmt.activity.MyCloudActivity", cloud.getComponent().getClassName());
        assertEquals("demo01", cloud.getStringExtra("uName"));
    }

    @Test
    public void aLoggedOutUserIsAskedToLogInBeforeTheStatusIsFetched() throws Exception {
        // When logged out, the screen starts the login screen at once.
        RequstResultActivity activity = statusScreen(RequstResultActivity.SUCESS_FORWORD_BACK);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.belviro.android.common.activity.LoginActivity", next.getComponent().getClassName());
        // Advances the looper 300 ms so that any delayed work runs. Even then, no check request
        // has been sent.
        Looper.advance(300);
        assertNull(request(CHECK));
    }

    @Test
    public void theCommitPagesLeadHomeAndToTheAreasAgent() throws Exception {
        // A failed commit result carrying a message. The page shows it under the 提交失败 heading.
        ApplyBean failed = new ApplyBean(2, "资料不全", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequstResultActivity.class)
                .putExtra(RequstResultActivity.STATUS_CHECK, RequstResultActivity.status_check_commit_failed)
                .putExtra(RequstResultActivity.tag_request_result, failed);
        RequstResultActivity activity = Robolectric.buildActivity(RequstResultActivity.class, intent).setup().get();
        assertEquals("提交失败", text(activity, R.id.tv_check_result));
        assertTrue(text(activity, R.id.tv_result_desc).contains("资料不全"));
        assertTrue(readable(activity));

        // confirm on the commit page goes home by starting MainActivity with the action extra set
        // to main.
        tap(activity.findViewById(R.id.confirm));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.belviro.android.news.activity.MainActivity", home.getComponent().getClassName());
        assertEquals("main", home.getStringExtra("action"));

        // the area's agent: no area chosen yet, so the whole country's agent (seed.json) is asked for
        tap(activity.findViewById(R.id.iv_right));
        // The agent lookup runs off the test thread, so the test waits until the chat screen has
        // been started.
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        assertTrue(request("/chciopen/PhApply/getAreaAgent.vhtm").contains("areaLayer=bbbbbbbb"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.belviro.android.mall.activity.MallChatActivity", chat.getComponent().getClassName());
        // The chat opens with the agent's id from seed.json, demo03, as userId.
        assertEquals("demo03", chat.getStringExtra("userId"));
        Touch.tap(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
    }

    /** Waits for the reply to the form's last-level area check (the submit is refused until then). */
    private static void areaChecked(TerminalAccessActivity activity) throws Exception {
        // isAreaLast is private, so it is read by reflection. The wait gives up after 10 seconds.
        java.lang.reflect.Field last = TerminalAccessActivity.class.getDeclaredField("isAreaLast");
        last.setAccessible(true);
        Looper.runUntil(() -> last.getBoolean(activity), 10000);
    }

    private static TerminalAccessActivity resubmitForm() {
        // The JSON is parsed with Gson and passed as the Serializable reCommit extra. The form
        // fills its fields from it.
        RefuseCheckBean.ChciUserBean bean = new Gson().fromJson(rejected(), RefuseCheckBean.ChciUserBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TerminalAccessActivity.class)
                .putExtra(TerminalAccessActivity.reCommit, bean).putExtra(TerminalAccessActivity.ChciVersion, 1);
        return Robolectric.buildActivity(TerminalAccessActivity.class, intent).setup().get();
    }

    @Test
    public void aResubmittedApplicationIsSentAndShowsTheSuccessPage() throws Exception {
        login(true);
        TerminalAccessActivity activity = resubmitForm();
        // The form's site name field is filled from the reCommit bean's siteName.
        assertEquals("西湖茶社", ((EditText) activity.findViewById(R.id.tv_clound_url_name)).getText().toString());
        // the user name, the site name and the remark each have their word in their row
        assertTrue(shows((View) activity.findViewById(R.id.tv_clound_name).getParent(), "用户名")
                && shows((View) activity.findViewById(R.id.tv_clound_url_name).getParent(), "云终端名称")
                && shows((View) activity.findViewById(R.id.tv_remark).getParent(), "备注"));
        // the stand-in says the area has no lower level, so it may be submitted
        areaChecked(activity);
        tap(activity.findViewById(R.id.submit));
        Looper.runUntil(activity::isFinishing, 10000);
        // The apply request carries the site name, layer, page uuid and contact taken from the
        // reCommit bean.
        String sent = request(APPLY);
        assertTrue(sent, sent.contains("siteName=西湖茶社") && sent.contains("kqLayer=bbbbbbbb010101")
                && sent.contains("pageUuid=pg-1") && sent.contains("linkMan=王五"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequstResultActivity.class.getName(), next.getComponent().getClassName());
        // The result page opens with the commit-success status.
        assertEquals(RequstResultActivity.status_check_commit_success, next.getStringExtra(RequstResultActivity.STATUS_CHECK));
        // The submitted layer is kept in shared preferences named title_key, under key_layer.
        assertEquals("bbbbbbbb010101", activity.getSharedPreferences(TerminalAccessActivity.title_key, 0)
                .getString(TerminalAccessActivity.key_layer, null));
    }

    @Test
    public void theFormRefusesAMissingOrTooShortNameAndAnUnboundPhone() throws Exception {
        login(false);
        TerminalAccessActivity activity = resubmitForm();
        areaChecked(activity);
        EditText name = activity.findViewById(R.id.tv_clound_url_name);
        // An empty name makes submit show a dialog asking for the name instead of sending
        // anything.
        name.setText("");
        tap(activity.findViewById(R.id.submit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "请填写云终端名称"));
        dialog.dismiss();

        // A one-character name fails the 2 to 60 character check and gets its own dialog.
        name.setText("茶");
        // Reset before each further tap, so a tap soon after the last one is not dropped as a
        // double click.
        NoDoubleClickUtils.initLastClickTime();
        tap(activity.findViewById(R.id.submit));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2到60个字"));
        ShadowDialog.getLatestDialog().dismiss();

        // a valid form from a user whose phone is not bound goes to the binding screen instead
        name.setText("西湖茶社");
        NoDoubleClickUtils.initLastClickTime();
        // A valid name with the phone unbound opens the binding screen. Nothing is posted to the
        // apply endpoint and the form stays open.
        tap(activity.findViewById(R.id.submit));
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.belviro.android.hmt.activity.BindingActivity", bind.getComponent().getClassName());
        assertNull(request(APPLY));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusedApplyForLackOfCoinsKeepsTheFormAndOffersTheAgent() throws Exception {
        // demo01's wallet is empty; he pays in cloud coins with his pay password
        ImApp.logIn("demo01", "demo123");
        // Marks a pay password as set in preferences and gives demo01 that password on the server,
        // so the password popup can send the apply.
        RuntimeEnvironment.getApplication().getSharedPreferences("Paypassword", 0).edit().putBoolean("paypassword", true).commit();
        StandInServers.users().find("demo01").setPayPassword("123456");
        TerminalAccessActivity activity = resubmitForm();
        areaChecked(activity);
        // Chooses paying in cloud coins, which is the path that checks the wallet.
        tap(activity.findViewById(R.id.tv_clound_pay));
        NoDoubleClickUtils.initLastClickTime();
        tap(activity.findViewById(R.id.submit));
        // The password prompt is a PopupWindow. Typing the password into its first EditText sends
        // the apply.
        OpenOaActivityTest.firstEditText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).setText("123456");
        // the refusal offers the agent (the loading dialog comes first)
        Looper.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.contact_server)), 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The refusal leaves the form open and starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // once topped up he sends the same form again, with the photos it still shows as verified
        dialog.dismiss();
        // Tops up demo01's account through StandInServers.users().book, so the second apply can be
        // paid.
        StandInServers.users().book("demo01", 960, "充值", "");
        NoDoubleClickUtils.initLastClickTime();
        tap(activity.findViewById(R.id.submit));
        OpenOaActivityTest.firstEditText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).setText("123456");
        Looper.runUntil(activity::isFinishing, 10000);
        // The second apply still carries the front card image from the reCommit bean.
        assertTrue(request(APPLY), request(APPLY).contains("cardFrontImage=f.jpg"));
    }

    @Test
    public void anApplyThatFailsOnTheNetworkCanBeSentAgainWithItsPhotos() throws Exception {
        login(true);
        TerminalAccessActivity activity = resubmitForm();
        areaChecked(activity);
        // With the servers stopped, the apply fails on the network. The form opens the
        // commit-failed result page but does not finish.
        StandInServers.stop();
        tap(activity.findViewById(R.id.submit));
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        assertEquals(RequstResultActivity.status_check_commit_failed, shadowOf(activity).getNextStartedActivity().getStringExtra(RequstResultActivity.STATUS_CHECK));
        // back on the form once the network is there again
        StandInServers.start();
        // Reset so the second tap on submit is not dropped as a double click.
        NoDoubleClickUtils.initLastClickTime();
        tap(activity.findViewById(R.id.submit));
        Looper.runUntil(activity::isFinishing, 10000);
        // The retry succeeds and still sends the photos from the reCommit bean.
        assertTrue(request(APPLY), request(APPLY).contains("cardFrontImage=f.jpg"));
    }

    @Test
    public void aBalanceUnderTheFeeOffersARecharge() throws Exception {
        // demo01's wallet is empty
        ImApp.logIn("demo01", "demo123");
        TerminalAccessActivity poor = resubmitForm();
        // An empty wallet is below the fee, so the recharge row becomes visible once the balance
        // is known.
        Looper.runUntil(() -> poor.findViewById(R.id.ll_recharge).getVisibility() == View.VISIBLE, 10000);
        assertTrue(text(poor, R.id.tv_balancen).contains("当前余额0.0"));
        // The recharge row opens RechargeActivity.
        tap(poor.findViewById(R.id.ll_recharge));
        assertEquals("com.belviro.android.news.activity.RechargeActivity",
                shadowOf(poor).getNextStartedActivity().getComponent().getClassName());
        // 同时开通店铺 shows the store's 店铺认证 row
        Touch.tap(poor.findViewById(R.id.tv_open_store));
        // Opening the store at the same time makes the store verification row visible.
        assertTrue(poor.findViewById(R.id.tv_store_regist).isShown());
        // The back control finishes the form.
        Touch.tap(poor.findViewById(R.id.iv_back));
        assertTrue(poor.isFinishing());
    }
}
