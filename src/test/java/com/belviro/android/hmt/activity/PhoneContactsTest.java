/*
 * Drives the phone-book friend screens under Robolectric against StandInServers and checks what
 * the user sees and which intents leave the app. setUp resets the servers, logs demo01 in,
 * registers PhoneBook under the contacts authority and grants the contacts and SMS permissions, so
 * each screen reads these rows when it starts. befriendDemo03 prepares a friend over IM before a
 * screen is built, so that contact lands among the added. The helpers row and texts read the
 * screens back by visible text or by one view id per adapter position. tearDown clears the static
 * screen reference, the server state and demo01's stored friends and friend requests, so no test
 * sees another's data.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.AddFriendMessageEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone book (a contacts provider with five numbers) is matched
 * with POST HMT_HOST/matchingMailUser.do; ContactAddFriendActivity lists "to add / to invite /
 * added" (the signed-in user left out, numbers normalised) and adds or invites; InviteContactActivity
 * sorts the unregistered A–Z and sends one SMS to the checked numbers with the invitation link;
 * NewAddFriendActivity shows the user's QR card and leads to search, phone book and scanning.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsTest {

    /** The phone's address book: display name and number rows of ContactsContract.CommonDataKinds.Phone. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Five name/number pairs; the numbers come in mixed formats (dashes, a country prefix with
         * a space, plain digits), so the screens' number handling is exercised.
         */
        static final String[][] ROWS = {
                {"王五", "139-0000-0012"}, {"安琪", "13900000011"}, {"演示二", "+86 13800000002"},
                {"我自己", "13800000001"}, {"演示三", "13800000003"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection, arguments and sort order are ignored: every query returns all of ROWS in
            // this order, with the columns the caller asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column named DISPLAY_NAME gets the name and every other column gets the
                    // number; for projection {DISPLAY_NAME, NUMBER} the first row is {"王五",
                    // "139-0000-0012"}.
                    values[i] = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(projection[i]) ? row[0] : row[1];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Stopping first drops whatever server state an earlier test class left, so the matching
        // and friend lists start from the seeded users only.
        StandInServers.stop();
        ImApp.logIn("demo01", "demo123");
        // Registered under ContactsContract.AUTHORITY, so any contacts query by the screens is
        // answered by PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Without these grants the screens would have to ask for permission and would not read the
        // phone book or send the invitation SMS.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.SEND_SMS);
    }

    @After
    public void tearDown() throws Exception {
        // The static points at the last AddFriendActivity; clearing it keeps a finished screen
        // from one test from reaching the next.
        AddFriendActivity.addFriendActivity = null;
        ImApp.logOut();
        StandInServers.stop();
        // The friends and friend requests stored for demo01 (such as demo03 from befriendDemo03)
        // would otherwise change the sections of the next test.
        Dbutils.getInstance().getDM().delete(ContactPersonFriend.class, WhereBuilder.b("userName", "=", "demo01"));
        Dbutils.getInstance().getDM().delete(AddFriendMessageEntity.class, WhereBuilder.b("userId", "=", "demo01"));
        MyApplication.instance.clearUser();
    }

    /** demo03 asks me to be friends and I agree, over IM. */
    private static void befriendDemo03() throws Exception {
        // A second IM client, logged in as demo03, sends the request, while the app under test
        // answers as demo01.
        ImPeer other = ImApp.peer("demo03", "demo123");
        AddFriendNewMessage ask = new AddFriendNewMessage();
        ask.setFriendname("demo01");
        ask.setType(EnumMessageType.REQUEST_FRIEND);
        other.send("friendAction", "serverAddPrepear", new Class[]{AddFriendNewMessage.class}, ask);
        // The agreement below must come after the server has accepted the request, so the code
        // waits for the server's success call to the peer.
        other.await("FriendProcessor", "sendRequestSucess");
        AddFriendNewMessage agree = new AddFriendNewMessage();
        agree.setFriendname("demo03");
        agree.setAgreeStatus(1);
        agree.setType(EnumMessageType.REQUEST_FRIEND);
        // Sent from the app's own IM client: demo01 agrees with agree status 1 to demo03's
        // request.
        CallUtils.sendClient("friendAction", "responseAddFriend", new Class[]{AddFriendNewMessage.class}, new Object[]{agree});
        // Waits, up to the 10000 limit, until the IM server lists demo03 among demo01's friends,
        // so the test starts only once the friendship exists.
        Looper.runUntil(() -> StandInServers.im().getActions().friendNames("demo01").contains("demo03"), 10000);
        other.close();
    }

    /** The row of the screen whose text is this word. */
    private static View row(android.app.Activity screen, String word) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText also matches text that merely contains the word, so the loop below
        // keeps only a view whose whole text equals it.
        screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (word.contentEquals(((TextView) view).getText())) {
                // The parent is returned because a click on the row, not on its label, works the
                // option; the cast to TextView expects every match to be a TextView.
                return (View) view.getParent();
            }
        }
        // A missing row fails the test here rather than with a null later.
        throw new AssertionError("no row reads " + word);
    }

    private static List<String> texts(ListView list, int viewId) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView builds a fresh row from the adapter's data, so the
            // result does not depend on which rows the list has drawn.
            TextView view = adapter.getView(i, null, list).findViewById(viewId);
            // A view that is absent or not visible reads as null, so the list keeps one entry per
            // adapter position and headers line up with rows.
            texts.add(view == null || view.getVisibility() != View.VISIBLE ? null : view.getText().toString());
        }
        return texts;
    }

    @Test
    public void thePhoneBookIsSortedIntoToAddToInviteAndAdded() throws Exception {
        befriendDemo03();
        ContactAddFriendActivity screen = Robolectric.buildActivity(ContactAddFriendActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // The adapter is set only after the phone book has been matched with the server, so the
        // lists are read once it exists.
        Looper.runUntil(() -> list.getAdapter() != null, 10000);
        List<String> heads = texts(list, R.id.tv_contact_top);
        // Seven positions: a header before each section and null on the rows under it, so one
        // contact to add, two to invite and one already added.
        assertEquals("[1个好友待添加, null, 2个好友可邀请, null, null, 1个好友已添加, null]", heads.toString());
        // Position 1 is demo02's nickname, found from a number in the phone book; 王五 and 安琪 are
        // invited by their phone-book names; demo03 sits under the added header.
        assertEquals("[null, 演示用户二, null, 王五, 安琪, null, 演示用户三]", texts(list, R.id.tv_contact_name).toString());
        // The row for "139-0000-0012" shows its number with the dashes removed.
        assertEquals("13900000012", texts(list, R.id.tv_contact_phone).get(3));
        String sent = StandInServers.http().getRequestLog().toString();
        // The phone book reaches the server through this request before any section is filled.
        assertTrue(sent, sent.contains("matchingMailUser.do"));
        // The two location checks below need laid-out children, which the list has only after a
        // frame has drawn its rows.
        Looper.runUntil(() -> list.getChildCount() > 1, 5000); // the list has drawn its rows
        int[] button = new int[2], name = new int[2];
        list.getChildAt(1).findViewById(R.id.iv_contact_right).getLocationInWindow(button);
        list.getChildAt(1).findViewById(R.id.tv_contact_name).getLocationInWindow(name);
        // Compares the x coordinates in the window: the add button's left edge must lie to the
        // right of the name's.
        assertTrue("the add button stands right of the name", button[0] > name[0]);

        // Row 1 is demo02 under "to add", so its button opens the add-friend screen for that user.
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_contact_right).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("demo02", add.getStringExtra("user"));

        // Row 4 is 安琪 under "to invite"; the button opens an SMS to her number instead of a friend
        // request.
        list.getAdapter().getView(4, null, list).findViewById(R.id.iv_contact_right).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The number is sent as stored in the phone book, without the dashes of the other row.
        assertEquals("smsto:13900000011", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith(MyApplication.LOGIN_HOST + "/invitation.do?n=demo01"));
    }

    @Test
    public void aContactAskedToBeAddedStillWaitsWhenItsRowIsDrawnAgain() throws Exception {
        ContactAddFriendActivity screen = Robolectric.buildActivity(ContactAddFriendActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        Looper.runUntil(() -> list.getAdapter() != null && list.getChildCount() > 1, 10000);
        Touch.tap(list.getChildAt(1).findViewById(R.id.iv_contact_right));
        // The intent started by the tap is handed to a new AddFriendActivity, as the system would
        // start it.
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView nick = add.findViewById(R.id.tv_nickname);
        // The nickname arrives from the server; the send button is tapped only after it is shown.
        Looper.runUntil(() -> nick.getText().length() > 0, 10000);
        Touch.tap(add.findViewById(R.id.top_tv_right));
        // The add screen finishes once the request has gone out.
        Looper.runUntil(add::isFinishing, 10000);

        // A fresh row for position 1 reads its state from the adapter's data, so it shows whether
        // the request is remembered, not a recycled view's state.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_contact_right_wait).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_contact_right).getVisibility());
    }

    @Test
    public void checkedContactsAreInvitedInOneSmsWithMyInvitationLink() throws Exception {
        InviteContactActivity screen = Robolectric.buildActivity(InviteContactActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        Looper.runUntil(() -> list.getAdapter() != null, 10000);
        // registered numbers are left out; the rest run A–Z with a letter on each section's first row
        assertEquals("[安琪, 王五]", texts(list, R.id.tv_name).subList(0, 2).toString());
        // Each row's section letter is visible here because each of these two names starts a
        // section of its own.
        assertEquals("[A, W]", texts(list, R.id.tv_tip).subList(0, 2).toString());
        // A drawn child is needed to read the invite label, which the row itself shows.
        Looper.runUntil(() -> list.getChildCount() > 0, 5000); // the list has drawn its rows
        assertEquals("邀请", ((TextView) list.getChildAt(0).findViewById(R.id.tv_invite)).getText().toString());

        // Tapping "选择" enters the checking mode that shows a check box on each row.
        row(screen, "选择").performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_check).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_check).performClick();
        // One tap of the send button sends all checked numbers at once.
        screen.findViewById(R.id.bt_invent).performClick();

        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The numbers are joined by ';' in list order, 安琪 then 王五, each as stored in the phone
        // book.
        assertEquals("smsto:13900000011;139-0000-0012", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith(MyApplication.LOGIN_HOST + "/invitation.do?n=demo01"));

        // "全选" checks every row and turns into "取消全选", so the same option can uncheck them.
        row(screen, "全选").performClick();
        assertEquals("取消全选", ((TextView) screen.findViewById(R.id.tv_check_all)).getText().toString());
        // "取消" leaves checking mode: the "选择" option comes back and the cancel bar is hidden.
        row(screen, "取消").performClick();
        assertTrue(row(screen, "选择").isShown());
        assertTrue(!screen.findViewById(R.id.rl_cancel).isShown());
    }

    @Test
    @Config(qualifiers = "xxhdpi") // the card's 40dp code, large enough to read back
    public void theAddFriendHubShowsMyQrCardAndLeadsToTheWaysOfAdding() throws Exception {
        // setup() runs create, start and resume, so the hub's click listeners are in place.
        NewAddFriendActivity hub = Robolectric.buildActivity(NewAddFriendActivity.class).setup().get();
        // The QR card opens as a dialog, read back through ShadowDialog's latest dialog.
        hub.findViewById(R.id.rl_my_eqcode).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("demo01", ((TextView) card.findViewById(R.id.tv_user_name)).getText().toString());
        // The card shows demo01's phone number, the same number PhoneBook lists under 我自己.
        assertEquals("13800000001", ((TextView) card.findViewById(R.id.tv_tel)).getText().toString());
        // The drawable's bitmap holds the rendered code; its pixels are copied into an ARGB array
        // for ZXing.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_QR_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        Map<DecodeHintType, Object> pure = new HashMap<DecodeHintType, Object>();
        // PURE_BARCODE tells the reader the image holds only an unrotated code, so it can decode
        // without searching for one.
        pure.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))), pure).getText();
        // The code carries the same invitation link that the SMS invitations end with.
        assertEquals(MyApplication.LOGIN_HOST + "/invitation.do?n=demo01", read);

        // items and screens run in parallel: the click on items[i] must start screens[i].
        int[] items = {R.id.rl_search_friend, R.id.rl_contact_add_firend, R.id.rl_scan_add_friend, R.id.rl_ftf_add_friend};
        Class<?>[] screens = {SearchPeopleActivity.class, ContactAddFriendActivity.class, MipcaActivityCapture.class,
                FaceToFaceActivity.class};
        for (int i = 0; i < items.length; i++) {
            hub.findViewById(items[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads the screen
            // its own click started.
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
