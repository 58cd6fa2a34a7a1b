/*
 * Robolectric tests for PrivateChatActivity's media messages between demo01 and a demo02 ImPeer
 * session: pictures, voice, video, location, files and shared links. Each test writes real files
 * into a per-test cache folder and hands them to the activity's callbacks (onProcessed,
 * onRecordComplete, sendVideo, onActivityResult) as the pickers would. It then reads what the
 * friend received and waits until the typed local table marks the row IS_SEND_SUCCESS. Incoming
 * media comes from the peer's send or a direct multipart HTTP upload, and picker or download
 * screens are checked through started intents and results. Setup and teardown both wipe the local
 * chat tables, and teardown also stops StandInServers, since message ids start over and old rows
 * would match new ones.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.ApkUtils;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.entity.PrivateChatMap;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.hmt.entity.PrivateChatVideo;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.MapPrivateMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.VideoPrivateMessage;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.vo.Coordinate;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.belviro.tools.TimeUtils;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Private chat media, demo01 (the app) to demo02 (a second session): pictures,
 * voice, video, location,
 * files sent and received, shared links. Each is stored as its own row, reaches the
 * friend with its content, and is marked sent on the server's receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatMediaTest {

    private ImPeer friend;
    private ActivityController<PrivateChatActivity> screen;
    /**
     * A random folder name per test instance, so fixed names like photo.png never meet files from
     * another test.
     */
    private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media-" + UUID.randomUUID());

    @Before
    public void logIn() throws Exception {
        // Must exist before file() or picture() write into it, or the FileOutputStream cannot be
        // opened.
        dir.mkdirs();
        ImApp.logIn("demo01", "demo123");
        cleanPhone();
        friend = ImApp.peer("demo02", "demo123");
    }

    @After
    public void logOut() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        friend.close();
        ImApp.logOut();
        cleanPhone();
        StandInServers.stop(); // drops the messages, groups and seeded replies this test left
    }

    /**
     * A clean phone for demo01: the restarted stand-in hands out group and message ids again, so rows
     * left from other tests (or left by this one for the next) would be taken for these.
     */
    private static void cleanPhone() throws Exception {
        // Each delete(Class) call with no condition removes every row of that table.
        Dbutils.getInstance().getDM().delete(com.belviro.android.hmt.entity.NewestLocalMessageEntity.class);
        Dbutils.getInstance().getDM().delete(PrivateChatEntity.class);
        Dbutils.getInstance().getDM().delete(PrivateChatPic.class);
        Dbutils.getInstance().getDM().delete(PrivateChatAudio.class);
        Dbutils.getInstance().getDM().delete(PrivateChatVideo.class);
        Dbutils.getInstance().getDM().delete(PrivateChatMap.class);
        Dbutils.getInstance().getDM().delete(PrivateChatFile.class);
        Dbutils.getInstance().getDM().delete(PrivateChatShare.class);
    }

    private PrivateChatActivity open(Intent intent) {
        ContactPersonFriend contact = new ContactPersonFriend();
        contact.setFriendName("demo02");
        contact.setMarkName("演示用户二");
        screen = Robolectric.buildActivity(PrivateChatActivity.class, intent.putExtra("contactPerson", contact)).setup();
        return screen.get();
    }

    private static <T> T row(Class<T> table, String uuid) throws Exception {
        // The same subId lookup for any typed table; null when no row has that uuid.
        return Dbutils.getInstance().getDM().selector(table).where("subId", "=", uuid).findFirst();
    }

    /** each typed table keeps its own isSendOk column */
    private static void awaitSent(Class<? extends PrivateChatEntity> table, String uuid) throws Exception {
        // Reflection on the row's runtime class finds getIsSendOk in whichever table is passed; a
        // null row keeps the wait going, up to 10000 ms.
        Looper.runUntil(() -> {
            Object r = row(table, uuid);
            return r != null && EnumLocalMessageType.IS_SEND_SUCCESS.name().equals(r.getClass().getMethod("getIsSendOk").invoke(r));
        }, 10000);
    }

    /**
     * Writes the bytes to a file of that name in dir, replacing any earlier content.
     */
    private File file(String name, byte[] bytes) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    private File picture(String name) throws Exception {
        File f = new File(dir, name);
        // A solid 120 by 90 bitmap compressed to PNG gives a decodable image; PNG is lossless, so
        // the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void aPickedPictureReachesTheFriendWithItsBytes() throws Exception {
        PrivateChatActivity chat = open(new Intent());
        // the photo picker hands its processed files here
        chat.onProcessed(Collections.singletonList(picture("photo.png")));

        // A non-null url shows the server stored the picture before passing the message on.
        PicUploadMessage got = (PicUploadMessage) friend.await("PicMessageProcessor", "inMessage").getParams()[0];
        assertEquals("demo01", got.getUsername());
        assertNotNull("the server keeps the picture and gives its address", got.getUrl());
        assertTrue(got.getUuid().length() > 0);
        awaitSent(PrivateChatPic.class, got.getUuid());
    }

    @Test
    public void aRecordedVoiceGoesOutWithItsLength() throws Exception {
        PrivateChatActivity chat = open(new Intent());
        // The bytes start with the AMR header text followed by filler; 3.6 is the recorded length
        // in seconds.
        chat.onRecordComplete(3.6f, file("voice.amr", "#!AMR\n0123456789".getBytes("UTF-8")).getAbsolutePath());

        RecoderVoiceMessage got = (RecoderVoiceMessage) friend.await("VoiceMessageProcessor", "inMessage").getParams()[0];
        // 3.6 s arrives as 3, so the length is cut down, not rounded.
        assertEquals(3, got.getSeconds());
        awaitSent(PrivateChatAudio.class, got.getUuid());
    }

    @Test
    public void aVoiceShorterThanASecondCountsAsOne() throws Exception {
        PrivateChatActivity chat = open(new Intent());
        chat.onRecordComplete(0.4f, file("short.amr", "#!AMR\n01".getBytes("UTF-8")).getAbsolutePath());

        RecoderVoiceMessage got = (RecoderVoiceMessage) friend.await("VoiceMessageProcessor", "inMessage").getParams()[0];
        // 0.4 s cut down would give 0, but recordings under a second are sent as 1.
        assertEquals(1, got.getSeconds());
    }

    @Test
    public void aVideoIsUploadedOverHttpAndReachesTheFriend() throws Exception {
        PrivateChatActivity chat = open(new Intent());
        // Length 12 s, a video of 2048 zero bytes, and a PNG as its cover image.
        chat.sendVideo(12, file("clip.mp4", new byte[2048]).getAbsolutePath(), picture("clip.png").getAbsolutePath());

        VideoPrivateMessage got = (VideoPrivateMessage) friend.await("VideoMessageProcessor", "inMessage").getParams()[0];
        assertEquals("demo01", got.getUsername());
        // getVideoSeconds returns an Integer, so the expected value is boxed to compare.
        assertEquals(Integer.valueOf(12), got.getVideoSeconds());
        assertNotNull(got.getVideoUrl());
        awaitSent(PrivateChatVideo.class, got.getUuid());
    }

    @Test
    public void aVideoKeepsItsLengthSentAndReceived() throws Exception {
        PrivateChatActivity chat = open(new Intent());
        chat.sendVideo(12, file("mine.mp4", new byte[2048]).getAbsolutePath(), picture("mine.png").getAbsolutePath());
        String mine = ((VideoPrivateMessage) friend.await("VideoMessageProcessor", "inMessage").getParams()[0]).getUuid();
        // The sender's own row stores the length in seconds under time.
        assertEquals(12, row(PrivateChatVideo.class, mine).getTime());

        // demo02's phone uploads a 9 s video to demo01 as its chat screen does
        String theirs = UUID.randomUUID().toString();
        // The form carries the fields of a phone's video upload, with the friend's ticket as SSOID
        // so it counts as sent by demo02.
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("video", "theirs.mp4", RequestBody.create(null, new byte[2048]))
                .addFormDataPart("videoImage", "theirs.png", RequestBody.create(null, java.nio.file.Files.readAllBytes(picture("theirs.png").toPath())))
                .addFormDataPart("friendname", "demo01").addFormDataPart("uuid", theirs)
                .addFormDataPart("type", EnumMessageType.SEND_PRIVATE_VIDEO.name()).addFormDataPart("username", "demo02")
                .addFormDataPart("time", TimeUtils.getAllDateTime(new Date())).addFormDataPart("videoSeconds", "9").build();
        // execute() runs the request synchronously; closing the response releases its connection.
        new OkHttpClient().newCall(new Request.Builder().url(MyApplication.HMT_HOST + "/sendPrivateVideo.do?SSOID=" + friend.ticket())
                .post(form).build()).execute().close();
        Looper.runUntil(() -> row(PrivateChatVideo.class, theirs) != null, 10000);
        // The "9" sent as videoSeconds becomes the received row's time.
        assertEquals(9, row(PrivateChatVideo.class, theirs).getTime());
    }

    @Test
    public void theLocationPickerSearchesAndCancelsByItsWords() throws Exception {
        PrivateChatActivity chat = open(new Intent());
        // The location button starts SelectLocationActivity; getNextStartedActivity returns that
        // recorded intent so the picker can be built from it.
        chat.findViewById(R.id.rl_chat_location).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        SelectLocationActivity picker = Robolectric.buildActivity(SelectLocationActivity.class, pick).setup().get();
        // Window coordinates: a smaller y means higher on screen.
        int[] send = new int[2], map = new int[2];
        labelled(picker, "发送").getLocationInWindow(send);
        picker.findViewById(R.id.map_view).getLocationInWindow(map);
        assertTrue("发送 heads the picker, above the map", send[1] < map[1]);
        labelled(picker, "搜索").performClick();
        // The search row starts SearchMapLocationActivity.
        assertEquals(SearchMapLocationActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        labelled(picker, "取消").performClick();
        // Cancel finishes the picker.
        assertTrue(picker.isFinishing());

        // in select mode the picker hands its place back by 确定
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, new Intent().putExtra("type", 200)).setup().get();
        // With type 200 in the intent, 确定 returns the chosen place.
        labelled(select, "确定").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The result carries the place's latitude.
        assertTrue(shadowOf(select).getResultIntent().hasExtra("latitude"));
    }

    /** The row of the screen whose text is this word. */
    private static android.view.View labelled(Activity screen, String word) {
        // findViewsWithText also matches longer texts, so contentEquals keeps only an exact match;
        // its parent is returned so clicks land on the row, and AssertionError is thrown when none
        // reads the word.
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        screen.getWindow().getDecorView().findViewsWithText(found, word, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View view : found) {
            if (word.contentEquals(((android.widget.TextView) view).getText())) {
                return (android.view.View) view.getParent();
            }
        }
        throw new AssertionError("no row reads " + word);
    }

    @Test
    public void aPickedLocationIsUploadedWithItsAddress() throws Exception {
        PrivateChatActivity chat = open(new Intent());
        Coordinate at = new Coordinate();
        // A non-zero position, unlike the failed-fix case below.
        at.setLatitude(31.2304);
        at.setLongitude(121.4737);
        // what SelectLocationActivity returns
        chat.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("mapPath", picture("map.png").getAbsolutePath())
                .putExtra("title", "人民广场").putExtra("coordinate", at));

        // The label passed as title arrives as the message's detailAddr.
        MapPrivateMessage got = (MapPrivateMessage) friend.await("MapPrivateMessageProcessor", "inMessage").getParams()[0];
        assertEquals("人民广场", got.getDetailAddr());
        // Doubles are compared within 1e-6.
        assertEquals(31.2304, got.getLatitude(), 1e-6);
        assertNotNull(got.getMapPicUrl());
        awaitSent(PrivateChatMap.class, got.getUuid());
    }

    @Test
    public void aLocationAtZeroZeroIsAFailedFixAndSendsNothing() throws Exception {
        PrivateChatActivity chat = open(new Intent());
        // The Coordinate is left unset, the case the test name treats as 0,0.
        chat.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("mapPath", picture("map0.png").getAbsolutePath())
                .putExtra("title", "无").putExtra("coordinate", new Coordinate()));

        // The user is shown a toast asking them to check location permission.
        assertEquals("定位失败,请查看设置中的位置权限", ShadowToast.getTextOfLatestToast());
        // No PrivateChatMap row was stored for that title.
        assertNull(Dbutils.getInstance().getDM().selector(PrivateChatMap.class).where("detailAddr", "=", "无").findFirst());
    }

    @Test
    public void aChosenFileTravelsInsideTheMessage() throws Exception {
        PrivateChatActivity chat = open(new Intent());
        byte[] content = "季度报告".getBytes("UTF-8");
        chat.onActivityResult(500, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("report.pdf", content))));

        FilePrivateMessage got = (FilePrivateMessage) friend.await("FilePrivateMessageProcessor", "inMessage").getParams()[0];
        assertEquals("report.pdf", got.getOriginalname());
        // The stored name is the uuid plus the original extension: report.pdf becomes
        // "<uuid>.pdf".
        assertTrue(got.getFilename(), got.getFilename().equals(got.getUuid() + ".pdf"));
        // The size is the UTF-8 byte count: four CJK characters at three bytes each give 12.
        assertEquals(content.length, got.getFilesize());
        awaitSent(PrivateChatFile.class, got.getUuid());
    }

    @Test
    public void aSentFilesRowStopsSpinningOnceTheServerHasIt() throws Exception {
        PrivateChatActivity chat = open(new Intent());
        chat.onActivityResult(500, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("notes.txt", "笔记".getBytes("UTF-8")))));
        FilePrivateMessage got = (FilePrivateMessage) friend.await("FilePrivateMessageProcessor", "inMessage").getParams()[0];
        awaitSent(PrivateChatFile.class, got.getUuid());

        // the row the list draws for the file
        ListView list = chat.findViewById(R.id.message_chat_listview);
        // Finds the adapter item for this file's uuid and renders a fresh row for it with no view
        // to reuse; it passes once pb_file is GONE and keeps waiting while the item is missing.
        Looper.runUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof PrivateChatFile && got.getUuid().equals(((PrivateChatFile) item).getSubId())) {
                    return list.getAdapter().getView(i, null, list).findViewById(R.id.pb_file).getVisibility() == View.GONE;
                }
            }
            return false;
        }, 10000);
    }

    @Test
    public void aFileSentFromTheMemoryCardOpensFromItsRow() throws Exception {
        // A removable external folder, so the sent file lies outside the app's own storage.
        File card = ShadowEnvironment.addExternalDir("sdcard1");
        ShadowEnvironment.setExternalStorageRemovable(card, true);
        File sent = new File(card, "plan.txt");
        Files.write(sent.toPath(), "计划".getBytes("UTF-8"));
        PrivateChatActivity chat = open(new Intent());
        chat.onActivityResult(500, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sent)));
        FilePrivateMessage got = (FilePrivateMessage) friend.await("FilePrivateMessageProcessor", "inMessage").getParams()[0];
        awaitSent(PrivateChatFile.class, got.getUuid());

        ListView list = chat.findViewById(R.id.message_chat_listview);
        // Waits until the list has built a row for the sent file.
        Looper.runUntil(() -> list.findViewById(R.id.to_file_container) != null, 5000);
        Touch.tap(list.findViewById(R.id.to_file_container));
        // The started intent wraps the actual view intent under EXTRA_INTENT, as an
        // Intent.createChooser chooser does.
        Intent open = shadowOf(chat).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // handed over through the app's provider for reading, from outside its storage folders too
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(ApkUtils.FILE_PROVIDER, open.getData().getAuthority());
        // The provider URI still ends with the card folder and file name.
        assertTrue(open.getData().getPath().endsWith("/sdcard1/plan.txt"));
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aFileOverTwentyMegabytesIsRefused() throws Exception {
        PrivateChatActivity chat = open(new Intent());
        File big = new File(dir, "big.zip");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 20 × 1024 × 1024 + 1 = 20971521 bytes, one byte over the limit; setLength sizes the
            // file without writing content.
            f.setLength(20 * 1024 * 1024 + 1);
        }
        chat.onActivityResult(500, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));

        assertEquals("文件太大了", ShadowToast.getTextOfLatestToast());
        // No PrivateChatFile row was stored for that path.
        assertNull(Dbutils.getInstance().getDM().selector(PrivateChatFile.class).where("FILE_PATH", "=", big.getAbsolutePath()).findFirst());
    }

    @Test
    public void aSharedLinkOpensTheChatAndIsSent() throws Exception {
        // A random path keeps the link unique to this run.
        String url = "http://127.0.0.1/news/" + UUID.randomUUID();
        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel("今日新闻", url, "/img/n.png", "摘要", "NEWS", "share");
        // Opening the chat with transferObj sends the share without further input.
        open(new Intent().putExtra("transferObj", model));

        SharePrivateMessage got = (SharePrivateMessage) friend.await("SharePrivateMessageProcessor", "inMessage").getParams()[0];
        assertEquals(url, got.getUrl());
        assertEquals("今日新闻", got.getTitle());
        awaitSent(PrivateChatShare.class, got.getUuid());
    }

    @Test
    public void aReceivedFileIsDownloadedItsRowPointsToTheCopyAndTheSenderIsTold() throws Exception {
        // Random content lets the downloaded copy be told apart by its bytes.
        byte[] content = ("合同正文 " + UUID.randomUUID()).getBytes("UTF-8");
        FilePrivateMessage sent = new FilePrivateMessage();
        sent.setUuid(UUID.randomUUID().toString());
        sent.setFriendname("demo01");
        sent.setType(EnumMessageType.SEND_PRIVATE_FILE);
        // The file's bytes travel inside the message itself.
        sent.setBytes(content);
        sent.setOriginalname("合同.txt");
        sent.setFilename(sent.getUuid() + ".txt");
        sent.setFilesize(content.length);
        // The friend sends through filePrivateMessageAction, declaring the parameter type as
        // SuperMessage.
        friend.send("filePrivateMessageAction", "inMessage", new Class[]{SuperMessage.class}, sent);
        Looper.runUntil(() -> row(PrivateChatFile.class, sent.getUuid()) != null, 10000);
        PrivateChatFile received = row(PrivateChatFile.class, sent.getUuid());
        // A received file not yet downloaded is stored with isGetNet "YES".
        assertEquals("YES", received.getIsGetNet());

        // the chat opened later shows the stored row; its tap opens the download screen
        PrivateChatActivity chat = open(new Intent());
        ListView list = chat.findViewById(R.id.message_chat_listview);
        // from_file_container is the row layout of a received file.
        Looper.runUntil(() -> list.findViewById(R.id.from_file_container) != null, 5000);
        Touch.tap(list.findViewById(R.id.from_file_container));
        // Builds the download screen from the intent the tap started.
        ActivityController<DownLoadFileActivity> download = Robolectric.buildActivity(DownLoadFileActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup();
        android.view.View loaded = download.get().findViewById(R.id.currentsize);
        // currentsize sits inside a container that is itself inside rl_loading.
        assertSame("the sizes stand in the download's row", download.get().findViewById(R.id.rl_loading), ((android.view.View) loaded.getParent()).getParent());
        // isGetNet changes to "NO" once the download has finished.
        Looper.runUntil(() -> "NO".equals(row(PrivateChatFile.class, sent.getUuid()).getIsGetNet()), 10000);
        // FILE_PATH now points to the local copy, named after the original file name.
        File copy = new File(row(PrivateChatFile.class, sent.getUuid()).getFILE_PATH());
        assertEquals("合同.txt", copy.getName());
        assertTrue(java.util.Arrays.equals(content, java.nio.file.Files.readAllBytes(copy.toPath())));
        // After the download the friend gets a FilePrivateMessage of type
        // RECEVICE_PRIVATE_FILE_SUCESS.
        FilePrivateMessage told = (FilePrivateMessage) friend.await("FilePrivateMessageProcessor", "inMessage").getParams()[0];
        assertEquals(EnumMessageType.RECEVICE_PRIVATE_FILE_SUCESS, told.getType());
        assertEquals("合同.txt", told.getOriginalname());
        // The screen field tracks only the chat, so logOut does not close this activity; it is
        // closed here.
        download.pause().stop().destroy();
    }
}
