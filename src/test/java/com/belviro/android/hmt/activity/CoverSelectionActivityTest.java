/*
 * Robolectric tests of the cover picker. setUp logs demo01 in and loads a seed file into the HTTP
 * server so getSystemCover answers with three covers; tearDown logs out, stops the servers and
 * clears the app's user. One test taps the second cover, follows it into CheckBigPic and checks
 * the save request and the return to MyCloudActivity. The other taps the camera and album rows and
 * checks the permission request and the picker Intent. request() reads the server's request log to
 * see what was sent.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.entity.CoverSelectoinEntity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The system covers (SingleImageAdapter) from getSystemCover are shown two
 * a row; a tapped one opens large (CheckBigPic) and "set" saves the picture on show with
 * saveCoverPicture, then returns to the cloud site.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverSelectionActivityTest {

    /**
     * Upper bound, in milliseconds, for each wait on asynchronous loading or showing.
     */
    private static final long WAIT = 10000;

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
        File seed = File.createTempFile("hmt-cover", ".json");
        // The "lists" entry maps the getSystemCover path to the "covers" array under "data", so
        // that request answers with these three entries in this order.
        Files.write(seed.toPath(), ("{\"lists\": {\"/release/phone/getSystemCover.vhtm\": \"covers\"}, \"data\": {\"covers\": ["
                + "{\"id\": 1, \"coverPicture\": \"/cover/sea.png\"}, {\"id\": 2, \"coverPicture\": \"/cover/hill.png\"},"
                + "{\"id\": 3, \"coverPicture\": \"/cover/town.png\"}]}}").getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    /**
     * Each log line is split on spaces and its second field compared with the path, so a line such
     * as a method followed by the path matches; the last match wins, and null means the path was
     * never requested.
     */
    private static String request(String path) {
        String found = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.split(" ")[1].equals(path)) {
                found = line;
            }
        }
        return found;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTappedCoverOpensLargeAndIsSavedAsTheSiteCover() throws Exception {
        CoverSelectionActivity covers = Robolectric.buildActivity(CoverSelectionActivity.class).setup().get();
        RecyclerView grid = covers.findViewById(R.id.img_recyclerview);
        // Items appear only after the HTTP response is handled, so the test waits for all three.
        Looper.runUntil(() -> grid.getAdapter().getItemCount() == 3, WAIT);
        // A RecyclerView creates view holders only on layout, so it is measured and laid out at
        // 480 by 1600 before findViewHolderForAdapterPosition can return one.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1600);
        // Position 1 is the second cover, /cover/hill.png, which the checks below follow through
        // to the save request.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent large = shadowOf(covers).getNextStartedActivity();
        assertEquals(CheckBigPic.class.getName(), large.getComponent().getClassName());
        // post carries the tapped position, 1, and list carries all three covers.
        assertEquals(1, large.getIntExtra("post", -1));
        assertEquals(3, ((List<CoverSelectoinEntity.ResInfoBean>) large.getSerializableExtra("list")).size());

        CheckBigPic big = Robolectric.buildActivity(CheckBigPic.class, large).setup().get();
        // The title reads position plus one over the count, so position 1 of 3 shows as 2/3.
        assertEquals("2/3", ((TextView) big.findViewById(R.id.tv_title)).getText().toString());
        big.findViewById(R.id.tv_check_set).performClick();
        // The dialog appears once saving starts, so the request log is read only after it is
        // showing.
        Looper.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), WAIT);
        // The saved url is the picture on show, /cover/hill.png from the seed's second entry.
        assertTrue(request("/release/phone/saveCoverPicture.vhtm").contains("url=/cover/hill.png"));
        // Advancing the looper 600 ms lets the delayed return to MyCloudActivity run before its
        // Intent is read.
        Looper.advance(600);
        Intent back = shadowOf(big).getNextStartedActivity();
        assertEquals(MyCloudActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("CBP", back.getStringExtra("action"));
    }

    @Test
    public void theCameraAndAlbumRowsOpenTheirPickers() throws Exception {
        CoverSelectionActivity covers = Robolectric.buildActivity(CoverSelectionActivity.class).setup().get();
        row(covers, "拍照").performClick();
        // Without the camera permission, tapping 拍照 only requests it, so the request is checked
        // rather than a started Intent.
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(covers).getLastRequestedPermission().requestedPermissions[0]);
        // Once these permissions are granted, 相册 starts the ACTION_PICK Intent directly.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(covers, "相册").performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(covers).getNextStartedActivity().getAction());
    }

    /** The row of the screen whose text is this word. */
    private static View row(android.app.Activity screen, String word) {
        // findViewsWithText matches text that contains the word, ignoring case, so each hit is
        // checked for the exact word before its parent is returned as the row; no exact match
        // throws an AssertionError.
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (word.contentEquals(((TextView) view).getText())) {
                return (View) view.getParent();
            }
        }
        throw new AssertionError("no row reads " + word);
    }
}
