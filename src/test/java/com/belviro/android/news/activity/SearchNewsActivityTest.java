/*
 * Tests news search by keyword and by category against the servers StandInServers starts; setUp
 * seeds two categories for getInfoClass.vhtm, sets an area and empties both search-history tables,
 * so every test starts with no history. Requests are checked by scanning the server's request log.
 * History is checked by reading SearchNewsHistory rows from the database. Results are checked by
 * walking the view tree for ListViews whose adapter items are InfoItemObj1, ClassfyEntity or Node.
 * open gives the activity an action-bar theme before setup.
 */
package com.belviro.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.DateUtils;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.mall.activity.ShopCouponActivityTest;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.news.entity.ClassfyEntity;
import com.belviro.android.news.entity.InfoItemObj1;
import com.belviro.android.news.entity.Node;
import com.belviro.android.news.entity.SearchClassfyHistory;
import com.belviro.android.news.entity.SearchNewsHistory;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * News search (SearchNewsActivity): keyword search with its history and browsing by
 * category up to the results screen SearchNewsClassfyActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchNewsActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // The seed goes through a temporary file because loadSeed takes a file; its "lists" entry
        // points getInfoClass.vhtm at the "categories" data, which holds the ids 11 and 12 that
        // the category test picks from.
        File seed = File.createTempFile("news-search", ".json");
        // the article categories the back office set
        Files.write(seed.toPath(), ("{\"lists\": {\"/release/phone/getInfoClass.vhtm\": \"categories\"}, \"data\": {\"categories\": "
                + "[{\"id\": 11, \"name\": \"时政\"}, {\"id\": 12, \"name\": \"民生\"}]}}").getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
        AreaEntity area = new AreaEntity();
        area.setLayer("330106");
        area.setName("西湖区");
        // Search requests carry this layer as kqLayer=330106, as the tests check.
        MyApplication.instance.setAreaEntity(area);
        Dbutils.getInstance().getDM().delete(SearchNewsHistory.class);
        // Emptying both tables means history() sees only this test's searches, and findFirst in
        // the category test gets the row that test saved.
        Dbutils.getInstance().getDM().delete(SearchClassfyHistory.class);
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    /**
     * The screen hides its action bar (getSupportActionBar().hide()), which the app's AppTheme
     * (NoActionBar) does not have; until the theme has one, the screen gets an action-bar theme.
     */
    private static SearchNewsActivity open() {
        ActivityController<SearchNewsActivity> controller = Robolectric.buildActivity(SearchNewsActivity.class);
        // The theme is set on the built but not yet created activity, because setup() is what
        // creates its views.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        return controller.setup().get();
    }

    /**
     * Counts POST lines for exactly this path, since the trailing space stops a longer path from
     * matching, that also contain every given part; with no parts, every POST to the path counts.
     */
    private static int requests(String path, String... parts) {
        int n = 0;
        for (String line : StandInServers.http().getRequestLog()) {
            // all starts true only for a matching path and is then ANDed with each part, so a
            // single missing part excludes the line.
            boolean all = line.startsWith("POST " + path + " ");
            for (String part : parts) {
                all &= line.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    private static List<String> history() throws Exception {
        List<String> list = new ArrayList<>();
        // A null from findAll is treated as no history, giving an empty list.
        List<SearchNewsHistory> all = Dbutils.getInstance().getDM().findAll(SearchNewsHistory.class);
        if (all != null) {
            for (SearchNewsHistory h : all) {
                list.add(h.getSearchStr());
            }
        }
        return list;
    }

    private static void search(SearchNewsActivity activity, String text) {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(text, false);
        // setQuery is called with submit false, so only the tv_search tap starts the search.
        activity.findViewById(R.id.tv_search).performClick();
    }

    @Test
    public void aKeywordSearchShowsTheMatchingNewsAndIsRemembered() throws Exception {
        SearchNewsActivity activity = open();
        // of the stand-in's three news, one has 运动会 in it
        search(activity, "运动会");
        // Waits until the result list shows exactly the one matching title, with nothing else.
        Looper.runUntil(() -> "[西湖区举办社区运动会]".equals(results(activity).toString()), 10000);
        // Exactly one request: type 1, the first page, 14 per page, in the area set in setUp.
        assertEquals(1, requests("/search/searchJsonMb.vhtm", "type=1", "pageNo=1", "PageSize=14", "kqLayer=330106"));
        assertEquals("[运动会]", history().toString());
        // its row tells when it was published (seeded pubDate 1796086800000) as the app words a time
        View row = (View) ShopCouponActivityTest.word(activity.findViewById(R.id.fl_content), "西湖区举办社区运动会").getParent();
        // The expected text is built with DateUtils.fromToday, so the check holds on whatever day
        // the test runs.
        assertEquals(DateUtils.fromToday(new java.util.Date(1796086800000L)), ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

        search(activity, "");
        // An empty query sends nothing and shows a toast instead.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHistoryKeepsTheFiveNewestSearches() throws Exception {
        SearchNewsActivity activity = open();
        // Seven searches with a2 repeated, and the clock advanced 1000 ms between them; the five
        // kept are a2 to a6, because the repeated a2 adds no second entry and a1, the oldest, is
        // dropped.
        for (String text : new String[] {"a1", "a2", "a3", "a4", "a5", "a6", "a2"}) {
            search(activity, text);
            Looper.advance(1000);
        }
        List<String> kept = history();
        assertEquals(kept.toString(), 5, kept.size());
        assertTrue(kept.toString(), !kept.contains("a1") && kept.contains("a2") && kept.contains("a6"));

        // touching the search field (its magnifier opens it) lays 热门分类 and 搜索历史 over the results, on a background of their own
        Touch.tap(activity.findViewById(android.support.v7.appcompat.R.id.search_button));
        View sheet = activity.findViewById(R.id.lv_history);
        // Climbs from lv_history up to the child of fl_content that holds it, which is the sheet
        // laid over the results.
        while (sheet.getParent() != activity.findViewById(R.id.fl_content)) {
            sheet = (View) sheet.getParent();
        }
        // An opaque ColorDrawable (alpha 255) keeps the results underneath from showing through.
        assertTrue(sheet.getBackground() instanceof ColorDrawable && ((ColorDrawable) sheet.getBackground()).getAlpha() == 255);
        // both rows of the eight 热门分类, the newest and the oldest search and 清空搜索历史 are within reach; the oldest searches again
        for (String word : new String[] {"社会", "美食", "a2", "a3", "清空搜索历史"}) {
            // Each word is looked up inside the sheet and tapped, so a word out of reach fails the
            // test here.
            Touch.tap(ShopCouponActivityTest.word(sheet, word));
        }
        // a3 was searched once in the loop and once more by tapping it in the history, so two
        // requests carry keyWord=a3.
        Looper.runUntil(() -> requests("/search/searchJsonMb.vhtm", "keyWord=a3") == 2, 10000);
    }

    @Test
    public void aChannelThenASubcategoryOpensItsResultsAndIsRemembered() throws Exception {
        SearchNewsActivity activity = open();
        ListView channels = activity.findViewById(R.id.lv_classfy);
        // The channel's position is looked up by its title instead of being assumed.
        int at = positionOf(channels.getAdapter(), "鸡犬相闻");
        channels.performItemClick(null, at, 0);
        // Picking the channel fetches the category list exactly once.
        Looper.runUntil(() -> requests("/release/phone/getInfoClass.vhtm") == 1, 10000);

        // The second-level list is added to fl_content only after the response arrives, so the
        // test polls until it exists.
        Looper.runUntil(() -> subcategories(activity) != null, 10000);
        ListView subs = subcategories(activity);
        subs.performItemClick(null, positionOf(subs.getAdapter(), "民生"), 0);
        // The results screen receives the channel as fiClassfyEntity (id 1) and the subcategory as
        // scClassfyEntity (id 12), and the pair is saved as category history with string ids.
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchNewsClassfyActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(1, ((ClassfyEntity) results.getSerializableExtra("fiClassfyEntity")).getId());
        assertEquals(12, ((Node) results.getSerializableExtra("scClassfyEntity")).getId());
        SearchClassfyHistory saved = Dbutils.getInstance().getDM().findFirst(SearchClassfyHistory.class);
        assertEquals("1", saved.getChanelId());
        assertEquals("12", saved.getCateId());
    }

    @Test
    public void aSubcategorysResultsComeFromTheSearchServer() throws Exception {
        // Builds the same extras the channel screen sends, so the results screen can be opened
        // directly.
        ClassfyEntity channel = new ClassfyEntity();
        channel.setId(1);
        channel.setTitle("鸡犬相闻");
        Node sub = new Node();
        sub.setId(12);
        sub.setName("民生");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchNewsClassfyActivity.class)
                .putExtra("fiClassfyEntity", channel).putExtra("scClassfyEntity", sub);
        SearchNewsClassfyActivity activity = Robolectric.buildActivity(SearchNewsClassfyActivity.class, intent).setup().get();
        // The results come from a single search request filtered by channel 1, category 12 and the
        // set area.
        Looper.runUntil(() -> requests("/search/searchJsonMb.vhtm", "chanelId=1", "cateId=12", "pageNo=1",
                "kqLayer=330106") == 1, 10000);
        // only the news of 民生 (seeded 101 and 102; 103 is 时政)
        Looper.runUntil(() -> !titles(activity.getWindow().getDecorView()).isEmpty(), 10000);
        // The list comparison is ordered, so the two titles must appear in this order.
        assertEquals(java.util.Arrays.asList("西湖区举办社区运动会", "地铁新线路开始试运行"), titles(activity.getWindow().getDecorView()));
    }

    /** 搜索结果的标题：fl_content 里列出 InfoItemObj1 的那个列表 */
    private static List<String> results(SearchNewsActivity activity) {
        return titles(activity.findViewById(R.id.fl_content));
    }

    /**
     * Gathers every ListView under root in depth-first order and keeps only InfoItemObj1 titles,
     * so category lists in the same tree add nothing.
     */
    private static List<String> titles(android.view.View root) {
        List<ListView> lists = new ArrayList<>();
        collect(root, lists);
        List<String> titles = new ArrayList<>();
        for (ListView list : lists) {
            // The adapter null check sits in the loop condition, so a list without an adapter
            // contributes nothing.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof InfoItemObj1) {
                    titles.add(((InfoItemObj1) list.getAdapter().getItem(i)).getTitle());
                }
            }
        }
        return titles;
    }

    /** 第二级列表：fl_content 里后加的那个列表，列出的是 Node */
    private static ListView subcategories(SearchNewsActivity activity) {
        List<ListView> lists = new ArrayList<>();
        collect(activity.findViewById(R.id.fl_content), lists);
        for (ListView list : lists) {
            // The list holding 民生 is taken to be the second-level list; the method returns null
            // until that list appears, which runUntil keeps polling for.
            if (list.getAdapter() != null && positionOf(list.getAdapter(), "民生") >= 0) {
                return list;
            }
        }
        return null;
    }

    /**
     * Visits a view before its children, recursing through every ViewGroup, including a ListView's
     * own rows.
     */
    private static void collect(android.view.View view, List<ListView> into) {
        if (view instanceof ListView) {
            into.add((ListView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static int positionOf(ListAdapter adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // && binds tighter than ||, so each instanceof guards its own cast: a ClassfyEntity is
            // matched by title and a Node by name; -1 means no match.
            if (item instanceof ClassfyEntity && title.equals(((ClassfyEntity) item).getTitle())
                    || item instanceof Node && title.equals(((Node) item).getName())) {
                return i;
            }
        }
        return -1;
    }
}
