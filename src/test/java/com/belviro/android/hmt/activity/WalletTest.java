/*
 * Covers the wallet and QR payments under Robolectric against StandInServers. Each test logs
 * demo01 in, and teardown clears its pay password and stops the servers. The wallet test reads the
 * balance and follows the links with tap() and next(). The receive-code tests decode the QR bitmap
 * back to JSON with shownCode(), and hand SetPayQcMoneyActivity's result back to PayQcCodeActivity
 * by hand. The scan tests build QcPayTransferActivity with scanned() and go through pay(), which
 * returns a popup only if a new one appeared.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.QRCodeTools;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.entity.QcCodeResultEntity;
import com.belviro.android.oa.activity.BankCardListActivity;
import com.belviro.android.news.activity.RechargeActivity;
import com.belviro.hmt.domain.QRCodePaymentModel;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/**
 * The wallet (WalletActivity: balance from POST L/integral/get.do, QR row from
 * L/isStoreUser.do, its links); the receive-money QR code (PayQcCodeActivity with an
 * amount from SetPayQcMoneyActivity, ≤50000); paying a scanned code
 * (QcPayTransferActivity: POST H/qrCodePayment.do checked against the payer's pay password on the
 * stand-in → QcPaySuccessActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Server-side record of demo01, used to set and later clear its pay password.
     */
    private UserInfo me;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        me = StandInServers.users().find("demo01");
    }

    @After
    public void logOut() throws Exception {
        // Clears the password that payingAScannedCodeNeedsTheRightPayPassword sets, so the other
        // tests start without one.
        me.setPayPassword(null);
        ImApp.logOut();
        StandInServers.stop();
    }

    /**
     * Takes the next started activity off the shadow's queue, so each call consumes one start;
     * call it once per tap.
     */
    private static String next(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theWalletShowsTheServerBalanceAndLeadsToItsScreens() throws Exception {
        // A credit of 128.5 is shown as "128.50", with two decimals.
        StandInServers.users().book("demo01", 128.5, "充值", null);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent().putExtra("needNet", true))
                .setup().get();
        TextView balance = wallet.findViewById(R.id.tv_balance);
        Looper.runUntil(() -> "128.50".equals(balance.getText().toString()), 10000);
        java.util.ArrayList<View> word = new java.util.ArrayList<View>();
        wallet.getWindow().getDecorView().findViewsWithText(word, "余额", View.FIND_VIEWS_WITH_TEXT);
        // The balance counts as beside its label when both share a parent.
        assertTrue("the balance stands in the row of 余额", !word.isEmpty() && word.get(0).getParent() == balance.getParent());
        // demo01 has no store: no receive-money row
        Looper.runUntil(() -> wallet.findViewById(R.id.rl_qc_pay).getVisibility() == View.GONE, 10000);

        tap(wallet, "账单明细");
        assertEquals(NewBillListActivity.class.getName(), next(wallet));
        tap(wallet, "充值");
        assertEquals(RechargeActivity.class.getName(), next(wallet));
        tap(wallet, "银行卡");
        assertEquals(BankCardListActivity.class.getName(), next(wallet));

        // store 301's seller has it
        ImApp.logOut();
        // The switch of users happens mid-test; the earlier wallet is left as it is.
        ImApp.logIn("demo02", "demo123");
        WalletActivity seller = Robolectric.buildActivity(WalletActivity.class, new Intent().putExtra("needNet", true)).setup().get();
        tap(seller, "收款码");
        assertEquals(PayQcCodeActivity.class.getName(), next(seller));
    }

    /** Taps what reads this word on the screen: the view, or the row holding it. */
    private static void tap(Activity screen, String word) {
        // Uses the first view found with the word; if it is not clickable, its parent row is
        // clicked instead. No match throws.
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        (found.get(0).isClickable() ? found.get(0) : (View) found.get(0).getParent()).performClick();
    }

    /** The JSON in the receive code on screen (H/hmQRCodePay/ + Base64). */
    private static JsonObject shownCode(PayQcCodeActivity screen) {
        ImageView code = screen.findViewById(R.id.iv_pay_code);
        // Reads the text back from the drawn bitmap, so the assertions check what another phone
        // would scan.
        String text = QRCodeTools.decode(((BitmapDrawable) code.getDrawable()).getBitmap()).getText();
        String prefix = MyApplication.HMT_HOST + "/hmQRCodePay/";
        assertTrue(text, text.startsWith(prefix));
        // The part after the prefix is Base64-encoded JSON.
        String json = new String(Base64.decode(text.substring(prefix.length()), Base64.DEFAULT), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    public void theReceiveCodeCarriesMyIdAndTheAmountSet() throws Exception {
        PayQcCodeActivity screen = Robolectric.buildActivity(PayQcCodeActivity.class).setup().get();
        JsonObject plain = shownCode(screen);
        assertEquals("demo01", plain.get("userId").getAsString());
        // With no amount set, the code carries no "money" key.
        assertFalse(plain.has("money"));
        // drawn at a size another phone can scan, whole on the screen
        View code = screen.findViewById(R.id.iv_pay_code);
        // Sizes are only known after layout, hence the wait.
        Looper.runUntil(() -> code.getHeight() > 0, 5000);
        float dp = screen.getResources().getDisplayMetrics().density;
        // Both sides must be at least 180 dp, converted to pixels by the screen density.
        assertTrue(code.getWidth() + "x" + code.getHeight(), code.getWidth() >= 180 * dp && code.getHeight() >= 180 * dp);
        android.graphics.Rect seen = new android.graphics.Rect();
        // The visible height equals the full height, so the code is not cut off vertically.
        assertTrue(code.getGlobalVisibleRect(seen) && seen.height() == code.getHeight());

        Touch.tap(screen.findViewById(R.id.tv_set_money));
        // The amount screen is started for a result.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SetPayQcMoneyActivity.class.getName(), asked.getComponent().getClassName());
        SetPayQcMoneyActivity setMoney = Robolectric.buildActivity(SetPayQcMoneyActivity.class, asked).setup().get();
        ((EditText) setMoney.findViewById(R.id.et_qc_money)).setText("66.5");
        setMoney.findViewById(R.id.btn_finish).performClick();
        assertTrue(setMoney.isFinishing());
        // The result is handed back by hand so PayQcCodeActivity gets its onActivityResult.
        shadowOf(screen).receiveResult(asked, shadowOf(setMoney).getResultCode(), shadowOf(setMoney).getResultIntent());

        // The amount shows as typed, "66.5".
        assertEquals("66.5", ((TextView) screen.findViewById(R.id.tv_qc_money)).getText().toString());
        assertSame("the amount stands in its row, shown with it", screen.findViewById(R.id.ll_qc_money), screen.findViewById(R.id.tv_qc_money).getParent());
        JsonObject withMoney = shownCode(screen);
        assertEquals("demo01", withMoney.get("userId").getAsString());
        assertEquals(66.5, withMoney.get("money").getAsDouble(), 0);
    }

    @Test
    public void anAmountOver50000IsNotSet() throws Exception {
        SetPayQcMoneyActivity setMoney = Robolectric.buildActivity(SetPayQcMoneyActivity.class).setup().get();
        // A left edge above 0 means something sits before the box in its row.
        assertTrue("the amount's box stands beside 金额", setMoney.findViewById(R.id.et_qc_money).getLeft() > 0);
        ((EditText) setMoney.findViewById(R.id.et_qc_money)).setText("50000.01");
        setMoney.findViewById(R.id.btn_finish).performClick();
        assertEquals("最大金额不能超过5万元", ShadowToast.getTextOfLatestToast());
        assertFalse(setMoney.isFinishing());

        // Runs the main looper so the second click is let through, as in TransferTest.transfer.
        Looper.advance(0);
        ((EditText) setMoney.findViewById(R.id.et_qc_money)).setText("50000");
        setMoney.findViewById(R.id.btn_finish).performClick();
        assertTrue(setMoney.isFinishing());
        // The amount goes back as a String extra named "money".
        assertEquals("50000", shadowOf(setMoney).getResultIntent().getStringExtra("money"));
    }

    private static QcPayTransferActivity scanned(String userName) {
        // Builds the result a scan of demo02's code would give. storeId 42 comes back as the
        // string "42" in the shop intent.
        QRCodePaymentModel model = new QRCodePaymentModel();
        model.setUserName(userName);
        model.setNickName("演示用户二");
        model.setStoreId(42);
        QcCodeResultEntity.ResInfo resInfo = new QcCodeResultEntity.ResInfo();
        resInfo.setQrCodePaymentModel(model);
        QcCodeResultEntity result = new QcCodeResultEntity();
        result.setResInfo(resInfo);
        return Robolectric.buildActivity(QcPayTransferActivity.class, new Intent().putExtra("data", result)).setup().get();
    }

    private static PopupWindow pay(QcPayTransferActivity screen, String money) {
        ((EditText) screen.findViewById(R.id.et_edit_money)).setText(money);
        // Same identity check as TransferTest.transfer: an unchanged latest popup means the click
        // opened none.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        screen.findViewById(R.id.btn_transfer).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == before ? null : pop;
    }

    @Test
    public void payingAScannedCodeNeedsTheRightPayPassword() throws Exception {
        me.setPayPassword("123456");
        PayPasswordTest.setPayPasswordFlag(true);
        QcPayTransferActivity screen = scanned("demo02");
        Touch.tap(screen.findViewById(R.id.tv_go_shop));
        assertEquals("42", shadowOf(screen).getNextStartedActivity().getStringExtra("storeId"));

        PopupWindow pop = pay(screen, "20");
        PayPasswordTest.type(pop.getContentView().findViewById(R.id.ppe_pwd), "000000");
        // A wrong password replaces the popup with a new one holding the error text.
        Looper.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != pop, 10000);
        TextView error = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_content);
        assertEquals("支付密码不正确", error.getText().toString());

        PopupWindow again = pay(screen, "20");
        PayPasswordTest.type(again.getContentView().findViewById(R.id.ppe_pwd), "123456");
        // The screen finishing marks a paid code.
        Looper.runUntil(screen::isFinishing, 10000);
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertEquals(QcPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        // "20" is read as the double 20.0, both in the extra and in the request body.
        assertEquals(20.0, success.getDoubleExtra("money", 0), 0);
        // The last logged HTTP request is the payment itself.
        String sent = StandInServers.http().getRequestLog().get(StandInServers.http().getRequestLog().size() - 1);
        assertTrue(sent, sent.contains("/hmt/qrCodePayment.do") && sent.contains("userName=demo02") && sent.contains("money=20.0"));
    }

    @Test
    public void myOwnCodeOrTooMuchOrNoPayPasswordIsNotPaid() throws Exception {
        PayPasswordTest.setPayPasswordFlag(true);
        // Scanning demo01's own code while logged in as demo01 shows a message popup instead of
        // asking for the password.
        PopupWindow own = pay(scanned("demo01"), "20");
        assertEquals("不支持向自己付款", ((TextView) own.getContentView().findViewById(R.id.tv_content)).getText().toString());

        // The 50000 cap is checked before any popup opens.
        assertNull(pay(scanned("demo02"), "50000.01"));
        assertEquals("最大金额不能超过5万元", ShadowToast.getTextOfLatestToast());

        // With the flag off, the popup asks for a pay password to be set instead of taking one.
        PayPasswordTest.setPayPasswordFlag(false);
        PopupWindow noPassword = pay(scanned("demo02"), "20");
        assertEquals("请先设置支付密码", ((TextView) noPassword.getContentView().findViewById(R.id.tv_content)).getText().toString());
    }
}
