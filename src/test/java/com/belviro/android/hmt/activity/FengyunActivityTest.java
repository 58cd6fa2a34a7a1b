package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.entity.FengyunUserEntity;
import com.belviro.android.hmt.entity.FyUserDetail;
import com.belviro.hmt.domain.UserInfo;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The followed sites (UpLoadRecycleView) (myAtds: my kept follows with their sites' names) are listed by the first
 * letter of their name, a nameless one as "&lt;user&gt;的云网站"; a tap opens its pushes, search gets the
 * loaded list; a site's pushes (myAtdLastInfoList) open their detail page; following a site from
 * its card sends attention.vhtm and opens its pushes; unfollowing from the site's detail
 * (destroy.vhtm) closes the detail and the followed list, which then leaves it out; the latest-pushes screen (myAtdLastList: my follows with their
 * sites' newest posts) shows only sites with news, newest first, and deletes one (deleteLastInfo).
 */
@RunWith(RobolectricTestRunner.class)
public class FengyunActivityTest {

    /**
     * Limit passed to every Looper.runUntil wait, the same 10000 the other tests use.
     */
    private static final long WAIT = 10000;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        UserInfo info = new UserInfo();
        info.setUserid("demo01");
        MyApplication.instance.hmtUser = info;
        MyApplication.instance.isLogin = true;
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        User user = new User();
        user.setName("demo01");
        user.setId(11);
        MyApplication.instance.setCurrentUser(user);
        File seed = File.createTempFile("hmt-fengyun", ".json");
        // follows kept by the server: demo01's of two seeded sites (西湖茶社, 龙井山庄) and of demo02, one of demo02's
        // and the cloud site details the back office keeps (demo02's without a name); the posts on cloud sites
        Files.write(seed.toPath(), ("{\"lists\": {\"/release/attention/myAtds.vhtm\": \"follows\","
                + " \"/release/attention/myAtdLastInfoList.vhtm\": \"posts\", \"/release/attention/chciUserInfo.vhtm\": \"sites\"}, \"data\": {"
                + "\"sites\": [{\"userId\": 4, \"userName\": \"demo02\", \"siteName\": \"\", \"linkMan\": \"王五\"}],"
                + " \"follows\": ["
                + "{\"myUserName\": \"demo01\", \"atdUserName\": \"bbbbbbbb01010101\", \"atdUserId\": \"31\"},"
                + "{\"myUserName\": \"demo01\", \"atdUserName\": \"demo02\", \"atdUserId\": \"4\"},"
                + "{\"myUserName\": \"demo02\", \"atdUserName\": \"bbbbbbbb02010101\", \"atdUserId\": \"33\"},"
                + "{\"myUserName\": \"demo01\", \"atdUserName\": \"bbbbbbbb01010102\", \"atdUserId\": \"32\"}],"
                + " \"posts\": [{\"userName\": \"zhangsan\", \"infoTitle\": \"春茶上市\", \"infoTable\": \"info_new_news\", \"infoId\": \"31\", \"updatedate\": 300},"
                + "{\"userName\": \"zhangsan\", \"infoTitle\": \"新茶试饮\", \"updatedate\": 250},"
                + "{\"userName\": \"bbbbbbbb01010102\", \"infoTitle\": \"上新了\", \"updatedate\": 100},"
                + "{\"userName\": \"demo02\", \"infoTitle\": \"周末特价\", \"updatedate\": 200}]}}").getBytes(StandardCharsets.UTF_8));
        // Post dates: zhangsan 300 and 250, demo02 200, bbbbbbbb01010102 100. demo01 follows
        // bbbbbbbb01010101, bbbbbbbb01010102 and demo02, but not zhangsan.
        StandInServers.http().loadSeed(seed);
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    /**
     * Returns the last log line whose second space-separated field equals path, or null if none.
     * Taking the last lets a test check the newest call when a path is hit several times, as with
     * the paged push request.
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
     * Adapter positions count header views first, so index is shifted by getHeaderViewsCount to
     * address data rows from 0.
     */
    private static FengyunUserEntity item(ListView list, int index) {
        return (FengyunUserEntity) list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void followedSitesAreListedByLetterAndOpenTheirPushes() throws Exception {
        ImApp.logIn("demo01", "demo123");
        try {
            FengyunActivity fengyun = Robolectric.buildActivity(FengyunActivity.class).setup().get();
            ListView list = fengyun.findViewById(R.id.lv_fy_list);
            // Follows load asynchronously; headers and footers are subtracted so the count is of
            // data rows only, three for demo01.
            Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                    - list.getFooterViewsCount() == 3, WAIT);
            assertTrue(request("/release/attention/myAtds.vhtm").contains("userName=demo01"));
            // Rows follow the first letter of the name: the nameless demo02 site, under its
            // generated name, comes before the two named sites, and row 0 must report isFirstType.
            assertEquals("demo02的云网站", item(list, 0).getSpaceName());
            assertEquals("龙井山庄", item(list, 1).getSpaceName());
            assertEquals("西湖茶社", item(list, 2).getSpaceName());
            assertTrue(item(list, 0).isFirstType());

            // Header count plus 2 is the third data row, whose intent must carry the entity for
            // bbbbbbbb01010101.
            list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
            Intent pushes = shadowOf(fengyun).getNextStartedActivity();
            assertEquals(FengyunPushActivity.class.getName(), pushes.getComponent().getClassName());
            assertEquals("bbbbbbbb01010101", ((FengyunUserEntity) pushes.getSerializableExtra(FengyunPushActivity.AttentionEntity)).getAtdUserName());

            // Search must receive the three loaded rows as the serializable list extra.
            fengyun.findViewById(R.id.rl_search).performClick();
            Intent search = shadowOf(fengyun).getNextStartedActivity();
            assertEquals(SearchFengyunActivity.class.getName(), search.getComponent().getClassName());
            assertEquals(3, ((List<FengyunUserEntity>) search.getSerializableExtra("list")).size());
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void aSitesPushesOpenTheirDetailPage() throws Exception {
        ImApp.logIn("demo01", "demo123");
        try {
            // The body is a separate method so logOut in the finally block runs even when an
            // assertion fails.
            sitePushes();
        } finally {
            ImApp.logOut();
        }
    }

    private static void sitePushes() throws Exception {
        // The site is handed to the pushes screen in the AttentionEntity extra.
        FengyunUserEntity site = new FengyunUserEntity();
        site.setAtdUserId(3L);
        site.setAtdUserName("zhangsan");
        site.setSpaceName("张三小店");
        FengyunPushActivity pushes = Robolectric.buildActivity(FengyunPushActivity.class,
                new Intent().putExtra(FengyunPushActivity.AttentionEntity, site)).setup().get();
        RecyclerView list = pushes.findViewById(R.id.rc_push);
        assertTrue("the site's name stands in the back's row", pushes.findViewById(R.id.tv_fy_name).getTop() < pushes.findViewById(R.id.ly_back).getBottom());
        // the two posts below the load-more header
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, WAIT);
        // The request must name zhangsan, the seeded user with two posts.
        assertTrue(request("/release/attention/myAtdLastInfoList.vhtm").contains("userName=zhangsan"));
        // A fixed 480×800 measure and layout gives the list a size, so its rows are bound and its
        // position at the top is defined.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // at the top it asks for the next page, which has none, then for older ones: the posts show once, without the header
        Looper.runUntil(() -> request("/release/attention/myAtdLastInfoList.vhtm").contains("hisPageNo="), WAIT);
        // After the older-page request the header row is gone, taking the count from 3 to 2.
        Looper.runUntil(() -> list.getAdapter().getItemCount() == 2, WAIT);
        // Laid out again so the holder at position 0 exists after the adapter changed.
        list.layout(0, 0, 480, 800);
        // Row 0 is the newest post, dated 300 with infoId 31. Its detail url carries userName,
        // infoId 31 and type=1, and the title extra is the site name from the entity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(pushes).getNextStartedActivity();
        assertEquals(PushCloudDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://zhangsan.cloudsite.example/infodetail.vhtm?userName=zhangsan&infoId=31&type=1",
                detail.getStringExtra("url"));
        assertEquals("张三小店", detail.getStringExtra("pcTitle"));
    }

    @Test
    public void unfollowingFromTheSiteDetailClosesTheFollowedList() throws Exception {
        ImApp.logIn("demo01", "demo123");
        try {
            // The followed list is opened first so the test can see that unfollowing also finishes
            // it.
            FengyunActivity fengyun = Robolectric.buildActivity(FengyunActivity.class).setup().get();
            // Ids go in as strings. The title is awaited because details come from chciUserInfo,
            // and demo02's empty seeded siteName yields the generated name.
            FengyunDetailActivity detail = Robolectric.buildActivity(FengyunDetailActivity.class,
                    new Intent().putExtra("userId", "4").putExtra("userName", "demo02")).setup().get();
            TextView title = detail.findViewById(R.id.tv_top);
            Looper.runUntil(() -> "demo02的云网站".equals(title.getText().toString()), WAIT);
            assertTrue(request("/release/attention/chciUserInfo.vhtm").contains("atdUserId=4"));

            com.belviro.testing.Touch.tap(detail.findViewById(R.id.fengyun_operation));
            // The popup's row is found by its text and must match exactly one view.
            PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ArrayList<View> row = new ArrayList<>();
            more.getContentView().findViewsWithText(row, "不再关注", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, row.size());
            row.get(0).performClick();
            // Both the detail and the followed list behind it must finish.
            Looper.runUntil(() -> detail.isFinishing() && fengyun.isFinishing(), WAIT);
            // The last destroy.vhtm call must name the followed user and the following user.
            String unfollow = request("/release/attention/destroy.vhtm");
            assertTrue(unfollow, unfollow.contains("atdUserName=demo02") && unfollow.contains("myUserName=demo01"));
            // the followed list without it
            ListView list = Robolectric.buildActivity(FengyunActivity.class).setup().get().findViewById(R.id.lv_fy_list);
            Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                    - list.getFooterViewsCount() == 2, WAIT);
            assertEquals("龙井山庄", item(list, 0).getSpaceName());
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void latestPushesShowSitesWithNewsNewestFirstAndOneIsDeleted() throws Exception {
        ImApp.logIn("demo01", "demo123");
        try {
            FengyunMessageActivity messages = Robolectric.buildActivity(FengyunMessageActivity.class).setup().get();
            ListView list = messages.findViewById(R.id.lv_fengyun_message);
            // Only followed sites with posts show, newest first: demo02 at 200, then
            // bbbbbbbb01010102 at 100. zhangsan is not followed and bbbbbbbb01010101 has no posts,
            // so there are two rows.
            Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                    - list.getFooterViewsCount() == 2, WAIT);
            assertEquals("demo02的云网站", item(list, 0).getSpaceName());
            assertEquals("龙井山庄", item(list, 1).getSpaceName());

            // The long-click listener is called directly on the first data row, then the dialog's
            // positive button confirms the delete.
            list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // One row remains, and the deleteLastInfo request must name demo02, the removed row.
            Looper.runUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1, WAIT);
            assertEquals("龙井山庄", item(list, 0).getSpaceName());
            assertTrue(request("/release/attention/deleteLastInfo.vhtm").contains("atdUserName=demo02"));
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void followingASiteFromItsCardOpensItsPushes() throws Exception {
        FyUserDetail site = new FyUserDetail();
        site.setUserId(4L);
        site.setUserName("demo02");
        site.setSiteName("演示二的店");
        // The cast to Serializable picks putExtra's Serializable overload for the FyUserDetail.
        AddFengyunActivity card = Robolectric.buildActivity(AddFengyunActivity.class,
                new Intent().putExtra("userInfo", (Serializable) site)).setup().get();
        card.findViewById(R.id.bt_concern).performClick();
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        Looper.runUntil(() -> shadowOf(card).peekNextStartedActivity() != null, WAIT);
        Intent pushes = shadowOf(card).getNextStartedActivity();
        assertEquals(FengyunPushActivity.class.getName(), pushes.getComponent().getClassName());
        assertEquals("演示二的店", ((FengyunUserEntity) pushes.getSerializableExtra(FengyunPushActivity.AttentionEntity)).getSpaceName());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        String follow = request("/release/attention/attention.vhtm");
        // attention.vhtm must carry the followed id 4 and the current user's name and id 11 from
        // setUp, since this test never calls ImApp.logIn.
        assertTrue(follow, follow.contains("atdUserId=4") && follow.contains("myUserName=demo01") && follow.contains("myUserId=11"));
    }
}
