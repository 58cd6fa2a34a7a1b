/*
 * Walks IdentityActivity through taking, cropping and uploading the ID photo and submitting the
 * form. The tests then read the bind record the servers kept, and check that MyCenterActivity's 红利
 * entry then starts ProfitActivity. takeIdPhoto reuses the camera setup and JPEG writer from
 * CloudCoinRechargeTest and answers both the camera and the UCrop result. Every test starts and
 * stops the servers; the one that logs in logs out in a finally block.
 */
package com.belviro.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.ProfitActivity;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.StockRightSuccessActivity;
import static com.belviro.android.news.Taps.tap;

import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Submit the real-name identity for the equity distribution (IdentityActivity). The ID
 * photo comes from the camera, is cropped (UCrop) and uploaded to MY_SCAN/agentOld/upload; the
 * form is bound through MY_SCAN/agentOld/bind, after which the personal centre's 红利 opens the dividends.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityActivityTest {

    /**
     * Eighteen characters. The validation test drops the last digit to get a 17-character number
     * that must be refused.
     */
    private static final String ID_NUMBER = "330106199001011234";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    @Test
    public void submittingNameIdAndPhotoBindsTheIdentityAndThenTheDividendsOpen() throws Exception {
        // The identity is added to demo01 on the servers before logIn, so the session that follows
        // already carries it.
        StandInServers.users().find("demo01").getIdentifys().add("SATELLITE_CLOUD_MACHINE_COLLECTION");
        ImApp.logIn("demo01", "demo123");
        // Logging out in finally keeps the session from leaking into later tests even when an
        // assertion fails.
        try {
            bindAndOpenTheDividends();
        } finally {
            ImApp.logOut();
        }
    }

    private static void bindAndOpenTheDividends() throws Exception {
        IdentityActivity activity = Robolectric.buildActivity(IdentityActivity.class).setup().get();
        takeIdPhoto(activity);
        // The upload is done when the image box shows; the empty placeholder is hidden at the same
        // time.
        Looper.runUntil(() -> activity.findViewById(R.id.rl_image).getVisibility() == View.VISIBLE, 15000);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_card_identity).getVisibility());

        ((EditText) activity.findViewById(R.id.et_name_identity)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_card_identity)).setText(ID_NUMBER);
        // Submit first asks for confirmation; confirm() presses the dialog's positive button.
        tap(activity.findViewById(R.id.bt_submit_identity));
        confirm();

        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // read it.
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        assertEquals(StockRightSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The bind record must carry the typed name and ID number.
        Map<String, String> bind = lastBind();
        assertEquals("李四", bind.get("name"));
        assertEquals(ID_NUMBER, bind.get("idNum"));
        // 绑定带的是替身存下的那张证件照的地址
        String imgUrl = bind.get("imgUrl");
        // imgUrl is a full address under MY_SCAN; cutting that prefix gives the path the servers'
        // media store is keyed by.
        assertTrue(imgUrl, imgUrl.startsWith(MyApplication.MY_SCAN + "/"));
        assertNotNull(StandInServers.media().get(imgUrl.substring(MyApplication.MY_SCAN.length())));

        // bound: 红利 in the personal centre opens the dividends
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        // After binding, the personal centre's 红利 entry resolves asynchronously and opens
        // ProfitActivity.
        tap(center.findViewById(R.id.iv_hongli));
        Looper.runUntil(() -> shadowOf(center).peekNextStartedActivity() != null, 10000);
        assertEquals(ProfitActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSentAndDeletingThePhotoRequiresANewOne() throws Exception {
        // Checks run in order: name, then ID number, then photo. Each failing check shows its
        // toast during the tap itself.
        IdentityActivity activity = Robolectric.buildActivity(IdentityActivity.class).setup().get();
        View submit = activity.findViewById(R.id.bt_submit_identity);
        tap(submit);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_name_identity)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_card_identity)).setText("33010619900101123");
        tap(submit);
        assertEquals("请填写正确的身份证号", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_card_identity)).setText(ID_NUMBER);
        tap(submit);
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        takeIdPhoto(activity);
        Looper.runUntil(() -> activity.findViewById(R.id.rl_image).getVisibility() == View.VISIBLE, 15000);
        // Deleting the photo brings the placeholder back, and submit asks for a photo again.
        tap(activity.findViewById(R.id.img_delete));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_card_identity).getVisibility());
        tap(submit);
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        // No bind record exists, because each check stopped the submit before any bind was sent.
        assertNull(lastBindOrNull());
    }

    @Test
    public void aFailedUploadAsksForThePhotoAgain() throws Exception {
        IdentityActivity activity = Robolectric.buildActivity(IdentityActivity.class).setup().get();
        // The servers stop after the activity is built, so the photo upload fails and the
        // placeholder stays.
        StandInServers.stop();
        takeIdPhoto(activity);
        Looper.runUntil(() -> "上传图片失败，请重新上传".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_card_identity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_image).getVisibility());
    }

    // ------------------------------------------------------------------

    /** 点证件照，选拍照，相机返回，再由裁剪页返回裁好的图 */
    private static void takeIdPhoto(Activity activity) throws Exception {
        // The camera returns no data. The activity then starts a crop intent for a result, and the
        // test answers it with a JPEG it wrote, passing that file's URI in UCrop.EXTRA_OUTPUT_URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CloudCoinRechargeTest.letTheCameraResolve();
        tap(activity.findViewById(R.id.iv_card_identity));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        File cropped = new File(Environment.getExternalStorageDirectory(), "after_crop_img_test.jpg");
        CloudCoinRechargeTest.writeJpeg(cropped);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        // Clears queued intents from the camera and crop steps, so a later peekNextStartedActivity
        // sees only what submit starts.
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * The latest dialog may be either a support or a framework AlertDialog, so both are handled.
     */
    private static void confirm() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /**
     * Records under /scan/agentOld are scanned, and the first one carrying idNum is taken as the
     * bind record; null means none was recorded.
     */
    private static Map<String, String> lastBindOrNull() {
        for (Map<String, String> r : StandInServers.http().getRecords("/scan/agentOld")) {
            if (r.containsKey("idNum")) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, String> lastBind() throws Exception {
        // The bind is sent in the background, so this waits until a record with idNum exists
        // before returning it.
        Looper.runUntil(() -> lastBindOrNull() != null, 10000);
        return lastBindOrNull();
    }
}
