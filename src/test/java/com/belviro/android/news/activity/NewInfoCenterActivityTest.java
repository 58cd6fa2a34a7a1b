package com.belviro.android.news.activity;

import static com.belviro.android.news.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.InfoMessageActivity;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.common.util.Const;
import com.belviro.android.common.util.DateUtils;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.news.fragment.FascinatingFragment;
import com.belviro.android.news.fragment.NewInfoFragment;
import com.belviro.android.news.helper.NewInfoOrderPopHelper;
import com.belviro.stubs.server.StandInServers;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.belviro.tools.Client;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The news centre NewInfoCenterActivity: browsing the channels, the sort order,
 * changing the news area, the ad rows, the list footer, the more
 * menu, the picture wall, sharing a row, the top banner
 * and the way to search.
 */
@RunWith(RobolectricTestRunner.class)
public class NewInfoCenterActivityTest {

    /**
     * the ads placed in this area and in another one, the back office's banners (the headlines are seed.json's news), and
     * the picture wall's (channel 4) news here, in a place here and in another area, with another channel's here
     */
    private static final String HEADLINES = "{\"lists\": {\"/info/phone/topLineAdList.vhtm\": \"ads\", \"/info/phone/topLunboImg.vhtm\": \"banners\","
            + " \"/info/phone/phoneInfoList.vhtm\": \"wall\"}, \"data\": {\"wall\": [{\"infoId\": 1, \"tabtype\": \"4\", \"kqLayer\": \"330106\", \"title\": \"一\"},"
            + " {\"infoId\": 2, \"tabtype\": \"4\", \"kqLayer\": \"33010601\", \"title\": \"二\"},"
            + " {\"infoId\": 3, \"tabtype\": \"4\", \"kqLayer\": \"440106\", \"title\": \"别处\"}, {\"infoId\": 4, \"tabtype\": \"1\", \"kqLayer\": \"330106\", \"title\": \"热点\"}],"
            + " \"ads\": [{\"id\": 9, \"type\": 1, \"title\": \"广告\", \"link\": \"\", \"kqLayer\": \"330106\"},"
            + " {\"id\": 8, \"type\": 1, \"title\": \"别处的广告\", \"link\": \"\", \"kqLayer\": \"440106\"}],"
            + " \"banners\": [{\"id\": 1, \"image\": \"/img/b1.png\", \"title\": \"一\"},"
            + " {\"id\": 2, \"image\": \"/img/b2.png\", \"title\": \"二\"}, {\"id\": 3, \"image\": \"/img/b3.png\", \"title\": \"三\"}]}}";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // The seed goes through a temp file because loadSeed takes a File, and the servers must
        // already be started when it is loaded.
        File seed = File.createTempFile("news-centre", ".json");
        Files.write(seed.toPath(), HEADLINES.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
        AreaEntity area = new AreaEntity();
        area.setLayer("330106");
        area.setName("西湖区");
        // Every kqLayer=330106 expected below and the 西湖区 label come from this area, so tests that
        // pick another area start from these values.
        MyApplication.instance.setAreaEntity(area);
        // orderTypeNow is static, so without this reset a sort picked in an earlier test would
        // change the orderType=3 that the first request is expected to carry.
        NewInfoOrderPopHelper.orderTypeNow = 3;
    }

    @After
    public void tearDown() throws Exception {
        // the servers stop first, the user still set: they close every session, that of a refused login too
        Client.INSTANCE.setSelftExit(true);
        StandInServers.stop();
        MyApplication.instance.clearAll();
        ImApp.logOut();
        NewInfoOrderPopHelper.orderTypeNow = 3;
    }

