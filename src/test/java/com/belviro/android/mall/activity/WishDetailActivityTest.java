package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.entity.WishDetailEntity;
import com.belviro.android.mall.fragment.HomeFragmentTest;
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

/**
 * The wish list, the detail with its comments (infoBuyDetail), paged until the server's
 * last page.
 */
@RunWith(RobolectricTestRunner.class)
public class WishDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // sellers' replies: sixteen to demo01's wish 88, one to another wish
        StringBuilder replies = new StringBuilder();
        // i runs from 1 to 17; reply 17 goes to wish 89 and the other sixteen to wish 88, so only
        // sixteen belong to the wish under test.
        for (int i = 1; i <= 17; i++) {
            replies.append(i == 1 ? "" : ",").append("{\"id\": \"").append(i).append("\", \"buyId\": \"").append(i == 17 ? 89 : 88)
                    .append("\", \"userName\": \"demo02\", \"content\": \"有货").append(i).append("\", \"date\": \"2026-12-02\"}");
        }
        seed("{\"lists\": {\"/mall/infoBuy/infoBuyDetail\": \"replies\"}, \"data\": {\"replies\": [" + replies + "]}}");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    private static String text(WishDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theWishShowsItsDetailsAndItsCommentsPageByPage() throws Exception {
        WishDetailEntity wish = new WishDetailEntity();
        wish.setId("88");
        wish.setTitle("求购龙井茶");
        wish.setContent("明前龙井两斤");
        wish.setValidity(7);
        wish.setUserName("demo01");
        wish.setMobile("13800000001");
        wish.setAreaName("西湖区");
        wish.setAddress("湖滨路1号");
        // The entity goes in whole as a Serializable extra, so the header fields are asserted
        // without waiting for the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WishDetailActivity.class).putExtra("wishDetailEntity", wish);
        WishDetailActivity activity = Robolectric.buildActivity(WishDetailActivity.class, intent).setup().get();
        assertEquals("求购龙井茶", text(activity, R.id.wish_title));
        // Validity is rendered with 天 appended, so 7 becomes 7天.
        assertEquals("7天", text(activity, R.id.wish_aviable_time));
        assertEquals("13800000001", text(activity, R.id.phoneNumber));

        ListView list = activity.findViewById(R.id.wish_detail_listview);
        Looper.runUntil(() -> list.getAdapter() != null, 10000);
        assertEquals(1, count("/mall/infoBuy/infoBuyDetail", "infoBuyId=88"));
        // The substring check would also count pageNo=10 or later.
        assertTrue(count("/mall/infoBuy/infoBuyDetail", "pageNo=1") == 1);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // The wrapped adapter leaves out header and footer views, so 15 is the first page of the
        // sixteen replies.
        assertEquals(15, rows.getWrappedAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_comment).getVisibility());
        // the phone stands beside its word, and the comments' header 评论 above them
        assertTrue(HomeFragmentTest.level(ShopCouponActivityTest.word(activity.getWindow().getDecorView(), "电话号码"), activity.findViewById(R.id.phoneNumber)));
        assertTrue(HomeFragmentTest.y(activity.findViewById(R.id.rl_comment)) < HomeFragmentTest.y(list));

        // pulling up loads the next page, which the server marks as the last one
        View footer = rows.getView(rows.getCount() - 1, null, list);
        // The footer is the wrapper's last position, and its click requests the next page.
        footer.performClick();
        // 15 + 1 = 16 once page two answers with the remaining reply.
        Looper.runUntil(() -> rows.getWrappedAdapter().getCount() == 16, 10000);
        assertEquals(1, count("/mall/infoBuy/infoBuyDetail", "pageNo=2"));
        // Time is advanced so that any delayed footer update after the last page runs before the
        // listener check.
        Looper.advance(100);
        // With the server marking page two as the last, the footer no longer has a click listener,
        // so no third page can be asked for.
        assertFalse(footer.hasOnClickListeners());
        Touch.tap(activity.findViewById(R.id.back_malls));
        // A tap on back_malls must finish the activity.
        assertTrue(activity.isFinishing());
    }
}
