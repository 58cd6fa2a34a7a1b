/*
 * Opens a colleague's log in DailyDetailActivity and checks what it shows and what it sends. setUp
 * has demo02 write a log through the write-log test's helper and then signs in as demo01, so
 * demo01 views someone else's log as a receiver. open() waits until the log's finished-work text
 * appears, which marks the detail as loaded. The tests then check the find request, the header and
 * texts, a posted comment and the reloaded list, paging past a full page of comments, a failed
 * send, and the chat icon.
 */
package com.belviro.android.oa.activity;

import static com.belviro.android.oa.activity.BankCardActivitiesTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * A colleague's log: its detail, its comments, adding one as a receiver, and the chat icon.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyDetailActivityTest {

    /**
     * The server's id for the log, parsed from the string writeLog returns and passed to the
     * activity as its ID extra.
     */
    private int log;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // a colleague's weekly report to me
        log = Integer.parseInt(WriteDailyActivityTest.writeLog("demo02", "完成了首页改版"));
        // Signing in comes after writing because writeLog runs as demo02, while the detail is
        // viewed as demo01.
        WriteDailyActivityTest.signIn("demo01");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    private DailyDetailActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyDetailActivity.class)
                .putExtra(DailyDetailActivity.TYPE, DailyDetailActivity.Type_THEIRLOG).putExtra(DailyDetailActivity.ID, log)
                .putExtra(DailyDetailActivity.WORK_TYPE, 1).putExtra(DailyDetailActivity.LOGID_OR_COMMID, DailyDetailActivity.LOGID);
        DailyDetailActivity activity = Robolectric.buildActivity(DailyDetailActivity.class, intent).setup().get();
        Looper.runUntil(() -> "完成了首页改版".equals(((TextView) activity.findViewById(R.id.tv_today_finish)).getText().toString()), 10000);
        return activity;
    }

    @Test
    public void theLogShowsItsAuthorTextsAndReceiversAndAReceiverMayComment() throws Exception {
        DailyDetailActivity activity = open();
        assertTrue(request("/oa/recorder/findRecorder.do").contains("id=" + log));
        assertEquals("周报详情", ((TextView) activity.findViewById(R.id.top_tv)).getText().toString());
        // the title stands in the back's row
        assertTrue(activity.findViewById(R.id.top_tv).getTop() < activity.findViewById(R.id.ly_back).getBottom());
        assertEquals("演示用户二", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("需要测试", ((TextView) activity.findViewById(R.id.tv_need_help)).getText().toString());
        // a colleague's log has no 已汇报给 row (that of my own logs)
        assertFalse(activity.findViewById(R.id.tv_send_name).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_comment).getVisibility());
        // the first page of comments is in (as a user sees the list) before he writes one
        Looper.runUntil(() -> ReflectionHelpers.getField(activity, "comments") != null, 10000);
        String asked = request("/oa/recorder/getComments.do");
        assertTrue(asked, asked.contains("workId=" + log) && asked.contains("currentPage=1") && asked.contains("pageSize=15"));

        EditText comment = activity.findViewById(R.id.et_comment);
        comment.setText("写得好");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_send).getVisibility());
        activity.findViewById(R.id.btn_send).performClick();
        // The comment is read from the second record kept under /oa/recorder. The emptied box
        // shows the send succeeded.
        Looper.runUntil(() -> StandInServers.http().getRecords("/oa/recorder").size() == 2, 10000);
        List<Map<String, String>> sent = StandInServers.http().getRecords("/oa/recorder");
        assertEquals(String.valueOf(log), sent.get(1).get("workId"));
        assertEquals("写得好", sent.get(1).get("workComment"));
        assertEquals("", comment.getText().toString());

        // The list is read again and now holds the new comment.
        RecyclerView comments = activity.findViewById(R.id.rv_comment);
        // The same forced-layout search as the company chart's row helper. The log's head row has
        // no comment content view, so null views are skipped.
        Looper.runUntil(() -> {
            comments.measure(0, 0);
            comments.layout(0, 0, 480, 1600);
            for (int i = 0; i < comments.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = comments.findViewHolderForAdapterPosition(i);
                View content = holder == null ? null : holder.itemView.findViewById(R.id.tv_comment_content);
                if (content != null && "写得好".equals(((TextView) content).getText().toString())) {
                    return true;
                }
            }
            return false;
        }, 10000);
        // the log's own comments only (after the log's head row), each under its writer's name
        assertEquals(2, comments.getAdapter().getItemCount());
        assertEquals("演示用户一", ((TextView) comments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_comment_name)).getText().toString());
    }

    @Test
    public void scrollingToTheEndOfAFullPageOfCommentsAddsNoneTwice() throws Exception {
        DailyDetailActivity activity = open();
        Looper.runUntil(() -> ReflectionHelpers.getField(activity, "comments") != null, 10000);
        RecyclerView comments = activity.findViewById(R.id.rv_comment);
        EditText comment = activity.findViewById(R.id.et_comment);
        // Each send is waited for before the next. After comment i there are i + 1 rows (the head
        // row plus i comments), so fifteen sends end with 16 rows.
        for (int i = 1; i <= 15; i++) {
            comment.setText("评论" + i);
            activity.findViewById(R.id.btn_send).performClick();
            int rows = i + 1;
            Looper.runUntil(() -> comments.getAdapter().getItemCount() == rows, 10000);
        }
        // the page of fifteen is full, so scrolling to its end asks for page 2, which holds nothing more
        comments.measure(0, 0);
        // A 20000-pixel layout holds all 16 rows, so the end of the list is in view. Dispatching
        // the idle scroll state by reflection then triggers the load of the next page.
        comments.layout(0, 0, 480, 20000);
        ReflectionHelpers.callInstanceMethod(comments, "dispatchOnScrollStateChanged",
                ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        // Page 2 holds nothing, so the comments field becomes an empty list. The count staying at
        // 16 shows no comment was appended a second time.
        Looper.runUntil(() -> ((List<?>) ReflectionHelpers.getField(activity, "comments")).isEmpty(), 10000);
        assertTrue(request("/oa/recorder/getComments.do").contains("currentPage=2"));
        assertEquals(16, comments.getAdapter().getItemCount());
    }

    @Test
    public void aCommentThatCannotBeSentStaysInTheBox() throws Exception {
        DailyDetailActivity activity = open();
        Looper.runUntil(() -> ReflectionHelpers.getField(activity, "comments") != null, 10000);
        // the server goes away before the comment is sent
        StandInServers.stop();
        EditText comment = activity.findViewById(R.id.et_comment);
        comment.setText("写得好");
        activity.findViewById(R.id.btn_send).performClick();
        Looper.runUntil(() -> "评论发送失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("写得好", comment.getText().toString());
    }

    @Test
    public void theChatIconOpensAPrivateChatWithTheAuthor() throws Exception {
        DailyDetailActivity activity = open();
        // The chat icon starts PrivateChatActivity with a contactPerson extra, just as the chart's
        // contacts mode does.
        Touch.tap(activity.findViewById(R.id.iv_msg));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertTrue(chat.getComponent().getClassName().endsWith(".PrivateChatActivity"));
        assertTrue(chat.hasExtra("contactPerson"));
    }
}