    /**
     * Counts log lines that are POSTs to exactly this path and contain every fragment in parts.
     * The trailing space keeps /a from matching /ab. With no parts, every POST to the path counts.
     * For example, with parts "kqLayer=330106" and "orderType=3", a line holding only the first
     * adds 0.
     */
    private static int listRequests(String path, String... parts) {
        int n = 0;
        for (String line : StandInServers.http().getRequestLog()) {
            if (!line.startsWith("POST " + path + " ")) {
                continue;
            }
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    /**
     * The first fragment in activity.fragments is the headline page. Its view exists only after
     * the activity has been set up, so this is called only on an activity from open().
     */
    private static RecyclerView headlineList(NewInfoCenterActivity activity) {
        NewInfoFragment first = (NewInfoFragment) activity.fragments.get(0);
        return first.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Takes the activity through create, start and resume and makes it visible. It then moves the
     * looper past the automatic refresh and waits up to 10 s each for the headline request and for
     * at least three adapter items.
     */
    private static NewInfoCenterActivity open() throws Exception {
        NewInfoCenterActivity activity = Robolectric.buildActivity(NewInfoCenterActivity.class).setup().visible().get();
        // 页面在 200 ms 后自动刷新
        Looper.advance(300);
        Looper.runUntil(() -> listRequests("/info/phone/topLineAdList.vhtm") > 0, 10000);
        // The count only has to reach three here; the tests assert the exact rows themselves.
        Looper.runUntil(() -> headlineList(activity).getAdapter().getItemCount() >= 3, 10000);
        // 刷新头 300 ms 后收起，之后才能再刷新
        Looper.advance(400);
        return activity;
    }

    @Test
    public void theHeadlinePageListsTheAreasNewsAndCachesIt() throws Exception {
        NewInfoCenterActivity activity = open();
        assertEquals("西湖区", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
        // Exactly one request: the automatic refresh must ask once, for page 1, in setUp's default
        // order 3 and in the app's area.
        assertEquals(1, listRequests("/info/phone/topLineAdList.vhtm", "kqLayer=330106", "orderType=3", "currentPage=1"));
        // the three headlines and this area's ad
        assertEquals(4, ((BaseQuickAdapter) headlineList(activity).getAdapter()).getData().size());
        // the newest, 冬季用电安全提示 (seeded pubDate 1796256900000), tells when it was published as the app words a time
        View newest = headlineList(activity).findViewHolderForAdapterPosition(((BaseQuickAdapter) headlineList(activity).getAdapter()).getHeaderLayoutCount()).itemView;
        // getHeaderLayoutCount() is the adapter position of the first data row, since the banner
        // header comes before it. The expected text comes from DateUtils.fromToday, so the check
        // follows the app's own wording on any run date.
        assertEquals(DateUtils.fromToday(new java.util.Date(1796256900000L)), ((TextView) newest.findViewById(R.id.tv_time)).getText().toString());
        // and stands apart from the area before it
        assertTrue(newest.findViewById(R.id.tv_time).getLeft() > newest.findViewById(R.id.tv_area).getRight());
        // The cache write to the gloableVariableInfo preferences follows the shown list, so the
        // key informationEntity0 is waited for rather than asserted at once.
        Looper.runUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE)
                .getAll().containsKey("informationEntity0"), 10000);
        // The banner list for this area is also expected exactly once, with type=0.
        assertEquals(1, listRequests("/info/phone/topLunboImg.vhtm", "type=0", "kqLayer=330106"));
    }

    @Test
    public void aNewSortOrderReloadsTheListInThatOrder() throws Exception {
        NewInfoCenterActivity activity = open();
        // seed.json's headlines newest first, then by likes (40, 25, 6) and by reads (120, 35, 18); this area's ad last
        assertEquals("[冬季用电安全提示, 地铁新线路开始试运行, 西湖区举办社区运动会, 广告]", titles(activity));
        // Each sortBy waits for a new request in that order and a new data list, so the titles
        // read afterwards come from the reloaded page. In every order the ad row stays last.
        sortBy(activity, R.id.tv_order_praise_num, "orderType=1");
        assertEquals("[西湖区举办社区运动会, 冬季用电安全提示, 地铁新线路开始试运行, 广告]", titles(activity));
        sortBy(activity, R.id.tv_order_read_num, "orderType=2");
        assertEquals("[地铁新线路开始试运行, 西湖区举办社区运动会, 冬季用电安全提示, 广告]", titles(activity));
    }

    /** Picks a sort option from the menu and waits for the headlines read again in that order. */
    private static void sortBy(NewInfoCenterActivity activity, int option, String orderType) throws Exception {
        BaseQuickAdapter adapter = (BaseQuickAdapter) headlineList(activity).getAdapter();
        // The current data list object is kept so the wait below can tell a reloaded list from the
        // old one. The != compares identity, not contents.
        Object shown = adapter.getData();
        tap(activity.findViewById(R.id.iv_top_order));
        // The sort menu is a PopupWindow, and the shadow application returns the most recently
        // shown one.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(option).performClick();
        Looper.advance(300);
        // The count for this orderType and page 1 must be exactly one. Each call uses a different
        // orderType, so earlier sorts are not counted, but a second request in the same order
        // would stall the wait.
        Looper.runUntil(() -> listRequests("/info/phone/topLineAdList.vhtm", orderType, "currentPage=1") == 1
                && adapter.getData() != shown, 10000);
        // Lets the refresh header close, so a following sortBy can refresh again.
        Looper.advance(400);
    }

    private static String titles(NewInfoCenterActivity activity) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        // Every data row is cast to InfoItemObj1, the ad row included. List.toString gives the
        // "[a, b]" form the assertions compare against.
        for (Object row : ((BaseQuickAdapter) headlineList(activity).getAdapter()).getData()) {
            titles.add(((com.belviro.android.news.entity.InfoItemObj1) row).getTitle());
        }
        return titles.toString();
    }

    @Test
    public void aPickedAreaBecomesTheAppsAreaAndReloadsThePage() throws Exception {
        NewInfoCenterActivity activity = open();
        tap(activity.findViewById(R.id.tv_location));
        // The intent is taken off the shadow's for-result queue and handed back to receiveResult,
        // which uses it to match the request code of the pick.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MallChangeAddressActivity.class.getName(), picker.getComponent().getClassName());

        AreaEntity binjiang = new AreaEntity();
        binjiang.setLayer("330108");
        binjiang.setName("滨江区");
        // The result carries the name, the layer and an AreaEntity. The checks then require both
        // the label and the application-wide area to change.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("lastName", "滨江区")
                .putExtra("addressUrl", "330108").putExtra("areaEntity", binjiang));
        assertEquals("滨江区", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("330108", MyApplication.instance.getAreaEntity().getLayer());
        Looper.advance(300);
        // The page refreshes itself for the new area, so a list request with kqLayer=330108 must
        // appear exactly once.
        Looper.runUntil(() -> listRequests("/info/phone/topLineAdList.vhtm", "kqLayer=330108") == 1, 10000);
    }

    @Test
    public void theSearchIconOpensTheSearch() throws Exception {
        NewInfoCenterActivity activity = open();
        tap(activity.findViewById(R.id.iv_search_info));
        // getNextStartedActivity pops an intent off the shadow's list of started ones; here it
        // must be the search page.
        assertEquals(SearchNewsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingANewsRowMarksItReadAndOpensTheArticleAndAnAdCountsTheClick() throws Exception {
        NewInfoCenterActivity activity = open();
        RecyclerView list = headlineList(activity);
        // The list is measured and laid out by hand, 1080 wide and up to 20000 high, so each row
        // gets an attached child view; rowTitled only searches attached children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        View row = rowTitled(list, "西湖区举办社区运动会");
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // InfoMarked holds the read marks keyed by infoId, and 101 is the tapped headline's id,
        // the same infoId=101 the share test's link carries.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("InfoMarked", Context.MODE_PRIVATE).contains("101"));

        // The ad row's click is checked only through its POST to /ad/adRemote/click with id 9,
        // this area's ad in HEADLINES.
        rowTitled(list, "广告").performClick();
        Looper.runUntil(() -> listRequests("/ad/adRemote/click", "id=9") == 1, 10000);
    }

    @Test
    public void theListFooterLinksToThePlatforms() throws Exception {
        NewInfoCenterActivity activity = open();
        BaseQuickAdapter adapter = (BaseQuickAdapter) headlineList(activity).getAdapter();
        // The footer belongs to the adapter's footer layout rather than the list's rows, so it is
        // looked up there.
        View trade = adapter.getFooterLayout().findViewById(R.id.ly_info_profession);
        trade.performClick();
        assertEquals(TotalCloudActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publishingFromTheMoreMenuAsksForALoginFirst() throws Exception {
        NewInfoCenterActivity activity = open();
        tap(activity.findViewById(R.id.iv_more_operate));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Before a login, the release entry starts LoginActivity for a result instead of the
        // release page.
        menu.getContentView().findViewById(R.id.ly_release_info).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login flag is set directly and RESULT_OK comes back with a User under
        // KEY_LOGIN_SUCCESS, so the page goes on to ReleaseActivity without a real sign-in.
        MyApplication.instance.isLogin = true;
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(Const.KEY_LOGIN_SUCCESS, new User()));
        assertEquals(ReleaseActivity.class.getName(), lastStarted(activity));

        tap(activity.findViewById(R.id.iv_more_operate));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ly_my_release).performClick();
        assertEquals(ReleaseListActivity.class.getName(), lastStarted(activity));
    }

    @Test
    public void relatedToMeAsksForALoginAndThenOpensTheMessages() throws Exception {
        NewInfoCenterActivity activity = open();
        tap(activity.findViewById(R.id.iv_more_operate));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ly_info_msg).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());

        ImApp.freshProcess();
        // The login page is built with the very intent the news page asked with, so its result
        // answers that request.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
        signIn(login, "demo123");
        // isFinishing turns true once the login page closes itself after a successful sign-in; 30
        // s leaves room for the round trip.
        Looper.runUntil(login::isFinishing, 30000);
        // The login page's own result code and intent are passed on, so the news page receives
        // exactly what that sign-in returned.
        shadowOf(activity).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(InfoMessageActivity.class.getName(), lastStarted(activity));
    }

    @Test
    public void thePictureWallPageListsItsPictures() throws Exception {
        NewInfoCenterActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.vp_info);
        // Page 6 is the picture wall; its first request must ask for type 4, 14 per page, page 1,
        // in area 330106.
        pager.setCurrentItem(6);
        Looper.runUntil(() -> listRequests("/info/phone/phoneInfoList.vhtm", "type=4", "pageSize=14", "currentPage=1",
                "kqLayer=330106") == 1, 10000);
        FascinatingFragment wall = (FascinatingFragment) activity.fragments.get(6);
        RecyclerView pictures = wall.getView().findViewById(R.id.rc_fasc);
        Looper.runUntil(() -> pictures.getAdapter() != null, 10000);
        // HEADLINES has three type 4 wall rows: two in layers beginning 330106 and one in 440106.
        // The expected 2 is those first two.
        assertEquals(2, pictures.getAdapter().getItemCount());
    }

