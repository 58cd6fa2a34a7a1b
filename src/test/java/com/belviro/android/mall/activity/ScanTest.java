package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.ScanAddFirendActivity;
import com.belviro.android.common.activity.ScanCodeActivity;
import com.belviro.android.common.activity.WifiConnectActivity;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.activity.AddFengyunActivity;
import com.belviro.android.hmt.activity.FengyunDetailActivity;
import com.belviro.android.hmt.activity.GroupDetailActivity;
import com.belviro.android.hmt.activity.QcPayTransferActivity;
import com.belviro.android.hmt.activity.ScanActivity;
import com.belviro.android.hmt.entity.CodeEntity;
import com.belviro.android.hmt.entity.FyUserDetail;
import com.belviro.android.hmt.entity.QcCodeResultEntity;
import com.belviro.enums.EnumGroupMemberType;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.vo.CustomGroupVo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Scanning a QR code. No camera is reachable here, so each decoded text is handed to
 * MipcaActivityCapture.handleDecode, as the capture handler does after a successful decode;
 * the gallery pick goes through the app's own image decoding, the personal card and payment codes
 * through their look-ups at the server, a group code through the IM server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        MyApplication.instance.isLogin = true;
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    private static MipcaActivityCapture scanner() {
        // a silent phone plays no beep (the media player stand-in cannot open the raw resource)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Every call builds a fresh, resumed scanner. Tests that need the scanner after it has
        // finished build another one.
        return Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
    }

    private static void decoded(MipcaActivityCapture activity, String text) {
        // Only the text and the QR format are given, with no raw bytes or points. Everything
        // checked here depends on the text alone.
        activity.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    @Test
    public void aLoginCodeOpensTheCodeLoginAndAsksALoggedOutUserToLogInFirst() {
        String code = MyApplication.LOGIN_HOST + "/mobile/scanQRCode.do?uuid=42";
        MipcaActivityCapture activity = scanner();
        decoded(activity, code);
        // When logged in, a login code opens ScanCodeActivity at once, with the scanned URL.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(code, login.getStringExtra("url"));

        // When logged out, the same code first opens LoginActivity for a result.
        MyApplication.instance.isLogin = false;
        decoded(activity, code);
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), ask.getComponent().getClassName());
        // The login intent is also in the plain started-activity queue. Popping it here lets the
        // next poll return the code-login screen that follows the result.
        shadowOf(activity).getNextStartedActivity();
        // A RESULT_OK from the login goes on to ScanCodeActivity with the same URL.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent());
        assertEquals(code, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // The codeLoginSuccess broadcast finishes the scanner, and advancing 10 ms lets the
        // receiver run.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("codeLoginSuccess"));
        Looper.advance(10);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachKindOfCodeOpensItsOwnScreen() {
        MipcaActivityCapture activity = scanner();
        // The n parameter of an invitation URL becomes the userId extra.
        decoded(activity, MyApplication.LOGIN_HOST + "/invitation.do?n=demo02");
        Intent friend = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanAddFirendActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("demo02", friend.getStringExtra("userId"));

        // A WIFI: text opens the Wi-Fi connection screen.
        decoded(activity, "WIFI:S:home;T:WPA;P:12345678;;");
        assertEquals(WifiConnectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // This fifteen-digit text opens ScanActivity with the text as data, while the
        // sixteen-digit text below opens the failure page.
        decoded(activity, "860000000000001");
        Intent device = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), device.getComponent().getClassName());
        assertEquals("860000000000001", device.getStringExtra("data"));

        decoded(activity, "8600000000000012");
        Intent unknown = shadowOf(activity).getNextStartedActivity();
        assertEquals(QcDecodeFailActivity.class.getName(), unknown.getComponent().getClassName());
        assertEquals("8600000000000012", unknown.getStringExtra("data"));
        // The failure page is built from the started intent, and its back button finishes it.
        QcDecodeFailActivity result = Robolectric.buildActivity(QcDecodeFailActivity.class, unknown).setup().get();
        Touch.tap(result.findViewById(R.id.ly_back));
        assertTrue(result.isFinishing());

        // An http URL on no known host opens a VIEW intent for the URL.
        decoded(activity, "http://other.example/page");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/page", browser.getDataString());
    }

    @Test
    public void aFriendCodeWithAFurtherParameterOpensTheCardOfTheUserItNames() {
        MipcaActivityCapture activity = scanner();
        // The &from=sms part does not get into the userId, which stays demo02.
        decoded(activity, MyApplication.LOGIN_HOST + "/invitation.do?n=demo02&from=sms");
        Intent friend = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanAddFirendActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("demo02", friend.getStringExtra("userId"));
    }

    @Test
    public void aShareCodeOpensItsPageOnlyOnceTheUserHasLoggedIn() {
        // The scan starts while logged out.
        MyApplication.instance.isLogin = false;
        MipcaActivityCapture activity = scanner();
        decoded(activity, MyApplication.LOGIN_HOST + "/commercial/invitTotalView.do?n=demo02");
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), ask.getComponent().getClassName());
        // This pops the plain copy of the login intent, as in the login-code test.
        shadowOf(activity).getNextStartedActivity();
        // the login is left without logging in
        shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPersonalCardIsLookedUpAndOpensTheFollowPageOrTheFollowedDetail() throws Exception {
        // demo02's cloud site as the back office keeps it
        seed("{\"lists\": {\"/release/attention/chciUserInfo.vhtm\": \"sites\"},"
                + " \"data\": {\"sites\": [{\"userId\": 2, \"userName\": \"demo02\", \"siteName\": \"演示云站\"}]}}");
        // the IM login opens the app's host screen, which reads the IM user only once logged in
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        MyApplication.instance.isLogin = true;
        // The finally block ends the IM session even when an assertion fails.
        try {
            // The card names the user both as userId/userName and as atdUserId/atdUserName.
            String card = MyApplication.N_HOST + "/attention/chciUserInfo.vhtm?userId=2&userName=demo02&atdUserId=2&atdUserName=demo02";
            MipcaActivityCapture activity = scanner();
            decoded(activity, card);
            // While logged in, the scanner looks the card up once with both atd parameters, opens
            // the follow page and finishes.
            Looper.runUntil(activity::isFinishing, 10000);
            assertEquals(1, count("/release/attention/chciUserInfo.vhtm", "atdUserId=2"));
            assertEquals(1, count("/release/attention/chciUserInfo.vhtm", "atdUserName=demo02"));
            Intent follow = shadowOf(activity).getNextStartedActivity();
            assertEquals(AddFengyunActivity.class.getName(), follow.getComponent().getClassName());

            // followed from that page, the card opens the site's detail
            AddFengyunActivity add = Robolectric.buildActivity(AddFengyunActivity.class, follow).setup().get();
            // Following from the page sends attention.vhtm for demo02, and the page then finishes.
            add.findViewById(R.id.bt_concern).performClick();
            Looper.runUntil(add::isFinishing, 10000);
            assertEquals(1, count("/release/attention/attention.vhtm", "atdUserName=demo02"));
            // The first scanner has already finished, so a new one scans the card. Now that demo02
            // is followed, it opens the site's detail.
            MipcaActivityCapture again = scanner();
            decoded(again, card);
            Looper.runUntil(again::isFinishing, 10000);
            assertEquals(FengyunDetailActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

            // logged out, nobody has followed it
            MyApplication.instance.isLogin = false;
            // While logged out, the look-up goes to chciInfo.vhtm instead, and the follow page
            // gets the site name from it.
            MipcaActivityCapture loggedOut = scanner();
            decoded(loggedOut, card);
            Looper.runUntil(loggedOut::isFinishing, 10000);
            assertEquals(1, count("/release/attention/chciInfo.vhtm", "userName=demo02"));
            Intent signedOut = shadowOf(loggedOut).getNextStartedActivity();
            assertEquals(AddFengyunActivity.class.getName(), signedOut.getComponent().getClassName());
            assertEquals("演示云站", ((FyUserDetail) signedOut.getSerializableExtra("userInfo")).getSiteName());

            // a card whose query starts with the site's name is read the same way
            MipcaActivityCapture nameFirst = scanner();
            // Parameters in reverse order still give a second chciInfo look-up for demo02. isLogin
            // is still false here.
            decoded(nameFirst, MyApplication.N_HOST + "/attention/chciUserInfo.vhtm?atdUserName=demo02&atdUserId=2");
            Looper.runUntil(nameFirst::isFinishing, 10000);
            assertEquals(2, count("/release/attention/chciInfo.vhtm", "userName=demo02"));
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void aGroupCodeAsksTheImServerForTheGroupAndOpensItsJoinPage() throws Exception {
        // the IM login opens the app's host screen, which reads the IM user only once logged in
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        MyApplication.instance.isLogin = true;
        // A second IM peer, demo02, owns the group, so demo01 scans a group it does not belong to.
        ImPeer owner = ImApp.peer("demo02", "demo123");
        try {
            CustomGroup group = new CustomGroup();
            // A random six-character suffix keeps the name apart from groups made by earlier runs
            // on the same server.
            group.setName("扫码群" + UUID.randomUUID().toString().substring(0, 6));
            group.setGrouptype("500");
            owner.send("customGroupAction", "creatGroup", new Class[]{CustomGroup.class}, group);
            // The new group's id is read from the first parameter of the creatSuccess message that
            // the peer waits for.
            int groupId = ((CustomGroup) owner.await("CustomGroupProcessor", "creatSuccess").getParams()[0]).getId();
            MipcaActivityCapture activity = scanner();
            decoded(activity, MyApplication.HMT_HOST + "/app/shoGroup.do?groupId=" + groupId);
            // Opening the page waits for the IM server's answer, so groupPage polls for it.
            Intent join = groupPage(activity);
            assertEquals(groupId, join.getIntExtra("groupId", 0));
            // The scanner sends the group as a CustomGroupVo marked NOT_MEMBER, because demo01 has
            // not joined.
            assertEquals(EnumGroupMemberType.NOT_MEMBER, ((CustomGroupVo) join.getSerializableExtra("customGroupVo")).getMemberType());

            // a further parameter after the group's id opens the same group
            decoded(activity, MyApplication.HMT_HOST + "/app/shoGroup.do?groupId=" + groupId + "&from=share");
            // A trailing &from=share does not change the group id that is read.
            assertEquals(groupId, groupPage(activity).getIntExtra("groupId", 0));

            // back at the scanner the group's page opened from, a text that is no code still opens the failure page
            decoded(activity, "8600000000000012");
            // Back at the scanner, the non-code text opens the failure page.
            assertEquals(QcDecodeFailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // An id 1000 above the created one finds no group, and a 群不存在 toast is shown.
            decoded(activity, MyApplication.HMT_HOST + "/app/shoGroup.do?groupId=" + (groupId + 1000));
            Looper.runUntil(() -> ShadowToast.showedToast("群不存在"), 10000);
        } finally {
            // The peer is closed before the own IM session is logged out.
            owner.close();
            ImApp.logOut();
        }
    }

    /** The group's page that the scanner opens once the IM server has answered. */
    private static Intent groupPage(MipcaActivityCapture activity) throws Exception {
        // The lambda cannot assign a local variable, so the result goes into a one-element array.
        // Intents to other screens are popped and dropped until the group page appears.
        Intent[] opened = new Intent[1];
        Looper.runUntil(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && GroupDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        }, 10000);
        return opened[0];
    }

    @Test
    public void aShopPaymentCodeIsDecodedByTheServerAndOpensTheTransfer() throws Exception {
        // the receive code of demo02 (seller of store 301) as PayQcCodeActivity makes it
        String code = Base64.encodeToString(new Gson().toJson(new CodeEntity.CodeNameEntity("demo02")).getBytes(), Base64.DEFAULT);
        // The Base64 JSON of the receiver's name goes into the path after /hmQRCodePay/, where the
        // server decodes it.
        MipcaActivityCapture activity = scanner();
        decoded(activity, MyApplication.HMT_HOST + "/hmQRCodePay/" + code);
        // The scanner finishes once the server has answered. The transfer page shows demo02's
        // display name and gets store 301 inside its data.
        Looper.runUntil(activity::isFinishing, 10000);
        Intent transfer = shadowOf(activity).getNextStartedActivity();
        assertEquals(QcPayTransferActivity.class.getName(), transfer.getComponent().getClassName());
        QcPayTransferActivity page = Robolectric.buildActivity(QcPayTransferActivity.class, transfer).setup().get();
        assertEquals("演示用户二", ((TextView) page.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(301, ((QcCodeResultEntity) transfer.getSerializableExtra("data")).getResInfo().getQrCodePaymentModel().getStoreId());
    }

    @Test
    public void aGalleryPictureWithoutACodeSaysSo() throws Exception {
        // With read access already granted, the more button goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MipcaActivityCapture activity = scanner();
        activity.findViewById(R.id.tv_more).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // An 80×80 PNG filled with zeros, so one colour, holds no code to find.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "blank.png");
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The pick returns the file URI, which the scanner decodes itself. Finding no code, it
        // shows a dialog reading 未发现二维码.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("未发现二维码", shadowOf(dialog).getMessage().toString());
    }
}
