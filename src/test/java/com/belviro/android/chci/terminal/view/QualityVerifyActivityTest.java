/*
 * Tests the verification photo screen. It checks how many photo slots each type shows and that
 * confirm is refused while photos are missing. It also follows a cropped photo's upload and checks
 * what confirm stores in the application record kept by TermRequestBeanDao. setUp starts the
 * StandInServers servers and logs in demo01, and tearDown deletes the stored record, so flags or
 * image names saved in one test do not change the slots seen in the next. screen() builds the
 * activity and lays out its list before any row is looked up. request() reads the HTTP request log
 * to see what the screen sent.
 */
package com.belviro.android.chci.terminal.view;

import static com.belviro.android.news.Taps.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belviro.android.chci.terminal.TermRequestBeanDao;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.data.database.chci.TermRequestBean;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;
import com.yalantis.ucrop.UCrop;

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
import java.nio.file.Files;

/**
 * Uploading verification photos: each cropped photo is uploaded for the application's
 * page, and confirm keeps the uploaded names for the application only once every photo is there.
 * The camera and the cropper are other apps' screens, so the cropper's result is handed to the
 * screen as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityVerifyActivityTest {

    /**
     * Path of the photo upload endpoint, as matched in the request log.
     */
    private static final String UPLOAD = "/chciopen/PhApply/imgUpload.vhtm";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // Each screen in this class is opened while logged in as demo01, with a ticket issued by
        // StandInServers.
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        MyApplication.instance.hmtUser = StandInServers.users().find("demo01");
        MyApplication.instance.isLogin = true;
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        // Deleting the record clears the flags and image names saved by confirm or set up by a
        // test, such as the verified flag in the second test.
        TermRequestBeanDao.getInstance().delete();
        MyApplication.instance.clearUser();
    }

    private static String request(String path) {
        // Keeps the last matching line, so a repeated request returns its latest occurrence, and
        // returns null if the path was never requested. The spaces around the path stop a longer
        // path that begins with the same text from matching, so /imgUpload.vhtm does not match
        // /imgUpload.vhtmx.
        String found = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ")) {
                found = line;
            }
        }
        return found;
    }

    private static QualityVerifyActivity screen(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QualityVerifyActivity.class)
                .putExtra(QualityVerifyActivity.Tag_Type, type).putExtra("PageUuid", "pg-7");
        // PageUuid pg-7 is the value the upload request is later expected to carry.
        QualityVerifyActivity activity = Robolectric.buildActivity(QualityVerifyActivity.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv_photos);
        // The list is measured and laid out at a tall 8000 pixels, so every slot gets a view
        // holder and findViewHolderForAdapterPosition finds it without scrolling.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        return activity;
    }

    @Test
    public void theIdentityPageAsksForFourPhotosAndWillNotConfirmWithoutThem() {
        QualityVerifyActivity activity = screen("quality");
        RecyclerView rows = activity.findViewById(R.id.rv_photos);
        // The quality type has four photo slots. The store type, in the last test, has one.
        assertEquals(4, rows.getAdapter().getItemCount());
        // With no photo uploaded, confirm shows a toast and neither finishes the screen nor sets
        // the quality flag in the record.
        tap(activity.findViewById(R.id.confirm));
        assertEquals("请上传相应照片", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(TermRequestBeanDao.getInstance().getQualityVerify());
        rows.requestLayout();   // screen() laid the rows out over the whole window
        Touch.tap(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVerifiedPageWithoutItsFrontPhotoAsksForItAgain() {
        // The record is flagged as verified and has three of its images, but no front card image.
        // It is saved before the screen is built, and the screen still refuses confirm, so the
        // flag alone does not count as the photos being present.
        TermRequestBean bean = TermRequestBeanDao.getInstance().getBean();
        bean.setQualityVerify(true);
        bean.setCardBackImage("back.jpg");
        bean.setCardSelfImage("self.jpg");
        bean.setBusinessImage("business.jpg");
        TermRequestBeanDao.getInstance().saveOrUpdate(bean);
        QualityVerifyActivity activity = screen("quality");
        RecyclerView rows = activity.findViewById(R.id.rv_photos);
        assertEquals(4, rows.getAdapter().getItemCount());
        tap(activity.findViewById(R.id.confirm));
        assertEquals("请上传相应照片", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCroppedShopPhotoIsUploadedAndConfirmKeepsItForTheApplication() throws Exception {
        QualityVerifyActivity activity = screen("store");
        RecyclerView rows = activity.findViewById(R.id.rv_photos);
        assertEquals(1, rows.getAdapter().getItemCount());
        ImageView camera = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_camera);
        // the slot's camera button shows a picture
        assertNotNull(camera.getDrawable());
        // Starts the camera and crop flow. Those screens belong to other apps and do not run here,
        // so the crop result is delivered below by calling onActivityResult directly.
        camera.performClick();

        // A real file holding three bytes, so that after confirm the test can compare these bytes
        // with what the media store kept under the saved image name.
        File cropped = File.createTempFile("after_crop_img_", ".jpg");
        Files.write(cropped.toPath(), new byte[] {1, 2, 3});
        // The request code REQUEST_CROP, RESULT_OK and the output URI in EXTRA_OUTPUT_URI together
        // form the result the cropper returns to the screen.
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        // The upload happens off the test thread, so the test waits up to 10 seconds for it to
        // appear in the request log.
        Looper.runUntil(() -> request(UPLOAD) != null, 10000);
        String sent = request(UPLOAD);
        // The upload names the slot storeImage and carries the PageUuid from the screen's intent.
        assertTrue(sent, sent.contains("imageName=storeImage") && sent.contains("PageUuid=pg-7"));
        // 上传的回复到了，加载框才关
        Looper.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);

        // Confirm is pressed only after the upload's loading dialog has closed, so the uploaded
        // name is already known to the screen.
        tap(activity.findViewById(R.id.confirm));
        Looper.runUntil(activity::isFinishing, 10000);
        TermRequestBean bean = TermRequestBeanDao.getInstance().getBean();
        // Confirm sets the store flag and keeps the uploaded image name. The card front image
        // stays null because the store type has no slot for it.
        assertTrue(bean.isStoreRegist());
        // 申请记下的是替身存下的那张照片
        assertArrayEquals(new byte[] {1, 2, 3}, StandInServers.media().get(bean.getStoreImage()));
        assertNull(bean.getCardFrontImage());
    }
}
