/*
 * Drives DownLoadCodeActivity under Robolectric through its share button and the in-app share
 * target on the popup board. A logged-out user must be sent to LoginActivity for a result first,
 * while a logged-in user reaches ShareToChooseActivity directly. The helper shareInApp taps the
 * share button, checks that the board is opaque and taps the in-app target. Each test then reads
 * the intents the activity started, in the order it started them. The second test sets the
 * application's login flag before building the activity, so those two steps must stay in that
 * order.
 */
package com.belviro.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** "Add butterfly": sharing the app's download page in the app. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadCodeActivityTest {

    @Test
    public void sharingInTheAppNeedsALoginThenOpensTheChooser() {
        DownLoadCodeActivity code = Robolectric.buildActivity(DownLoadCodeActivity.class).setup().get();
        shareInApp(code);
        // The login is started for a result so the share can resume when the result comes back;
        // request code 2 is the code handed back below.
        IntentForResult login = shadowOf(code).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(2, login.requestCode);

        // LoginActivity hands back its own launching intent as the result.
        shadowOf(code).receiveResult(login.intent, Activity.RESULT_OK, new Intent(login.intent));
        // After a RESULT_OK that carries a copy of the login intent, the very next started
        // activity must be the chooser, with no other screen queued between them.
        Intent chooser = shadowOf(code).getNextStartedActivity();
        assertEquals(ShareToChooseActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser gets its payload as a Serializable ShareUrlModel under the key transferObj.
        // Both expected URLs are built from MyApplication.HMT_HOST, so the checks follow whatever
        // host that constant holds.
        ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) chooser.getSerializableExtra("transferObj");
        assertEquals(MyApplication.HMT_HOST + "/app/code.html", model.getUrl());
        assertEquals(MyApplication.HMT_HOST + "/app/yunshuo.png", model.getPicUrl());
    }

    @Test
    public void aLoggedInUserGoesStraightToTheChooser() throws Exception {
        // Set before buildActivity so that the activity's setup already sees a logged-in user and
        // skips the login step.
        MyApplication.instance.isLogin = true;
        DownLoadCodeActivity code = Robolectric.buildActivity(DownLoadCodeActivity.class).setup().get();
        shareInApp(code);
        assertEquals(ShareToChooseActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        // the QR code (the server's picture, or its stand-in drawable) opens enlarged
        ImageView qr = code.findViewById(R.id.code_android);
        // The drawable arrives asynchronously, so the looper runs until it is set, with 10000 as
        // the limit, before the tap can open the enlarged view.
        Looper.runUntil(() -> qr.getDrawable() != null, 10000);
        Touch.tap(qr);
        // The enlarged view is a PopupWindow; getLatestPopupWindow returns the one the tap just
        // showed.
        PopupWindow viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(viewer.isShowing());
        viewer.dismiss(); // the back key
        // the back stands in the title bar's row, with the share button
        assertTrue(code.findViewById(R.id.back_malls).getTop() < code.findViewById(R.id.down_code_share_bt).getBottom());
        Touch.tap(code.findViewById(R.id.back_malls));
        assertTrue(code.isFinishing());
    }

    /**
     * Leaves the intent started by the final tap on the shadow's queue for the caller to read.
     */
    private static void shareInApp(Activity code) {
        Touch.tap(code.findViewById(R.id.down_code_share_bt));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // An opaque background on the board's content view means the page behind it is hidden.
        assertTrue("the board covers the page", popup.getBackground() != null && popup.getBackground().getOpacity() == PixelFormat.OPAQUE);
        Touch.tap(popup.findViewById(R.id.share_hm_cloudy));
    }
}
