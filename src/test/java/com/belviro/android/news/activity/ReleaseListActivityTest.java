/*
 * Tests ReleaseListActivity and ReleaseListSearchActivity against a local HTTP server. setUp seeds
 * two articles, 201 and 202, in channel 1 as the answer to the list request path. It logs the user
 * in directly on MyApplication with a ticket the server issues for that user. Most tests begin
 * with open, which waits for both rows and then makes the ListView create its row views so
 * getChildAt and item clicks work. Assertions count POST lines in the server's request log,
 * matched by path and by substrings of the line.
 */
package com.belviro.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.news.entity.HotNewsSearchVo;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My published articles (ReleaseListActivity): the list per channel, deleting the
 * selected ones or the whole channel and searching them (ReleaseListSearchActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseListActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        File seed = File.createTempFile("news-mine", ".json");
        // 服务器上已有的我的两篇资讯（频道 1）
        Files.write(seed.toPath(), ("{\"data\": {\"mine\": [{\"id\": \"201\", \"type\": \"1\", \"title\": \"我发布的第一篇资讯标题\"},"
                + " {\"id\": \"202\", \"type\": \"1\", \"title\": \"我发布的第二篇资讯标题\"}]},"
                + " \"lists\": {\"/release/phone/phoneInfoListIOS.vhtm\": \"mine\"}}").getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
        // The user id, login flag and ticket are set directly on the application singleton rather
        // than through a login request.
        UserInfo user = new UserInfo();
        user.setUserid("demo01");
        MyApplication.instance.hmtUser = user;
        MyApplication.instance.isLogin = true;
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /**
     * Counts POST lines for the path that also contain every given part; with no parts it counts
     * all requests to the path.
     */
    private static int requests(String path, String... parts) {
        int n = 0;
        for (String line : StandInServers.http().getRequestLog()) {
            boolean all = line.startsWith("POST " + path + " ");
            for (String part : parts) {
                all &= line.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    private static ReleaseListActivity open() throws Exception {
        ReleaseListActivity activity = Robolectric.buildActivity(ReleaseListActivity.class).setup().get();
        // Waits for exactly the two seeded rows. populateItems then lays out the child views,
        // which a ListView under Robolectric does not do by itself.
        Looper.runUntil(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getCount() == 2, 10000);
        shadowOf(list(activity)).populateItems();
        return activity;
    }

    private static ListView list(ReleaseListActivity activity) {
        return (ListView) ((com.jingchen.pulltorefresh.PullToRefreshLayout) activity.findViewById(R.id.regesit_lv)).getPullableView();
    }

    @Test
    public void myArticlesAreListedPerChannel() throws Exception {
        ReleaseListActivity activity = open();
        // The first load asks for channel 1, page 1, nine rows a page.
        assertEquals(1, requests("/release/phone/phoneInfoListIOS.vhtm", "type=1", "pageSize=9", "currentPage=1"));
        // demo01 writes for no 闻道 team: no 闻道聚焦 tab
        assertFalse(activity.findViewById(R.id.rb_hmfocusing).isShown());
        // The rb_cppc tab reloads with type 3, which has no seeded rows, so the list empties.
        activity.findViewById(R.id.rb_cppc).performClick();
        // 频道 3 里没有我的资讯
        Looper.runUntil(() -> requests("/release/phone/phoneInfoListIOS.vhtm", "type=3", "currentPage=1") == 1
                && list(activity).getAdapter().getCount() == 0, 10000);
    }

    @Test
    public void theSortArrowPutsTheOldestFirstAndBackAgain() throws Exception {
        // This test also logs in through ImApp; the finally block logs out even if an assertion
        // fails.
        ImApp.logIn("demo01", "demo123");
        try {
            ReleaseListActivity activity = open();
            // Article 201 comes first at the start. The arrow sends orderType=1 and the list then
            // starts with 202, and a second tap brings 201 back to the top.
            assertEquals("我发布的第一篇资讯标题", ((HotNewsSearchVo) list(activity).getAdapter().getItem(0)).getTitle());
            activity.findViewById(R.id.arrange).performClick();
            Looper.runUntil(() -> requests("/release/phone/phoneInfoListIOS.vhtm", "orderType=1") == 1, 10000);
            Looper.runUntil(() -> "我发布的第二篇资讯标题".equals(((HotNewsSearchVo) list(activity).getAdapter().getItem(0)).getTitle()), 10000);
            activity.findViewById(R.id.arrange).performClick();
            Looper.runUntil(() -> "我发布的第一篇资讯标题".equals(((HotNewsSearchVo) list(activity).getAdapter().getItem(0)).getTitle()), 10000);
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void aLongPressSelectsArticlesToDelete() throws Exception {
        ReleaseListActivity activity = open();
        ListView list = list(activity);
        View first = list.getChildAt(0);
        // The long press starts selection with row 0 already selected.
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        // 再点一下取消选中：什么都没选时不删
        list.performItemClick(first, 0, 0);
        Touch.tap(activity.findViewById(R.id.image_delete));
        assertEquals("未选中任何信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/release/phone/deleteIOS.vhtm"));

        // Selecting row 1, article 202, and tapping the 删除所选 icon sends one delete for type 1
        // whose ids are "202,".
        list.performItemClick(list.getChildAt(1), 1, 0);
        // the word on the icon, not 删除 (which deletes all)
        java.util.ArrayList<View> chosen = new java.util.ArrayList<>();
        // The icon is found by its text anywhere in the window's view tree.
        activity.getWindow().getDecorView().findViewsWithText(chosen, "删除所选", View.FIND_VIEWS_WITH_TEXT);
        Touch.tap(chosen.get(0));
        Looper.runUntil(() -> requests("/release/phone/deleteIOS.vhtm", "type=1") == 1, 10000);
        assertEquals(1, requests("/release/phone/deleteIOS.vhtm", "ids=202,"));
        // 再打开时删掉的那篇不再回来
        ListView again = reopened();
        assertEquals(1, again.getAdapter().getCount());
        assertEquals("我发布的第一篇资讯标题", ((HotNewsSearchVo) again.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void deletingAllEmptiesTheChannelForGood() throws Exception {
        ReleaseListActivity activity = open();
        // Delete-all asks for confirmation first, and its positive button confirms.
        activity.findViewById(R.id.tv_delete_all).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Looper.runUntil(() -> list(activity).getAdapter().getCount() == 0, 10000);
        // A reopened list is empty too, so the rows were removed on the server and not only from
        // the adapter.
        assertEquals(0, reopened().getAdapter().getCount());
    }

    @Test
    public void theListOpenedAfterPublishingShowsTheChannelAndClassOfTheArticle() throws Exception {
        // as the article form opens it after publishing to 街谈巷议, class 7
        Intent published = new Intent(MyApplication.instance, ReleaseListActivity.class)
                .putExtra("type", 3).putExtra("classify", 7).putExtra("classifyName", "交通");
        ReleaseListActivity activity = Robolectric.buildActivity(ReleaseListActivity.class, published).setup().get();
        Looper.runUntil(() -> requests("/release/phone/phoneInfoListIOS.vhtm", "type=3") > 0, 10000);
        assertEquals(1, requests("/release/phone/phoneInfoListIOS.vhtm", "type=3", "classId=7", "pageSize=9", "currentPage=1"));
        assertEquals("交通", ((android.widget.TextView) activity.findViewById(R.id.select_calssfy)).getText().toString());
    }

    /** 我的发布再打开一次，等列表读回 */
    private static ListView reopened() throws Exception {
        // Unlike open, this waits only for an adapter, because the expected row count differs
        // between tests.
        ReleaseListActivity activity = Robolectric.buildActivity(ReleaseListActivity.class).setup().get();
        Looper.runUntil(() -> list(activity).getAdapter() != null, 10000);
        return list(activity);
    }

    @Test
    public void searchingMyArticlesAsksTheOldBackEndForTheChannelAndTitle() throws Exception {
        ReleaseListActivity activity = open();
        // The search icon starts the search screen for a result, and the test builds that screen
        // from the same intent.
        activity.findViewById(R.id.img_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ReleaseListSearchActivity.class.getName(), search.getComponent().getClassName());

        ReleaseListSearchActivity searching = Robolectric.buildActivity(ReleaseListSearchActivity.class, search).setup().get();
        ((EditText) searching.findViewById(R.id.ed_search)).setText("运动会");
        searching.findViewById(R.id.bt_search).performClick();
        ListView found = (ListView) ((com.jingchen.pulltorefresh.PullToRefreshLayout) searching.findViewById(R.id.regesit_lv)).getPullableView();
        Looper.runUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1, 10000);
        // Search goes to /news/backstage/adminNewsList.do, not the release path, with the title
        // words, channel 1 and page 1.
        assertEquals(1, requests("/news/backstage/adminNewsList.do", "title=运动会", "type=1", "currentPage=1"));
        // the search field stays for another search
        assertTrue(searching.findViewById(R.id.ed_search).isShown());

        // 长按选中找到的这篇，点底栏的删除
        shadowOf(found).populateItems();
        found.getOnItemLongClickListener().onItemLongClick(found, found.getChildAt(0), 0, 0);
        Touch.tap(searching.findViewById(R.id.image_delete));
        // The search screen deletes through removeNews.do with the found row's id 101 and the
        // channel type.
        Looper.runUntil(() -> requests("/news/backstage/removeNews.do", "ids=101,", "type=1") == 1, 10000);
    }

    /** searches the given words by the keyboard's search key and waits for the given number of rows */
    private static ListView searched(ReleaseListSearchActivity searching, String words, int rows) throws Exception {
        ((EditText) searching.findViewById(R.id.ed_search)).setText(words);
        // the keyboard's search key: its action comes without a key event
        ((EditText) searching.findViewById(R.id.ed_search)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Waits for the exact row count the caller expects, then lays out the rows so they can be
        // clicked.
        ListView found = (ListView) ((com.jingchen.pulltorefresh.PullToRefreshLayout) searching.findViewById(R.id.regesit_lv)).getPullableView();
        Looper.runUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == rows, 10000);
        shadowOf(found).populateItems();
        return found;
    }

    /** the search screen as 我的发布 opens it */
    private static ReleaseListSearchActivity searchScreen() throws Exception {
        // Going through the list screen means the search intent carries what the list puts in it,
        // which is why the searches below send type=1.
        ReleaseListActivity activity = open();
        activity.findViewById(R.id.img_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ReleaseListSearchActivity.class, search).setup().get();
    }

    @Test
    public void theKeyboardsSearchKeySearchesMyArticles() throws Exception {
        // The keyboard's search key sends the same request as the search button.
        searched(searchScreen(), "运动会", 1);
        assertEquals(1, requests("/news/backstage/adminNewsList.do", "title=运动会", "type=1", "currentPage=1"));
    }

    @Test
    public void aRowUncheckedAfterSelectAllIsNotDeleted() throws Exception {
        ReleaseListSearchActivity searching = searchScreen();
        // "运" finds two rows. The long press starts selection, select-all checks both, and the
        // click on row 1 unchecks it, leaving only row 0 checked.
        ListView found = searched(searching, "运", 2);
        found.getOnItemLongClickListener().onItemLongClick(found, found.getChildAt(0), 0, 0);
        searching.findViewById(R.id.tv_all_select).performClick();
        shadowOf(found).populateItems();
        found.performItemClick(found.getChildAt(1), 1, 1);
        // read before the delete, whose answer drops the checked row from the list
        String checked = ((HotNewsSearchVo) found.getAdapter().getItem(0)).getInforId().toString();
        Touch.tap(searching.findViewById(R.id.image_delete));
        // Only the still-checked row's id reaches removeNews.do, and removeAll.do is never called,
        // so unchecking after select-all does not fall back to deleting everything.
        Looper.runUntil(() -> requests("/news/backstage/removeNews.do", "ids=" + checked + ",", "type=1") == 1, 10000);
        assertEquals(0, requests("/news/backstage/removeAll.do"));
    }
}
