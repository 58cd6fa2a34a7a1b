/*
 * Runs the bank-card screens under Robolectric against the HTTP and user servers from
 * StandInServers. setUp gives the app a ticket for one demo user, and tests log in through ImApp.
 * Some tests seed card lists, and most fill in AddBankCardActivity's form with the SMS code the
 * user server recorded. Results are checked in three places: the screens' views and toasts, the
 * intents started between the list, form and detail screens, and the server's request log and
 * stored records. The helpers seed, requested and request read and write the HTTP server's state,
 * while fillCardForm, smsCode and bindCard chain into a complete bind.
 */
package com.belviro.android.oa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.oa.BankTypeManager;
import com.belviro.android.oa.adapter.BankCardAdapter;
import com.belviro.android.oa.entity.BankCardVo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Listing my bank cards, binding a card, and the card detail and unbinding (opened from the wallet).
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardActivitiesTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // The ticket is created for the user the tests log in as first, so that user's requests
        // carry a ticket the user server knows.
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
    }

    @After
    public void tearDown() throws Exception {
        // Logging out comes before the servers stop, so any request it makes still has a server to
        // reach. clearUser then removes the user from the application object shared by the next
        // test.
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    /**
     * The JSON is written as UTF-8 to a temporary file because loadSeed takes a File. The seeds
     * here pair a "lists" map, keyed by request path, with a "data" map holding the card entries.
     */
    static void seed(String json) throws Exception {
        File file = File.createTempFile("oa-seed", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(file);
    }

    /**
     * True as soon as any logged request has the path with a space on each side. The method is not
     * checked, and a path that is only a prefix of another does not match.
     */
    static boolean requested(String path) {
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same match as requested, but returns the last matching line, or null if there is none.
     */
    static String request(String path) {
        String found = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ")) {
                found = line;
            }
        }
        return found;
    }

    @Test
    public void aBoundCardIsListedATapOpensItAndUnbindingRemovesIt() throws Exception {
        // demo02's card is not listed to demo01
        seed("{\"lists\": {\"/sso/bankCard/moblie/list.do\": \"cards\"}, \"data\": {\"cards\": [{\"id\": \"90\", \"userName\": \"demo02\","
                + " \"bankName\": \"中国建设银行\", \"bankCardNum\": \"**** **** **** 4321\"}]}}");
        ImApp.logIn("demo01", "demo123");
        // The bound card is the only card of the logged-in user, so a list of one row shows that
        // the seeded card of the other user was left out.
        bindCard();
        BankCardListActivity activity = Robolectric.buildActivity(BankCardListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);

        // Wait for the card itself: while the reply is on its way the adapter's loading view is row 0.
        Looper.runUntil(() -> !((BankCardAdapter) list.getAdapter()).getData().isEmpty() && list.findViewHolderForAdapterPosition(0) != null, 10000);
        // The data size is checked as well as row 0, because row 0 can also be the adapter's
        // loading view.
        assertEquals(1, ((BankCardAdapter) list.getAdapter()).getData().size());
        assertTrue(request("/sso/bankCard/moblie/list.do").contains("currentPage=1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_add_bank_card).getVisibility());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("**** **** **** 5678", ((TextView) row.findViewById(R.id.tv_bank_card_num)).getText().toString());
        assertEquals("招商银行", ((TextView) row.findViewById(R.id.tv_bank_name)).getText().toString());
        // the card's words lie on the card the bank's colour paints; the title beside the back arrow
        assertTrue(row.findViewById(R.id.cardView).getHeight() > 0);
        View back = activity.findViewById(R.id.iv_back), title = activity.findViewById(R.id.tv_title);
        // The back arrow and the title overlap vertically. Each one's top lies above the other's
        // bottom, which places them on one line.
        assertTrue(back.getTop() < title.getBottom() && title.getTop() < back.getBottom());
        // with cards listed, 添加银行卡 under the list opens the form
        Touch.tap(activity.findViewById(R.id.tv_add_bank_card));
        assertEquals(AddBankCardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BankInfoActivity.class.getName(), next.getComponent().getClassName());
        BankCardVo card = (BankCardVo) next.getSerializableExtra("bankCardVo");
        // The server's record id is a string while the BankCardVo id is a long. String.valueOf
        // makes them comparable, and equality shows that the row passed the server's own card to
        // the detail screen.
        assertEquals(StandInServers.http().getRecords("/sso/bankCard/mobile").get(0).get("id"), String.valueOf(card.getId()));

        BankInfoActivity info = Robolectric.buildActivity(BankInfoActivity.class, next).setup().get();
        java.util.ArrayList<View> unbind = new java.util.ArrayList<>();
        // The unbind control is found by its visible text, which confirms the label the user sees
        // as well as its presence.
        info.getWindow().getDecorView().findViewsWithText(unbind, "解除绑定", View.FIND_VIEWS_WITH_TEXT);
        Touch.tap(unbind.get(0));
        // tv_dialog_opt_two is the confirming option of the dialog. Unbinding happens only after
        // it is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_opt_two).performClick();
        Looper.runUntil(info::isFinishing, 10000);
        assertEquals(info.getString(R.string.unbind_success), ShadowToast.getTextOfLatestToast());
        // The unbind removes the record on the server, not only the row on the screen.
        assertTrue(StandInServers.http().getRecords("/sso/bankCard/mobile").isEmpty());
        // the list is read again and is empty now
        Looper.runUntil(() -> activity.findViewById(R.id.fl_add_bank_card).getVisibility() == View.GONE, 10000);
        Touch.tap(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSeededCardOfHisIsUnboundButAnotherUsersCardIsRefused() throws Exception {
        seed("{\"lists\": {\"/sso/bankCard/moblie/list.do\": \"cards\"}, \"data\": {\"cards\": [{\"id\": \"91\", \"userName\": \"demo01\","
                + " \"bankName\": \"中国建设银行\", \"bankCardNum\": \"**** **** **** 4321\"}]}}");
        // The other user binds a card first, so the server holds a card that the logged-in user
        // must not be able to remove.
        ImApp.logIn("demo02", "demo123");
        bindCard();
        ImApp.logOut();
        ImApp.logIn("demo01", "demo123");
        BankCardListActivity activity = Robolectric.buildActivity(BankCardListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        Looper.runUntil(() -> !((BankCardAdapter) list.getAdapter()).getData().isEmpty() && list.findViewHolderForAdapterPosition(0) != null, 10000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        BankInfoActivity info = Robolectric.buildActivity(BankInfoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.tv_unbind_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_opt_two).performClick();
        Looper.runUntil(info::isFinishing, 10000);
        // The seeded card was the logged-in user's only card, so the list is expected to be empty
        // once it is unbound.
        Looper.runUntil(() -> activity.findViewById(R.id.fl_add_bank_card).getVisibility() == View.GONE, 10000);

        // demo02's card, asked for by its id, stays his
        BankCardVo theirs = new BankCardVo();
        // Only the id and card type are filled in, which builds the same extra a row would pass
        // but for a card the logged-in user does not own.
        theirs.setId(Long.parseLong(StandInServers.http().getRecords("/sso/bankCard/mobile").get(0).get("id")));
        theirs.setCardType(1);
        BankInfoActivity other = Robolectric.buildActivity(BankInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankInfoActivity.class).putExtra("bankCardVo", theirs)).setup().get();
        other.findViewById(R.id.tv_unbind_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_opt_two).performClick();
        Looper.runUntil(() -> other.getString(R.string.unbind_failed).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The refused unbind leaves the other user's record in place.
        assertEquals(1, StandInServers.http().getRecords("/sso/bankCard/mobile").size());
    }

    @Test
    public void anEmptyCardListHidesTheAddBarAndAFailedOneToastsTheNetworkError() throws Exception {
        ImApp.logIn("demo01", "demo123");
        BankCardListActivity activity = Robolectric.buildActivity(BankCardListActivity.class).setup().get();
        // Waiting for the request first keeps an add bar that merely starts out hidden from
        // passing as the empty-list result.
        Looper.runUntil(() -> requested("/sso/bankCard/moblie/list.do"), 10000);
        Looper.runUntil(() -> activity.findViewById(R.id.fl_add_bank_card).getVisibility() == View.GONE, 10000);

        // Only the HTTP server is stopped; the user server and the ticket stay valid.
        StandInServers.http().stop();
        BankCardListActivity offline = Robolectric.buildActivity(BankCardListActivity.class).setup().get();
        Looper.runUntil(() -> offline.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()), 20000);

        // the failed list offers 重试, and a tap on it asks again
        Looper.runUntil(() -> offline.findViewById(R.id.bt_retry) != null && offline.findViewById(R.id.bt_retry).getHeight() > 0, 10000);
        TextView retry = offline.findViewById(R.id.bt_retry);
        assertEquals("重试", retry.getText().toString());
        assertEquals(offline.getString(R.string.loading_fauilre_tip), ((TextView) offline.findViewById(R.id.tv_load_hint)).getText().toString());
        // The server is started again before the tap, so the repeated request can succeed.
        StandInServers.http().start();
        int[] at = new int[2];
        retry.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up are dispatched through the decor view at the retry view's window
            // position plus one pixel. The touch is therefore hit-tested like a real finger and
            // reaches whatever view lies at that point.
            offline.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 1, at[1] + 1, 0));
        }
        // The retry view is gone once the repeated request has filled the list.
        Looper.runUntil(() -> offline.findViewById(R.id.bt_retry) == null, 10000);
    }

    /** Asks for the SMS code on the form and answers the code the stand-in sent to the phone. */
    private static String smsCode(AddBankCardActivity activity) throws Exception {
        // The tap waits until the card-type lookup has written its text.
        Looper.runUntil(() -> ((TextView) activity.findViewById(R.id.tv_card_type)).getText().length() > 0, 10000);
        TextView getCode = activity.findViewById(R.id.tv_get_verification_code);
        Touch.tap(getCode);
        // A countdown text ending in 秒 marks the code as sent. The code is read only after that.
        Looper.runUntil(() -> getCode.getText().toString().endsWith("秒"), 10000);
        // The number must match the phone that fillCardForm types.
        return StandInServers.users().getSmsCode("13800000001");
    }

    private void bindCard() throws Exception {
        // The card number has 16 digits, the length the form accepts.
        AddBankCardActivity activity = fillCardForm("张三", "6225880112345678");
        ((EditText) activity.findViewById(R.id.et_verification_code)).setText(smsCode(activity));
        activity.findViewById(R.id.bt_ensure).performClick();
        Looper.runUntil(activity::isFinishing, 10000);
    }

    private AddBankCardActivity fillCardForm(String owner, String cardNumber) throws Exception {
        AddBankCardActivity activity = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_card_owner)).setText(owner);
        ((EditText) activity.findViewById(R.id.et_card_num)).setText(cardNumber);
        ((EditText) activity.findViewById(R.id.et_phone_num)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_verification_code)).setText("123456");
        return activity;
    }

    @Test
    public void bindingACardLooksUpTheBankThenPostsTheCardWithTheSmsCodeSentToThePhone() throws Exception {
        AddBankCardActivity activity = fillCardForm("张三", "6225880112345678");
        TextView type = activity.findViewById(R.id.tv_card_type);
        // The bank lookup fills tv_card_type from the card number alone, before any code is asked
        // for.
        Looper.runUntil(() -> "招商银行储蓄卡".equals(type.getText().toString()), 10000);
        assertTrue(request("/sso/bankCard/getBankName.do").contains("cardNumber=6225880112345678"));

        // the code typed in the form is not the one sent: refused
        smsCode(activity);
        activity.findViewById(R.id.bt_ensure).performClick();
        Looper.runUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(activity.isFinishing());
        // A refused code writes no card record.
        assertTrue(StandInServers.http().getRecords("/sso/bankCard/mobile").isEmpty());

        // (the form takes one tap a second: a new form, a new code)
        AddBankCardActivity again = fillCardForm("张三", "6225880112345678");
        String code = smsCode(again);
        ((EditText) again.findViewById(R.id.et_verification_code)).setText(code);
        again.findViewById(R.id.bt_ensure).performClick();
        Looper.runUntil(again::isFinishing, 10000);
        List<Map<String, String>> cards = StandInServers.http().getRecords("/sso/bankCard/mobile");
        assertEquals(1, cards.size());
        assertEquals("6225880112345678", cards.get(0).get("cardNumber"));
        assertEquals("张三", cards.get(0).get("cardHolder"));
        assertEquals("13800000001", cards.get(0).get("phoneNumber"));
        assertEquals(code, cards.get(0).get("validateCode"));
        // The stored record is expected to keep exactly what the form sent: number, holder, phone,
        // the sent code, and card type "1".
        assertEquals("1", cards.get(0).get("cardType"));
    }

    @Test
    public void theFormIsRefusedForAShortNameOrACardNumberOfAnotherLength() throws Exception {
        // A one-character holder name is expected to fail the name-length rule, even with a valid
        // card number.
        AddBankCardActivity shortName = fillCardForm("张", "6225880112345678");
        assertEquals("持卡人姓名", String.valueOf(((EditText) shortName.findViewById(R.id.et_card_owner)).getHint()));
        Looper.runUntil(() -> ((TextView) shortName.findViewById(R.id.tv_card_type)).getText().length() > 0, 10000);
        shortName.findViewById(R.id.bt_ensure).performClick();
        assertEquals(shortName.getString(R.string.name_length_wrong), ShadowToast.getTextOfLatestToast());

        // This number has 17 digits, one more than the accepted 16.
        AddBankCardActivity longNumber = fillCardForm("张三", "62258801123456789");
        Looper.advance(500);
        // After 500 ms of the test clock, the 17-digit number has produced no card type.
        assertEquals("", ((TextView) longNumber.findViewById(R.id.tv_card_type)).getText().toString());
        longNumber.findViewById(R.id.bt_ensure).performClick();
        assertEquals(longNumber.getString(R.string.cardnum_length_wrong), ShadowToast.getTextOfLatestToast());
        // Neither refused form sent a bind request, and neither screen closed.
        assertFalse(requested("/sso/bankCard/mobile/bindHandle.do"));
        assertFalse(shortName.isFinishing() || longNumber.isFinishing());
    }

    @Test
    public void askingForTheSmsCodeSendsThePhoneAndStartsTheCountdown() throws Exception {
        AddBankCardActivity activity = fillCardForm("张三", "6225880112345678");
        Looper.runUntil(() -> ((TextView) activity.findViewById(R.id.tv_card_type)).getText().length() > 0, 10000);
        TextView getCode = activity.findViewById(R.id.tv_get_verification_code);
        Touch.tap(getCode);

        Looper.runUntil(() -> getCode.getText().toString().endsWith("秒"), 10000);
        // During the countdown, both the code button and the phone field are disabled. The phone
        // therefore cannot change after a code has been sent to it.
        assertFalse(getCode.isEnabled());
        assertFalse(activity.findViewById(R.id.et_phone_num).isEnabled());
        assertTrue(request("/sso/sendIdentifyCodeNeedLogin.do").contains("phoneNumber=13800000001"));
    }

    @Test
    public void aFormRefusedDuringTheCountdownKeepsThePhoneTheCodeWentTo() throws Exception {
        AddBankCardActivity activity = fillCardForm("张三", "6225880112345678");
        smsCode(activity);
        ((EditText) activity.findViewById(R.id.et_card_owner)).setText("张");
        activity.findViewById(R.id.bt_ensure).performClick();
        assertEquals(activity.getString(R.string.name_length_wrong), ShadowToast.getTextOfLatestToast());
        // A failed name check leaves the phone field locked, so it still holds the number the code
        // was sent to.
        assertFalse(activity.findViewById(R.id.et_phone_num).isEnabled());
    }

    @Test
    public void aMinshengCardShowsItsOwnBankLogo() throws Exception {
        BankCardVo card = new BankCardVo();
        card.setBankName("中国民生银行");
        // The logo is chosen from the bank type constant; the name alone is not enough.
        card.setBankType(BankTypeManager.CMBC);
        card.setCardType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankInfoActivity.class).putExtra("bankCardVo", card);
        BankInfoActivity activity = Robolectric.buildActivity(BankInfoActivity.class, intent).setup().get();
        assertEquals("icon_bank_cmbc", logo(activity, R.id.iv_bank_logo));
        assertEquals("icon_bank_cmbc_bg", logo(activity, R.id.iv_bank_logo_big_white));
    }

    private static String logo(BankInfoActivity activity, int id) {
        // The drawable's source resource id is turned into its entry name, so the assertions
        // compare readable names instead of generated ids.
        return activity.getResources().getResourceEntryName(shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theCardScreenShowsTheCardAndUnbindPostsItsIdButOnlyABareTrueCountsAsDone() throws Exception {
        BankCardVo card = new BankCardVo();
        card.setId(7L);
        card.setBankName("招商银行");
        card.setBankCardNum("**** **** **** 1234");
        card.setCardType(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankInfoActivity.class).putExtra("bankCardVo", card);
        BankInfoActivity activity = Robolectric.buildActivity(BankInfoActivity.class, intent).setup().get();
        assertEquals("招商银行", ((TextView) activity.findViewById(R.id.tv_bank_name)).getText().toString());
        // Card type 0 is shown with the credit_card label.
        assertEquals(activity.getString(R.string.credit_card), ((TextView) activity.findViewById(R.id.tv_bank_type)).getText().toString());
        assertTrue(activity.findViewById(R.id.cardView).getHeight() > 0);

        activity.findViewById(R.id.tv_unbind_card).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_dialog_opt_two).performClick();

        // The stand-in holds no card 7: it answers false.
        Looper.runUntil(() -> activity.getString(R.string.unbind_failed).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The unbind request sends the card's id, here 7.
        assertTrue(request("/sso/bankCard/unBind.do").contains("id=7"));
        assertFalse(activity.isFinishing());
        // A failed unbind neither closes the screen nor starts another one.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