    @Test
    public void thePictureWallOpenedAgainShowsItsKeptPicturesOnce() throws Exception {
        // Two visits in one test: the second opens a fresh activity while anything the app kept
        // from the first remains, and it must still show 2 pictures, not 4.
        for (int visit = 1; visit <= 2; visit++) {
            NewInfoCenterActivity activity = open();
            ((ViewPager) activity.findViewById(R.id.vp_info)).setCurrentItem(6);
            // A copy of visit, because the lambda needs an effectively final variable.
            int asked = visit;
            // The request log is not cleared between visits, so on the second visit the total to
            // wait for is two.
            Looper.runUntil(() -> listRequests("/info/phone/phoneInfoList.vhtm", "type=4") == asked, 10000);
            RecyclerView pictures = ((FascinatingFragment) activity.fragments.get(6)).getView().findViewById(R.id.rc_fasc);
            // the server's page comes after the kept one
            long end = System.currentTimeMillis() + 1500;
            // runUntil with a wall-clock deadline keeps the looper running for 1.5 s, so the count
            // is taken after a later page has had time to be applied.
            Looper.runUntil(() -> System.currentTimeMillis() >= end, 10000);
            assertEquals(2, pictures.getAdapter().getItemCount());
        }
    }

    @Test
    public void aChannelPageListsItsOwnNewsOfTheArea() throws Exception {
        NewInfoCenterActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.vp_info)).setCurrentItem(2);
        // 页面在 200 ms 后自动刷新
        Looper.advance(300);
        // Page 2 is the type 1 channel, which is read from phoneInfoAdList.vhtm with the area's
        // layer.
        Looper.runUntil(() -> listRequests("/info/phone/phoneInfoAdList.vhtm", "type=1", "kqLayer=330106") == 1, 10000);
        RecyclerView rows = ((NewInfoFragment) activity.fragments.get(2)).getView().findViewById(R.id.recyclerView);
        // of the four only 热点 is a 鸡犬相闻 (type 1) of this area
        Looper.runUntil(() -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() > 0, 10000);
        java.util.List<?> news = ((BaseQuickAdapter) rows.getAdapter()).getData();
        // Exactly one row, and by the check below it is 热点.
        assertEquals(1, news.size());
        assertEquals("热点", ((com.belviro.android.news.entity.InfoItemObj1) news.get(0)).getTitle());
    }

    /** 新闻1 to 新闻17 of channel 1 in this area, as seed rows */
    private static String seventeenNews() {
        // Builds the objects for infoIds 201 to 217 joined by commas. Only i == 1 gets no leading
        // comma, so the text fits straight between [ and ]. For example, i = 1 gives infoId 201
        // titled 新闻1.
        StringBuilder news = new StringBuilder();
        for (int i = 1; i <= 17; i++) {
            news.append(i == 1 ? "" : ",").append("{\"infoId\": ").append(200 + i).append(", \"tabtype\": \"1\", \"kqLayer\": \"330106\", \"title\": \"新闻")
                    .append(i).append("\"}");
        }
        return news.toString();
    }

    @Test
    public void aChannelOfSeventeenNewsShowsFifteenAndItsAdThenTheLastTwo() throws Exception {
        String news = seventeenNews();
        File seed = File.createTempFile("news-channel", ".json");
        Files.write(seed.toPath(), ("{\"lists\": {\"/info/phone/phoneInfoList.vhtm\": \"news\", \"/info/phone/phoneInfoAdList.vhtm\": \"ads\"}, \"data\": {\"news\": ["
                + news + "], \"ads\": [{\"id\": 7, \"type\": 1, \"title\": \"栏目广告\", \"link\": \"\", \"kqLayer\": \"330106\"}]}}").getBytes(StandardCharsets.UTF_8));
        // Loaded after setUp's seed; it maps the channel list paths to the seventeen rows and to
        // one channel ad, id 7.
        StandInServers.http().loadSeed(seed);
        NewInfoCenterActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.vp_info)).setCurrentItem(2);
        Looper.advance(300);
        View channel = ((NewInfoFragment) activity.fragments.get(2)).getView();
        BaseQuickAdapter rows = (BaseQuickAdapter) ((RecyclerView) channel.findViewById(R.id.recyclerView)).getAdapter();
        Looper.runUntil(() -> rows.getData().size() > 0, 10000);
        // 16 is the first page of 15 news plus the channel's one ad.
        assertEquals(16, rows.getData().size());
        Looper.advance(400);
        SmartRefreshLayout refresh = channel.findViewById(R.id.smart_refresh);
        // Called after the 400 ms wait, once the refresh header has closed; a true result means a
        // load was started.
        assertTrue(refresh.autoLoadMore());
        Looper.advance(300);
        Looper.runUntil(() -> rows.getData().size() > 16, 10000);
        // Page 2 is asked for once, 15 per page: 17 news at 15 per page leave 2 for page 2.
        assertEquals(1, listRequests("/info/phone/phoneInfoAdList.vhtm", "type=1", "currentPage=2", "pageSize=15"));
        // the last two, without the ad again, and no page further
        assertEquals(18, rows.getData().size());
        // Index 17 is the last of 18 rows (15 news, the ad, then 2 news), so 新闻17 ends the list.
        assertEquals("新闻17", ((com.belviro.android.news.entity.InfoItemObj1) rows.getData().get(17)).getTitle());
        Looper.advance(400);
        // After the short last page, another autoLoadMore starts nothing.
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void aFingersPullUpAtAChannelsEndShowsTheLastTwoOnce() throws Exception {
        String news = seventeenNews();
        File seed = File.createTempFile("news-channel", ".json");
        Files.write(seed.toPath(), ("{\"lists\": {\"/info/phone/phoneInfoList.vhtm\": \"news\"}, \"data\": {\"news\": [" + news + "]}}")
                .getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
        NewInfoCenterActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.vp_info)).setCurrentItem(2, false);
        Looper.advance(300);
        RecyclerView list = ((NewInfoFragment) activity.fragments.get(2)).getView().findViewById(R.id.recyclerView);
        // This seed names no ad list, and exactly 15 rows are waited for.
        Looper.runUntil(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 15, 10000);
        Looper.advance(400);
        pullUpAtTheEnd(list);
        Looper.advance(300);
        Looper.runUntil(() -> listRequests("/info/phone/phoneInfoAdList.vhtm", "type=1", "currentPage=2") == 1, 10000);
        Looper.advance(400);
        // A second pull at the end must not load again: afterwards page 2 is still counted once
        // and page 3 not at all.
        pullUpAtTheEnd(list);
        Looper.advance(1000);
        // rowTitled throws when no attached row has this title, so this call asserts that 新闻17 is
        // shown.
        rowTitled(list, "新闻17");
        assertEquals(1, listRequests("/info/phone/phoneInfoAdList.vhtm", "type=1", "currentPage=2"));
        assertEquals(0, listRequests("/info/phone/phoneInfoAdList.vhtm", "type=1", "currentPage=3"));
    }

    /** A finger scrolls the list to its end, then pulls it up there by 200dp and lets go. */
    private static void pullUpAtTheEnd(RecyclerView list) {
        // 200 dp in pixels, negative so the drag moves the content up. For example, density 2
        // gives -400 px.
        float up = -200 * list.getResources().getDisplayMetrics().density;
        // At most ten drags, each followed by 1 s, scroll toward the end. The loop stops once
        // canScrollVertically(1) reports no room further down, and the last drag then pulls at the
        // end.
        for (int i = 0; i < 10 && list.canScrollVertically(1); i++) {
            Touch.drag(list, up);
            Looper.advance(1000);
        }
        Touch.drag(list, up);
    }

    @Test
    public void sharingANewsRowToCloudSpeakCarriesItsLink() throws Exception {
        // Logged in beforehand, so sharing leads straight to the chooser.
        MyApplication.instance.isLogin = true;
        NewInfoCenterActivity activity = shareFirstRowToCloudSpeak();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareToChooseActivity.class.getName(), choose.getComponent().getClassName());
        ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) choose.getSerializableExtra("transferObj");
        // The link joins INFO_DETAIL with the row's infoId 101 and type 1.
        assertEquals(MyApplication.INFO_DETAIL + "/phone/loadInfo.vhtm?infoId=101&type=1", model.getUrl());
        assertEquals("西湖区举办社区运动会", model.getTitle());
    }

    @Test
    public void aLoggedOutUserWhoSharesARowToCloudSpeakLogsInAndReachesTheChooserWithIt() throws Exception {
        NewInfoCenterActivity activity = shareFirstRowToCloudSpeak();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An intent started for a result is also queued among the plain started ones; popping it
        // here leaves the chooser started after login as the next one read below.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());

        ImApp.freshProcess();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
        signIn(login, "wrong99");
        // A wrong password brings this toast and keeps the login page open, so the same page can
        // try again.
        Looper.runUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertTrue(!login.isFinishing());
        signIn(login, "demo123");
        Looper.runUntil(login::isFinishing, 30000);
        shadowOf(activity).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareToChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("西湖区举办社区运动会", ((ShareTools.ShareUrlModel) choose.getSerializableExtra("transferObj")).getTitle());
    }

    private static void signIn(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.nameEt_news)).setText("demo01");
        ((EditText) login.findViewById(R.id.passwordEt_news)).setText(password);
        login.findViewById(R.id.login_news).performClick();
        // The login click starts LoginService. Robolectric does not run started services, so the
        // service is built from that intent and given startCommand here.
        Robolectric.buildService(LoginService.class, shadowOf(login).getNextStartedService()).create().startCommand(0, 1);
    }

    /** the news page, its first headline shared to 云说 from the row's share board */
    private static NewInfoCenterActivity shareFirstRowToCloudSpeak() throws Exception {
        NewInfoCenterActivity activity = open();
        RecyclerView list = headlineList(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        // The row's share icon opens a share board popup, and its share_hm_cloudy entry is tapped.
        rowTitled(list, "西湖区举办社区运动会").findViewById(R.id.iv_info_share).performClick();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        board.getContentView().findViewById(R.id.share_hm_cloudy).performClick();
        return activity;
    }

    @Test
    public void theTopBannerTurnsEveryThreeSecondsAndWraps() throws Exception {
        NewInfoCenterActivity activity = open();
        // The banner pager is in the adapter's header layout; HEADLINES provides its three
        // banners.
        ViewPager banner = ((BaseQuickAdapter) headlineList(activity).getAdapter()).getHeaderLayout().findViewById(R.id.news_vp);
        Looper.runUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3, 10000);
        int start = banner.getCurrentItem();
        // 5000 ms covers the first turn; each 3000 ms after that moves one page, and % 3 wraps.
        // From start 2 the pages go 0, 1, 2.
        Looper.advance(5000);
        assertEquals((start + 1) % 3, banner.getCurrentItem());
        Looper.advance(3000);
        assertEquals((start + 2) % 3, banner.getCurrentItem());
        Looper.advance(3000);
        assertEquals(start, banner.getCurrentItem());
    }

    /** 列表里标题为 title 的那一行 */
    private static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each attached child is checked for tv_title (news rows) and tv_ads_title (ad rows).
            // contentEquals compares with the CharSequence text directly.
            for (int id : new int[] {R.id.tv_title, R.id.tv_ads_title}) {
                TextView t = list.getChildAt(i).findViewById(id);
                if (t != null && title.contentEquals(t.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        // An AssertionError makes a missing row fail the test like any assertion.
        throw new AssertionError("no row " + title);
    }

    /** 最近启动的页面 */
    private static String lastStarted(Activity activity) {
        // peekNextStartedActivity leaves the intent in the shadow's list, so it does not take it
        // from later reads.
        return shadowOf(activity).peekNextStartedActivity().getComponent().getClassName();
    }
}
