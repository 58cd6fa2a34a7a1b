package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.GridView;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.entity.DynamicEntity;
import com.belviro.android.hmt.entity.DynamicGifEntity;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Favourite expressions (CustomExpressionCollcctActivity: a camera picture uploaded by
 * POST multipart H/addCustomExpression.do and kept in LocalCustomExpressions; selected ones deleted by
 * POST H/deleteCustomExpression.do exIds); a featured pack (CommendEmotionActivity:
 * POST H/dynamic_expression/get.do, zip downloaded from H+url and unzipped, POST
 * H/dynamic_expression/addMy.do, DynamicEntity / DynamicGifEntity rows).
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionTest {

    /**
     * Controller of the activity the current test opened, kept so logOut can tear it down; it
     * stays null when a test opens none.
     */
    private ActivityController<?> screen;
    /**
     * xUtils database handle from Dbutils, used both to seed rows and to read them back.
     */
    private DbManager db;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        db = Dbutils.getInstance().getDM();
        // no favourites left by other tests
        db.delete(LocalCustomExpressions.class, WhereBuilder.b("userName", "=", "demo01"));
        // Granted on the shadow application before any screen starts, so the activities' camera
        // and storage checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void logOut() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // Every delete filters on userName, so only demo01's rows are removed.
        db.delete(LocalCustomExpressions.class, WhereBuilder.b("userName", "=", "demo01"));
        db.delete(DynamicGifEntity.class, WhereBuilder.b("userName", "=", "demo01"));
        db.delete(DynamicEntity.class, WhereBuilder.b("userName", "=", "demo01"));
        ImApp.logOut();
    }

    /**
     * Reads demo01's favourite rows; a null result from findAll becomes an empty list, so callers
     * can use size or isEmpty directly.
     */
    private List<LocalCustomExpressions> favourites() throws Exception {
        List<LocalCustomExpressions> rows = db.selector(LocalCustomExpressions.class).where("userName", "=", "demo01").findAll();
        return rows == null ? new java.util.ArrayList<LocalCustomExpressions>() : rows;
    }

    /**
     * setup runs the activity through create, start and resume. The controller goes into screen so
     * teardown can destroy it.
     */
    private CustomExpressionCollcctActivity openFavourites() {
        ActivityController<CustomExpressionCollcctActivity> c = Robolectric.buildActivity(CustomExpressionCollcctActivity.class).setup();
        screen = c;
        return c.get();
    }

    @Test
    public void aCameraPictureIsUploadedAndKeptAsAFavourite() throws Exception {
        // Registers a fake camera activity for ACTION_IMAGE_CAPTURE, so the shadow package manager
        // resolves the capture intent to an activity.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        CustomExpressionCollcctActivity favourites = openFavourites();
        GridView grid = favourites.findViewById(R.id.id_cate_total);
        // With no favourites the grid holds only the add cell, hence a count of 1.
        assertEquals(1, grid.getAdapter().getCount());

        // the first cell is the add button: it offers the gallery or the camera
        grid.getAdapter().getView(0, null, grid).performClick();
        // The chooser is a popup window, so its camera row is found in the latest popup the shadow
        // application recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choose_fromcecamera).performClick();
        // Taking the started-for-result intent both checks its action and keeps the request that
        // receiveResult answers below.
        Intent capture = shadowOf(favourites).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // the camera writes its picture where the screen asked
        File photo = new File(Environment.getExternalStorageDirectory(), ".hongmeng/clip_temp.jpg");
        // The hidden directory may not exist in a fresh environment; a 40×40 JPEG at quality 90
        // then stands for the captured photo.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with an empty data intent mimics a camera that wrote to the requested file
        // rather than returning the image in the result.
        shadowOf(favourites).receiveResult(capture, Activity.RESULT_OK, new Intent());

        // Waits for the row in the database and for the grid to grow from 1 to 2 (add cell plus
        // picture), so upload, save and refresh have all finished.
        Looper.runUntil(() -> favourites().size() == 1 && grid.getAdapter().getCount() == 2, 10000);
        LocalCustomExpressions kept = favourites().get(0);
        // A positive netId and a media entry stored under netUrl show the row was filled from the
        // server's reply.
        assertTrue(kept.getNetId() > 0);
        assertNotNull("the picture reached the server", StandInServers.media().get(kept.getNetUrl()));
    }

    @Test
    public void selectedFavouritesAreDeletedOnTheServerAndHere() throws Exception {
        // Seeds two favourites with server ids 3 and 7 straight into the database, so the screen
        // lists them without any upload.
        for (int netId : new int[]{3, 7}) {
            LocalCustomExpressions e = new LocalCustomExpressions();
            e.setUserName("demo01");
            e.setNetId(netId);
            e.setNetUrl("/chatfile/" + netId + ".gif");
            db.save(e);
        }
        CustomExpressionCollcctActivity favourites = openFavourites();
        assertTrue("我的表情 stands in the back's row", favourites.findViewById(R.id.top_tv).getTop() < favourites.findViewById(R.id.ly_back).getBottom());
        GridView grid = favourites.findViewById(R.id.id_cate_total);
        // Two seeded rows plus the add cell give 3.
        assertEquals(3, grid.getAdapter().getCount());

        // Pressing delete with nothing selected is expected to give only a prompt toast.
        favourites.findViewById(R.id.id_delete_button).performClick();
        assertEquals("请选择要删除的表情", ShadowToast.getTextOfLatestToast());

        // After the bottom icon is clicked, delete is expected to remove both seeded rows, leaving
        // just the add cell (count 1).
        favourites.findViewById(R.id.bottom_delete_icon).performClick();
        favourites.findViewById(R.id.id_delete_button).performClick();
        // The toast is awaited first because the grid shrinks only after the server replies.
        Looper.runUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(1, grid.getAdapter().getCount());
        Looper.runUntil(() -> favourites().isEmpty(), 10000);
        // Scans the log for the delete path with exIds=3;7, the two seeded netIds joined by a
        // semicolon; the flag is or-ed, so one matching line is enough.
        boolean asked = false;
        for (String line : StandInServers.http().getRequestLog()) {
            asked |= line.contains("/hmt/deleteCustomExpression.do") && line.contains("exIds=3;7");
        }
        assertTrue(asked);
    }

    /**
     * Builds an in-memory zip with one entry per name, each holding the same six bytes. Closing
     * the zip stream in try-with-resources writes its central directory before the bytes are
     * taken.
     */
    private static byte[] pack(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void aFeaturedPackIsDownloadedUnzippedAndKept() throws Exception {
        String url = StandInServers.media().put(pack("smile.gif", "cry.gif"), ".zip");
        // The seed maps the get.do list endpoint to a packs data set holding one pack, id 905,
        // pointing at that url; the temp file is removed once loaded.
        File seed = File.createTempFile("hmt-seed", ".json");
        java.nio.file.Files.write(seed.toPath(), ("{\"lists\": {\"/hmt/dynamic_expression/get.do\": \"packs\"}, \"data\": {\"packs\": ["
                + "{\"id\": 905, \"url\": \"" + url + "\", \"titile\": \"小猫\"}]}}").getBytes("UTF-8"));
        StandInServers.http().loadSeed(seed);
        seed.delete();

        ActivityController<CommendEmotionActivity> c = Robolectric.buildActivity(CommendEmotionActivity.class).setup();
        screen = c;
        RecyclerView list = c.get().findViewById(R.id.rv_commend_emotion);
        // The pack list arrives asynchronously, so the wait covers both the adapter and a bound
        // row 0.
        Looper.runUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null, 10000);
        Button load = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_btn);
        assertEquals("下载", load.getText().toString());
        load.performClick();

        // The button text and the row's download flag are awaited separately, since each may be
        // set at a different moment.
        Looper.runUntil(() -> "已下载".equals(load.getText().toString()), 10000);
        Looper.runUntil(() -> {
            DynamicEntity kept = db.selector(DynamicEntity.class).where("netId", "=", 905).findFirst();
            return kept != null && kept.isIfDownload();
        }, 10000);
        // Each of the two zip entries should become a DynamicGifEntity of pack 905 whose url is an
        // existing local file.
        List<DynamicGifEntity> gifs = db.selector(DynamicGifEntity.class).where("dynamicId", "=", 905).findAll();
        assertEquals(2, gifs.size());
        for (DynamicGifEntity gif : gifs) {
            assertTrue(new File(gif.getUrl()).isFile());
        }
        // The addMy.do report is polled rather than checked once, since it may be sent after the
        // download finishes.
        Looper.runUntil(() -> {
            boolean told = false;
            for (String line : StandInServers.http().getRequestLog()) {
                told |= line.contains("/hmt/dynamic_expression/addMy.do") && line.contains("dynamicExpressionId=905");
            }
            return told;
        }, 10000);
        // Once downloaded, the button is expected to stay disabled.
        assertFalse(load.isEnabled());
    }
}
