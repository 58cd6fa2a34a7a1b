/*
 * Drives ContactSellerUtils on a CaptureResultActivity built by screen(). contactSeller() opens a
 * popup, and the tests click its call or chat entry. They then read the intent the activity
 * started or the latest toast. The static contactSller path is checked with a logged-in user whose
 * id equals the seller id, and with an empty seller id. The current user lives on
 * MyApplication.instance, so tearDown clears it after every test, and the chat test runs with no
 * user set.
 */
package com.belviro.android.mall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.mall.activity.CaptureResultActivity;
import com.belviro.android.mall.activity.MallChatActivity;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Contact the seller (call, or the web chat when logged out) and show scanned
 * text; CaptureResultActivity is also the screen the popup is shown on.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSellerUtilsTest {

    @After
    public void tearDown() {
        // Removes the user set by a test such as the self-chat one, so the next test starts with
        // no current user.
        MyApplication.instance.clearUser();
    }

    /**
     * Builds a fully set-up CaptureResultActivity whose result extra holds a fixed scanned string.
     * It serves as the screen whose text is checked and as the host and anchor for the seller
     * popup.
     */
    private static CaptureResultActivity screen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureResultActivity.class)
                .putExtra("result", "WIFI:S:shop;T:WPA;P:12345678;;");
        // setup() takes the activity through creation and resume, so its views exist before
        // findViewById is called.
        return Robolectric.buildActivity(CaptureResultActivity.class, intent).setup().get();
    }

    /**
     * Returns a view from the popup most recently shown on the application. Asserting isShowing
     * first makes a test fail here when the popup never opened, not later on a null click.
     */
    private static View popupView(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(id);
    }

    @Test
    public void theScannedTextIsShown() {
        CaptureResultActivity activity = screen();
        assertEquals("WIFI:S:shop;T:WPA;P:12345678;;",
                ((TextView) activity.findViewById(R.id.capture_result)).getText().toString());
        assertEquals("扫描内容", ((TextView) activity.findViewById(R.id.top_tv)).getText().toString());
        // 返回 heads the screen beside its title
        assertTrue(HomeFragmentTest.level(activity.findViewById(R.id.top_tv), activity.findViewById(R.id.ly_back)));
    }

    @Test
    public void callingTheSellerOpensTheDialerWithTheShopsNumber() {
        CaptureResultActivity activity = screen();
        // The anchor view, the seller's phone and the seller id; contactSeller() opens the popup
        // that popupView reads.
        new ContactSellerUtils(activity, activity.findViewById(R.id.capture_result), "0571-80000001", "77").contactSeller();
        popupView(R.id.call_seller).performClick();
        // getNextStartedActivity removes the intent it returns, so the later assertNull sees only
        // intents started after this one.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-80000001", dial.getDataString());

        // With an empty phone, the call entry must show a toast and must not queue a second dial
        // intent.
        new ContactSellerUtils(activity, activity.findViewById(R.id.capture_result), "", "77").contactSeller();
        popupView(R.id.call_seller).performClick();
        assertEquals("电话号码为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLoggedOutBuyerChatsWithTheSellerOnTheWebChatPage() {
        CaptureResultActivity activity = screen();
        new ContactSellerUtils(activity, activity.findViewById(R.id.capture_result), "0571-80000001", "77").contactSeller();
        // With no current user, the chat entry starts MallChatActivity and passes the seller id as
        // the userId extra.
        popupView(R.id.contact_seller).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("77", chat.getStringExtra("userId"));

        // Starting MallChatActivity from that same intent checks that userId reaches the loaded
        // page URL as buddyId.
        MallChatActivity page = Robolectric.buildActivity(MallChatActivity.class, chat).setup().get();
        WebView web = page.findViewById(R.id.chat_webview);
        assertEquals(MyApplication.HMT_HOST + "/webCompany.do?buddyId=77", shadowOf(web).getLastLoadedUrl());
        // jsFunction is called directly. Idling the main looper then runs anything it posted
        // before isFinishing is checked.
        page.jsFunction();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void nobodyChatsWithHimselfOrWithASellerWithoutAnId() {
        CaptureResultActivity activity = screen();
        // A logged-in user whose id is 77, the same id passed as the seller, takes the self-chat
        // branch.
        User me = new User();
        me.setId(77);
        MyApplication.instance.setCurrentUser(me);
        ContactSellerUtils.contactSller(activity, "77");
        assertEquals("不可以和自己聊天哟！", ShadowToast.getTextOfLatestToast());
        // An empty seller id takes the failed-contact branch instead.
        ContactSellerUtils.contactSller(activity, "");
        assertEquals("获取卖家联系方式失败", ShadowToast.getTextOfLatestToast());
        // Neither branch starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
