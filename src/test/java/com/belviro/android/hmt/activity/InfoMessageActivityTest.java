/*
 * Drives InfoMessageActivity under Robolectric against the HTTP server of StandInServers, which
 * setUp seeds with three messages. Each test builds the activity and waits in open until the list
 * holds those three rows, then acts on rows through helpers that skip header views, so an index
 * counts messages only. Server calls are checked through the request log; list state is checked
 * through the adapter. tearDown logs out, stops the servers and clears the application user, and
 * setUp logs in and seeds again before the next test.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.entity.InfoMessageList;
import com.belviro.android.news.activity.NewsCommentActivity;
import com.belviro.android.news.activity.NewsDetailActivity;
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

/**
 * News interaction messages are listed from showMsg; a tap marks the message read
 * (updateMsgRead) and opens the news detail, or the comment list once it has ten comments or more;
 * selected messages are deleted by id (delType 0) and "delete all" clears the list (delType 1).
 */
@RunWith(RobolectricTestRunner.class)
public class InfoMessageActivityTest {

    /**
     * Time limit passed to each Looper.runUntil wait in this class.
     */
    private static final long WAIT = 10000;

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // The seed ties the showMsg path to the "messages" array in data. That array holds ids 1
        // to 3 with infoIds 501 to 503 and comment totals 2, 12 and 0; the file is written as
        // UTF-8 so the Chinese titles keep their characters.
        File seed = File.createTempFile("hmt-infomsg", ".json");
        Files.write(seed.toPath(), ("{\"lists\": {\"/info/phone/showMsg.vhtm\": \"messages\"}, \"data\": {\"messages\": ["
                + message(1, 501, "赞了你的评论", 2) + "," + message(2, 502, "回复了你", 12) + ","
                + message(3, 503, "又赞了你", 0) + "]}}").getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    /**
     * Builds one message record as JSON text. Only id, infoId, title and comment total vary;
     * content and cmtId follow from id, so id 2 gives cmtId c2. Every record starts unread (ifread
     * 0), and the title is inserted without escaping, so it must not contain a quote.
     */
    private static String message(int id, long infoId, String title, int comments) {
        return "{\"id\": " + id + ", \"infoId\": " + infoId + ", \"title\": \"" + title + "\", \"content\": \"内容" + id
                + "\", \"tableType\": \"1\", \"cmtId\": \"c" + id + "\", \"behaviorType\": 2, \"ifread\": 0, \"cmtTotal\": "
                + comments + ", \"operTime\": \"2026-12-01\"}";
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    /**
     * Returns the last logged request whose second space-separated field equals path, or null if
     * none matches. Taking the last one matters because deleteMsg is requested twice in one test,
     * and the second check must see delType=1 rather than the first call.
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

    /**
     * Counts message rows as the adapter count minus header and footer views; with one header and
     * one footer, a count of 5 gives 3. It returns -1 while no adapter is set, so a runUntil
     * condition keeps waiting instead of throwing on a null adapter.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Like row, this shifts the index by the header count, so index 0 is always the first message
     * whatever headers the list has.
     */
    private static InfoMessageList.InfoMessage item(ListView list, int index) {
        return (InfoMessageList.InfoMessage) list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }

    /**
     * Builds a fresh row view (convertView null) from the adapter's current data, so it shows
     * changes such as the hidden new-dot without waiting for the list to redraw.
     */
    private static View row(ListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    /**
     * Waits until the first page has delivered all three seeded messages; every test relies on
     * this before indexing rows.
     */
    private static ListView open(InfoMessageActivity activity) throws Exception {
        ListView list = activity.findViewById(R.id.lv_messages);
        Looper.runUntil(() -> rows(list) == 3, WAIT);
        return list;
    }

    @Test
    public void tappingAMessageMarksItReadAndOpensItsNewsOrComments() throws Exception {
        InfoMessageActivity activity = Robolectric.buildActivity(InfoMessageActivity.class).setup().get();
        ListView list = open(activity);
        // The position passed is the adapter position, header count plus index, which is what the
        // item click listener receives.
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("501", detail.getStringExtra("infoId"));
        // The read mark is applied locally at once: the item and a freshly built row show it
        // before the updateMsgRead request is awaited below.
        assertEquals(1, item(list, 0).getIfread());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_new_dot).getVisibility());
        Looper.runUntil(() -> request("/info/phone/updateMsgRead.vhtm") != null, WAIT);
        assertTrue(request("/info/phone/updateMsgRead.vhtm").contains("infoId=501"));

        // The second message has 12 comments, ten or more, so the tap opens NewsCommentActivity
        // with its cmtId c2 instead of the news detail.
        list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 0);
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("c2", comments.getStringExtra("commitId"));
    }

    @Test
    public void selectedMessagesAreDeletedByIdAndDeleteAllEmptiesTheList() throws Exception {
        InfoMessageActivity activity = Robolectric.buildActivity(InfoMessageActivity.class).setup().get();
        ListView list = open(activity);
        assertEquals("the select bars show only in select mode", View.GONE, activity.findViewById(R.id.rl_select_top).getVisibility());
        // Calls the long-click listener directly; a long press on the first row enters select
        // mode, showing the bottom bar, and selects message id 1.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), list.getHeaderViewsCount(), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_select_bottom).getVisibility());
        // In select mode a tap toggles selection instead of opening news, so message id 3 joins
        // the selection and no activity starts.
        list.performItemClick(row(list, 2), list.getHeaderViewsCount() + 2, 0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Deleting sends the selected ids joined by a colon, here ids=1:3, with delType=0, and
        // leaves only message id 2 in the list.
        activity.findViewById(R.id.image_delete).performClick();
        Looper.runUntil(() -> rows(list) == 1, WAIT);
        String delete = request("/info/phone/deleteMsg.vhtm");
        assertTrue(delete, delete.contains("ids=1:3") && delete.contains("delType=0"));
        assertEquals("回复了你", item(list, 0).getTitle());

        // Delete all asks for confirmation first; only the dialog's positive button sends
        // delType=1 and empties the list.
        activity.findViewById(R.id.tv_delete_all).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looper.runUntil(() -> rows(list) == 0, WAIT);
        assertTrue(request("/info/phone/deleteMsg.vhtm").contains("delType=1"));
    }

    @Test
    public void aLongPressOnTheLoadMoreFooterSelectsNothing() throws Exception {
        InfoMessageActivity activity = Robolectric.buildActivity(InfoMessageActivity.class).setup().get();
        ListView list = open(activity);
        // The footer sits right after the three message rows, at adapter position header count
        // plus 3.
        int footer = list.getHeaderViewsCount() + rows(list);
        // A long press on the footer must not enter select mode, so the bottom bar stays hidden.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(footer, null, list), footer, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_select_bottom).getVisibility());
    }
}
