/*
 * Builds LoadingActivity, the launcher shortcut activities, DialogActivity, the terms screen and
 * BootBroadcastReceiver under Robolectric. Each test feeds one of them the intent or event that
 * opens it, then checks which screen it starts next and whether it finishes. Shared text and
 * pictures go through a login, started for a result, before the share chooser opens. Deep-link
 * VIEW intents are routed by the type and params parts of their query. The picture test starts
 * StandInServers around itself and stops it in a finally block. The helpers viewLink and
 * assertShortcut reduce a case to building one activity and reading its first started intent.
 */
package com.belviro.android.common.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.belviro.android.chci.activity.MapChciActivity;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.push.BootBroadcastReceiver;
import com.belviro.android.six.ChciActivity;
import com.belviro.android.six.I369Activity;
import com.belviro.android.six.MallActivity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The ways into the app other than the launcher: shares from other apps, deep links, launcher
 * shortcuts, the offline dialogs, the terms page and the boot receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    /**
     * Its shadow records activities started from outside an activity, such as by the boot
     * receiver, and takes the storage permission grant.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sharedTextAsksForALoginFirstThenOpensTheShareChooser() {
        // A plain-text ACTION_SEND is the share being tested; its EXTRA_TEXT later becomes the
        // model's title.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "看看这个");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, send).setup().get();

        // Building the activity is enough to trigger the login, started for a result with request
        // code 2, before anything is shared.
        IntentForResult login = shadowOf(loading).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(2, login.requestCode);

        // An empty result intent with RESULT_OK is enough for the share to go on.
        shadowOf(loading).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        Intent chooser = shadowOf(loading).getNextStartedActivity();
        assertEquals(ShareToChooseActivity.class.getName(), chooser.getComponent().getClassName());
        ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) chooser.getSerializableExtra("transferObj");
        // A text share yields type text and carries the shared string as its title. The loading
        // screen then finishes itself.
        assertEquals("text", model.getType());
        assertEquals("看看这个", model.getTitle());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void aCancelledLoginDropsTheShare() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "x");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, send).setup().get();
        IntentForResult login = shadowOf(loading).getNextStartedActivityForResult();

        // A cancelled result with no data must end the flow: the activity finishes and the plain
        // started-activity queue still holds only the login intent, with nothing after it.
        shadowOf(loading).receiveResult(login.intent, Activity.RESULT_CANCELED, null);

        assertTrue(loading.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void aSharedPictureWithTitleAndLinkIsUploadedThenOffered() throws Exception {
        StandInServers.start();
        try {
            // A four-byte temp file is the shared picture. The same bytes are later looked up
            // among the server's stored media to prove the upload carried the file unchanged.
            File picture = File.createTempFile("shared", ".png");
            byte[] bytes = {1, 2, 3, 4};
            Files.write(picture.toPath(), bytes);
            // Granted before the activity is built, so the permission is already in place whenever
            // the activity reads the stream.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))
                    .putExtra(Intent.EXTRA_TEXT, "湖边小景").putExtra("url", "http://pages.example/lake");
            // The intent carries the file Uri, a title in EXTRA_TEXT and a page link under the
            // extra url.
            LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, send).setup().get();
            IntentForResult login = shadowOf(loading).getNextStartedActivityForResult();
            shadowOf(loading).receiveResult(login.intent, Activity.RESULT_OK, new Intent());

            // the picture goes up first; the chooser opens with the stand-in's path for it
            Looper.runUntil(() -> ShareToChooseActivity.class.getName().equals(
                    shadowOf(loading).peekNextStartedActivity().getComponent().getClassName()), 10000);
            // The upload is asynchronous, so the loop above only peeks until the chooser is next
            // in the queue; this call then takes it off.
            Intent chooser = shadowOf(loading).getNextStartedActivity();
            ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) chooser.getSerializableExtra("transferObj");
            assertEquals("湖边小景", model.getTitle());
            assertTrue(model.getPicUrl(), model.getPicUrl().startsWith(MyApplication.HMT_HOST + "/"));
            // The picture URL is HMT_HOST followed by a path. Stripping the host leaves the media
            // store's key, so for HMT_HOST followed by /x.png the key is /x.png.
            assertArrayEquals(bytes, StandInServers.media().get(model.getPicUrl().substring(MyApplication.HMT_HOST.length())));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the servers running for
            // later tests.
            StandInServers.stop();
        }
    }

    @Test
    public void deepLinksOpenTheGoodsOrTheStore() {
        // The link's type picks the screen, and params holds a name:value pair. For example,
        // pid:203 becomes a ProductInfo with product id 203, while storeId:301 is passed on as the
        // string 301.
        Intent goods = shadowOf(viewLink("hongmeng://open?type=showGoods&params=pid:203")).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(Integer.valueOf(203), ((ProductInfo) goods.getSerializableExtra("productInfo")).getProductId());

        Intent store = shadowOf(viewLink("hongmeng://open?type=showStore&params=storeId:301")).getNextStartedActivity();
        assertEquals(StoreDetailsActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("301", store.getStringExtra("storeId"));

        // addShopcar is accepted but opens no screen, and the activity still finishes.
        Activity cart = viewLink("hongmeng://open?type=addShopcar&params=pid:203");
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void aDeepLinkWithoutParametersIsRefusedWithAMessage() {
        // With params missing, no screen opens, a toast is shown and the activity finishes.
        Activity link = viewLink("hongmeng://open?type=showGoods");
        assertNull(shadowOf(link).getNextStartedActivity());
        assertEquals("输入参数不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(link.isFinishing());
    }

    @Test
    public void launcherShortcutsSwitchModuleAndClose() {
        // Each shortcut activity starts its module's main screen and finishes at once.
        // MallActivity appears as both shortcut and target because two classes share that simple
        // name in different packages.
        assertShortcut(ChciActivity.class, MapChciActivity.class);
        assertShortcut(I369Activity.class, MainMarketActivity.class);
        assertShortcut(MallActivity.class, com.belviro.android.mall.activity.MallActivity.class);
    }

    @Test
    public void loggedInElsewhereDialogLeadsToTheLoginScreen() {
        // A oneBt dialog without the correcttime extra is the logged-in-elsewhere case. Confirming
        // it hands MainActivity an action extra of startLogin.
        Intent dialogIntent = new Intent(app, DialogActivity.class).putExtra("dialogType", "oneBt");
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, dialogIntent).setup().get();
        dialog.findViewById(R.id.tv_confirm).performClick();

        Intent main = shadowOf(dialog).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("startLogin", main.getStringExtra("action"));
        assertTrue(dialog.isFinishing());

        // The intent is delivered through newIntent to a MainActivity that is already set up; that
        // delivery is what opens LoginActivity, so this checks the second half of the hand-off.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        mainScreen.newIntent(main);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(mainScreen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timeCorrectionDialogOnlyClosesAndAReconnectClosesTheOfflineDialog() {
        // With correcttime present, the same oneBt dialog only closes on confirm and starts
        // nothing.
        DialogActivity time = Robolectric.buildActivity(DialogActivity.class,
                new Intent(app, DialogActivity.class).putExtra("dialogType", "oneBt").putExtra("correcttime", "correcttime")).setup().get();
        time.findViewById(R.id.tv_confirm).performClick();
        assertTrue(time.isFinishing());
        assertNull(shadowOf(time).getNextStartedActivity());

        DialogActivity offline = Robolectric.buildActivity(DialogActivity.class,
                new Intent(app, DialogActivity.class).putExtra("dialogType", "twoBt")).setup().get();
        // A SuccessConnect event on the default EventBus closes a twoBt dialog. The looper is
        // advanced a little so that the close can run before the check.
        EventBus.getDefault().post(new EBMsgEvent.SuccessConnect());
        Looper.advance(10);
        assertTrue(offline.isFinishing());
    }

    @Test
    public void termsPageShowsTheAgreement() {
        RegeistAgreeMentsActivity terms = Robolectric.buildActivity(RegeistAgreeMentsActivity.class).setup().get();
        WebView web = terms.findViewById(R.id.home_webview);
        // The agreement page is loaded into the WebView during setup; the shadow reports the last
        // URL given to it.
        assertEquals("http://sso.platform.example/mobile_agreements.html", shadowOf(web).getLastLoadedUrl());
        // the title stands in the back's row
        View back = terms.findViewById(R.id.ly_back), title = terms.findViewById(R.id.top_tv);
        // Two vertical spans overlap only when each starts above the other's end; this is that
        // check for the title and the back view.
        assertTrue(title.getTop() < back.getBottom() && back.getTop() < title.getBottom());
        Touch.tap(terms.findViewById(R.id.ly_back));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void bootCompletedStartsTheApp() {
        // A boot-completed broadcast starts SplashActivity. A start from a receiver's context must
        // carry FLAG_ACTIVITY_NEW_TASK, which the bitwise check confirms.
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Any other action, here screen-on, starts nothing.
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Wraps the link in an ACTION_VIEW intent for LoadingActivity and returns the fully set-up
     * activity so its started-intent queue can be read.
     */
    private Activity viewLink(String link) {
        return Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    /**
     * The shortcut must start exactly the target as its first screen and then finish.
     */
    private void assertShortcut(Class<? extends Activity> shortcut, Class<? extends Activity> target) {
        Activity activity = Robolectric.buildActivity(shortcut).setup().get();
        assertEquals(target.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
