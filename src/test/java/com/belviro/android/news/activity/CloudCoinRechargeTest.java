/*
 * Tests RechargeActivity and RemittanceActivity against StandInServers loaded with SEED. The
 * pay-info entry fills the recharge screen's account fields and its rule link. POSTs to the remit
 * path are read back from the request log by remits(). Remittance tests fill the form with
 * fillForm, set the time through onDateSet and attach a photo through uploadVoucher, which
 * registers a camera app and writes a JPEG where the activity expects it. Submit is enabled only
 * once every field, the time and the photo are present. letTheCameraResolve and writeJpeg are
 * shared with IdentityActivityTest.
 */
package com.belviro.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.CloudRuleActivity;
import static com.belviro.android.news.Taps.tap;

import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Payment details (RechargeActivity) and reporting an offline remittance
 * (RemittanceActivity), with the rules the remittance form rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCoinRechargeTest {

    /** the platform's accounts, and what reached its bank account */
    private static final String SEED = "{\"lists\": {\"/scan/financeRemittance/payInfo\": \"accounts\", \"/scan/financeRemittance/remit\": \"arrivals\"},"
            + " \"data\": {\"accounts\": [{\"bankaccount\": \"6222 0000 1111 2222\", \"openbank\": \"城南支行\","
            + " \"alipay\": \"pay@example.com\", \"tipUrl\": \"rule/remit.html\"}],"
            + " \"arrivals\": [{\"name\": \"张三\", \"way\": \"1\", \"money\": \"100.50\"}]}}";

    /**
     * Each test starts the servers and loads SEED, written to a temporary file because loadSeed
     * reads a file.
     */
    @Before
    public void startServers() throws Exception {
        StandInServers.start();
        File seed = File.createTempFile("news-recharge", ".json");
        Files.write(seed.toPath(), SEED.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    @After
    public void stopServers() throws Exception {
        // Several tests log in with ImApp.logIn; logging out here keeps that session out of the
        // next test.
        ImApp.logOut();
        StandInServers.stop();
    }

    @Test
    public void rechargeShowsThePayInfoCopiesItAndLeadsToRuleAndRemittance() throws Exception {
        // The pay info is fetched asynchronously, so the test waits for the bank account text.
        // getText returns a CharSequence, hence contentEquals.
        final RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        final TextView number = activity.findViewById(R.id.number_recharge);
        Looper.runUntil(() -> "6222 0000 1111 2222".contentEquals(number.getText()), 10000);
        // Both values come from the seeded accounts entry.
        assertEquals("城南支行", ((TextView) activity.findViewById(R.id.account_recharge)).getText().toString());
        assertEquals("pay@example.com", ((TextView) activity.findViewById(R.id.alpay_recharge)).getText().toString());

        // 长按账号弹出复制菜单，点复制写进剪贴板
        activity.findViewById(R.id.alpay_recharge).performLongClick();
        // The long-click opens a popup; its copy entry puts the pressed view's text on the
        // clipboard and closes the popup.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.chat_copy_menu).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("pay@example.com", cm.getText().toString());
        assertFalse(pop.isShowing());

        // tap resets ButterKnife's debounce flag before clicking, so this click counts even right
        // after another, and it idles the looper afterwards.
        tap(activity.findViewById(R.id.tv_prompt_recharge));
        Intent rule = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudRuleActivity.class.getName(), rule.getComponent().getClassName());
        // The rule URL is MY_SCAN joined with the seeded tipUrl.
        assertEquals(MyApplication.MY_SCAN + "/rule/remit.html", rule.getStringExtra("url"));

        // The recharge button leads to RemittanceActivity.
        tap(activity.findViewById(R.id.btn_recharge));
        assertEquals(RemittanceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheServerThePayInfoReportsTheNetwork() throws Exception {
        // The servers are stopped before the activity asks for pay info, so the request fails and
        // the network toast appears; a longer wait is allowed for the failure.
        StandInServers.stop();
        Robolectric.buildActivity(RechargeActivity.class).setup();
        Looper.runUntil(() -> "获取信息失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    @Test
    public void remittanceUploadsTheVoucherAndReportsTheTransfer() throws Exception {
        // Logs in so the remittance screen has an account to show.
        ImApp.logIn("demo01", "demo123");
        RemittanceActivity activity = Robolectric.buildActivity(RemittanceActivity.class).setup().get();
        TextView account = activity.findViewById(R.id.tv_name_rte);
        // The label is the first child of the account field's parent, checked through the layout.
        assertEquals("云号：", ((TextView) ((ViewGroup) account.getParent()).getChildAt(0)).getText().toString());
        View submit = activity.findViewById(R.id.btn_submit_rte);
        fillForm(activity, "张三", "100.5", "13800138000");
        // Name, amount and phone alone leave submit disabled, because the time and the photo are
        // still missing.
        assertFalse(submit.isEnabled());

        // onDateSet is called directly with a millisecond time. Calendar months start at zero, so
        // 11 is December. The field shows the value as year-month-day hour:minute.
        activity.onDateSet(null, new java.util.GregorianCalendar(2026, 11, 1, 9, 30).getTimeInMillis());
        assertEquals("2026-12-01 09:30", ((TextView) activity.findViewById(R.id.tv_time_rte)).getText().toString());
        uploadVoucher(activity);
        // The photo upload is asynchronous; submit turns on once it finishes.
        Looper.runUntil(() -> submit.isEnabled(), 15000);

        tap(submit);
        // The remit request is sent in the background; the test waits until it shows in the log.
        Looper.runUntil(() -> !remits().isEmpty(), 10000);
        Map<String, String> remit = remits().get(0);
        assertEquals("张三", remit.get("name"));
        // fillForm always picks the bank type, which the request carries as way 1.
        assertEquals("1", remit.get("way"));
        // The amount is sent as typed, without padding to two decimals.
        assertEquals("100.5", remit.get("money"));
        assertEquals("13800138000", remit.get("telephone"));
        assertEquals("2026-12-01 09:30", remit.get("date"));
        // 汇款带的是替身存下的那张凭证
        assertNotNull(StandInServers.media().get("/" + remit.get("imagePath")));
        // Each part is checked for null, because the latest dialog may be absent or may be another
        // dialog until the success one appears.
        Looper.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dilog_rte) != null, 10000);

        // 关掉成功对话框就关掉页面
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dilog_rte));
        // Closing the success dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondTapOnSubmitWhileTheFirstIsAnsweredReportsTheTransferOnce() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // Unlike the other tests, this one also makes the activity visible before it is touched.
        RemittanceActivity activity = Robolectric.buildActivity(RemittanceActivity.class).setup().visible().get();
        View submit = activity.findViewById(R.id.btn_submit_rte);
        fillForm(activity, "张三", "100.5", "13800138000");
        activity.onDateSet(null, new java.util.GregorianCalendar(2026, 11, 1, 9, 30).getTimeInMillis());
        uploadVoucher(activity);
        Looper.runUntil(() -> submit.isEnabled(), 15000);

        // Two taps in a row, with no wait for the first answer: exactly one remit may reach the
        // server.
        Touch.tap(submit);
        Touch.tap(submit);
        Looper.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dilog_rte) != null, 10000);
        // The sleep lets a second request still in flight reach the log before the count is taken.
        Thread.sleep(500);
        assertEquals(1, remits().size());
    }

    @Test
    public void aFailedSecondVoucherUploadTakesTheFirstVoucherAway() throws Exception {
        // Runs without logging in; the form and upload behave the same.
        RemittanceActivity activity = Robolectric.buildActivity(RemittanceActivity.class).setup().get();
        View submit = activity.findViewById(R.id.btn_submit_rte);
        fillForm(activity, "张三", "8", "13800138000");
        activity.onDateSet(null, System.currentTimeMillis());
        uploadVoucher(activity);
        Looper.runUntil(() -> submit.isEnabled(), 15000);

        // With the servers stopped, the second upload fails.
        StandInServers.stop();
        uploadVoucher(activity);
        Looper.runUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // The failed replacement also drops the first photo: submit turns off and the delete icon
        // hides.
        assertFalse(submit.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_delete_rte).getVisibility());
    }

    @Test
    public void submitWaitsForEveryFieldAndDeletingTheVoucherDisablesItAgain() throws Exception {
        RemittanceActivity activity = Robolectric.buildActivity(RemittanceActivity.class).setup().get();
        View submit = activity.findViewById(R.id.btn_submit_rte);
        // The time and photo are set first, so the fields are the last thing submit waits for.
        activity.onDateSet(null, System.currentTimeMillis());
        uploadVoucher(activity);
        // The delete icon becoming visible marks the end of the upload.
        Looper.runUntil(() -> activity.findViewById(R.id.iv_delete_rte).getVisibility() == View.VISIBLE, 15000);
        // An empty phone keeps submit disabled. Typing one enables it with no looper turn, so
        // enabling reacts directly to text changes.
        fillForm(activity, "张三", "8", "");
        assertFalse(submit.isEnabled());
        ((EditText) activity.findViewById(R.id.ev_phone_rte)).setText("13800138000");
        assertTrue(submit.isEnabled());

        // Deleting the photo disables submit again and hides the delete icon.
        tap(activity.findViewById(R.id.iv_delete_rte));
        assertFalse(submit.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_delete_rte).getVisibility());
    }

    @Test
    public void submitChecksPhoneAndAmountAndShowsARefusal() throws Exception {
        ImApp.logIn("demo01", "demo123");
        RemittanceActivity activity = Robolectric.buildActivity(RemittanceActivity.class).setup().get();
        activity.onDateSet(null, System.currentTimeMillis());
        uploadVoucher(activity);
        Looper.runUntil(() -> activity.findViewById(R.id.iv_delete_rte).getVisibility() == View.VISIBLE, 15000);
        View submit = activity.findViewById(R.id.btn_submit_rte);

        // 12345 fails the local phone check, shows a toast and sends nothing.
        fillForm(activity, "张三", "10", "12345");
        tap(submit);
        assertEquals("对不起，您输入的手机号或电话号码有误！", ShadowToast.getTextOfLatestToast());

        // 0.00 is below the 0.01 minimum and is refused locally.
        fillForm(activity, "张三", "0.00", "13800138000");
        tap(submit);
        assertEquals("输入的金额最少为0.01元", ShadowToast.getTextOfLatestToast());

        // 座机号也可以；没有这样一笔到账时服务器拒收，显示它的说明，页面留着
        fillForm(activity, "张三", "0.01", "010-12345678-123");
        // A landline with an area code and an extension passes the local check. The server refuses
        // the amount, its message is shown, and the page stays open.
        tap(submit);
        Looper.runUntil(() -> "金额与到账不符".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Only this last submit reached the server, because the two before it were stopped
        // locally.
        assertEquals(1, remits().size());
        assertEquals("010-12345678-123", remits().get(0).get("telephone"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theAmountTakesAtMostTwoDecimals() {
        RemittanceActivity activity = Robolectric.buildActivity(RemittanceActivity.class).setup().get();
        EditText money = activity.findViewById(R.id.ev_money_rte);
        money.setText("12.34");
        // With two decimals already typed, a third digit and then a second point are both
        // rejected, so the text stays unchanged.
        money.getText().append("5");
        assertEquals("12.34", money.getText().toString());
        money.getText().append(".");
        assertEquals("12.34", money.getText().toString());
    }

    // ------------------------------------------------------------------

    private static void fillForm(RemittanceActivity activity, String name, String money, String phone) {
        // The type dialog is opened only when bank is not already chosen, so a second fillForm in
        // the same test just refills the text fields.
        if (!((TextView) activity.findViewById(R.id.tv_type_rte)).getText().toString().equals("银行")) {
            tap(activity.findViewById(R.id.ll_type_rte));
            Dialog type = ShadowDialog.getLatestDialog();
            // Picking the bank entry sets the type and closes the dialog.
            tap(type.findViewById(R.id.tv_bank_type));
            assertFalse(type.isShowing());
        }
        ((EditText) activity.findViewById(R.id.ev_name_rte)).setText(name);
        ((EditText) activity.findViewById(R.id.ev_money_rte)).setText(money);
        ((EditText) activity.findViewById(R.id.ev_phone_rte)).setText(phone);
    }

    /** 凭证：点图片，选拍照，相机返回照片 */
    static void uploadVoucher(Activity activity) throws Exception {
        // Both permissions are granted up front, so no permission request interrupts the camera
        // flow.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an activity that answers the capture intent and mounts external storage.
        letTheCameraResolve();
        tap(activity.findViewById(R.id.iv_tickertape_rte));
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        // The popup's camera entry starts the capture intent for a result.
        pop.getContentView().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written to the activity's TMP_PATH under .hongmeng on external storage
        // before the result arrives, so the file exists when the activity reacts to RESULT_OK.
        writeJpeg(new File(Environment.getExternalStorageDirectory() + "/.hongmeng/" + RemittanceActivity.TMP_PATH));
        // The result carries no data, because the photo is at the known path.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** 相机应用在、SD 卡已挂载；FileProvider 记着的根目录是上一个测试的临时目录，清掉 */
    public static void letTheCameraResolve() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The field is private and static, so reflection reads it with a null receiver and the
        // returned map is cleared in place.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // A component with a default-category filter for ACTION_IMAGE_CAPTURE. Implicit activity
        // intents only match filters that include CATEGORY_DEFAULT, so without it the capture
        // intent would resolve to nothing.
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cameraApp, filter);
    }

    /**
     * Writes a blank 64 by 40 RGB JPEG, creating missing parent directories. ImageIO.write returns
     * false when no writer matches, hence the assertion.
     */
    static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        assertTrue(ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", file));
    }

    /** 替身收到的汇款请求的参数（remit 不是替身认得的写动词，不存记录，只看请求） */
    private static List<Map<String, String>> remits() {
        // Each remit log line holds its parameters between the first brace and the last one, as
        // key=value pairs joined by ", ". For example, {name=张三, way=1} gives name to 张三 and way
        // to 1. Each pair is split at its first =, and a key without = maps to an empty string.
        // LinkedHashMap keeps the parameters in logged order, and the requests stay in log order.
        List<Map<String, String>> list = new java.util.ArrayList<>();
        for (String line : StandInServers.http().getRequestLog()) {
            // The space after the path excludes longer paths that start with it.
            if (line.startsWith("POST /scan/financeRemittance/remit ")) {
                Map<String, String> params = new java.util.LinkedHashMap<>();
                for (String pair : line.substring(line.indexOf('{') + 1, line.lastIndexOf('}')).split(", ")) {
                    String[] kv = pair.split("=", 2);
                    params.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
                list.add(params);
            }
        }
        return list;
    }
}
