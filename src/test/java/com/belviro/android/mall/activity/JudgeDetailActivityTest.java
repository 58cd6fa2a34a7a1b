/*
 * Drives the order-review screens through Robolectric and checks both what they show and the
 * requests logged by StandInServers. Each test runs as demo01 with one received order seeded.
 * Teardown logs out, stops the servers and clears the application state, so no test sees another's
 * review. The main test walks the whole flow: it rates the order, opens the item review from the
 * list row, returns that screen's result to the order screen, leaves with back, and then reads the
 * completed tab of the order list. The other tests cover an order rated earlier, input that is
 * refused before any request, and a reviewed item read back from the server.
 */
package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.entity.JudgeGoodsEntity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.android.mall.fragment.HomeFragmentTest;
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

/**
 * Review an order (JudgeDetailActivity: commentDetail, evaluateOrder) and one of its items
 * (GoodsJudgeActivity: evaluateProduct, productComment), and the "isJudgeComplete" result, which the order list then shows too.
 */
@RunWith(RobolectricTestRunner.class)
public class JudgeDetailActivityTest {

    /** demo01's received order 501 at store 301 with one item (601) */
    private static final String ORDER = "{\"lists\": {\"/mall/orders/orderShow\": \"orders\"}, \"data\": {\"orders\": ["
            + "{\"id\": \"501\", \"storeId\": \"301\", \"orderState\": \"RECEIVED\", \"userName\": \"demo01\","
            + " \"items\": \"[{\\\"id\\\": \\\"601\\\", \\\"productId\\\": 201, \\\"productName\\\": \\\"龙井茶叶 250克\\\"}]\"}]}}";

    @Before
    public void setUp() throws Exception {
        // Every test runs as demo01, the userName the seeded order carries.
        ImApp.logIn("demo01", "demo123");
        // seed and count are shared from ShopCouponActivityTest. The lists entry of ORDER maps the
        // orderShow path to its orders array.
        seed(ORDER);
    }

    @After
    public void tearDown() throws Exception {
        // Undo setUp in reverse order, then wipe the application singleton so a later test
        // inherits neither this login nor its reviews.
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /**
     * Returns the adapter holding only the data rows. A ListView with headers or footers wraps its
     * adapter in a HeaderViewListAdapter, whose count and positions include those extra views, so
     * the wrapped adapter is taken out first.
     */
    private static ListAdapter rows(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    /**
     * Opens the order screen on the seeded order 501 at store 301; these ids must match ORDER for
     * the screen's requests to find it.
     */
    private static Intent order() {
        return new Intent(RuntimeEnvironment.getApplication(), JudgeDetailActivity.class)
                .putExtra("orderId", "501").putExtra("storeId", "301");
    }

    @Test
    public void theUserRatesTheOrderThenReviewsItsItemAndTheCallerLearnsTheOrderIsDone() throws Exception {
        // setup() takes the activity through create, start and resume, and the detail request goes
        // out during that.
        JudgeDetailActivity activity = Robolectric.buildActivity(JudgeDetailActivity.class, order()).setup().get();
        ListView goods = activity.findViewById(R.id.goods_listview);
        // The list gets its adapter only after the order detail comes back, so wait up to 10000 ms
        // before counting the request.
        Looper.runUntil(() -> goods.getAdapter() != null, 10000);
        assertEquals(1, count("/mall/comment/commentDetail", "orderId=501"));

        // the back shares the title's row; each rating stands beside its word and its score
        assertEquals(HomeFragmentTest.y((View) activity.findViewById(R.id.top_tv).getParent()), HomeFragmentTest.y(activity.findViewById(R.id.ly_back)));
        // word finds the view drawing the given text. The label and the score view share a parent,
        // which puts them on one row.
        assertEquals(ShopCouponActivityTest.word(activity.getWindow().getDecorView(), "服务态度").getParent(), activity.findViewById(R.id.tv_quality).getParent());
        ((RatingBar) activity.findViewById(R.id.judge_describe)).setRating(5);
        ((RatingBar) activity.findViewById(R.id.judge_quality)).setRating(4);
        ((RatingBar) activity.findViewById(R.id.judge_service)).setRating(3);
        // Setting 4 stars on judge_quality writes the score followed by 分 into tv_quality, so 4
        // becomes 4分.
        assertEquals("4分", ((TextView) activity.findViewById(R.id.tv_quality)).getText().toString());
        Button publish = activity.findViewById(R.id.publish_judge);
        // With all three bars rated, the publish button is clickable. The third test shows it is
        // not when only two are rated.
        assertTrue(publish.isClickable());
        publish.performClick();
        // A successful evaluateOrder hides the button, so its visibility is the signal to wait on.
        Looper.runUntil(() -> publish.getVisibility() == View.GONE, 10000);
        // Each bar goes out under its own parameter: judge_describe as realRate, judge_quality as
        // serverRate and judge_service as deliverRate, so the 5, 4 and 3 set above arrive as
        // shown.
        assertEquals(1, count("/mall/comment/evaluateOrder", "realRate=5"));
        assertEquals(1, count("/mall/comment/evaluateOrder", "serverRate=4"));
        assertEquals(1, count("/mall/comment/evaluateOrder", "deliverRate=3"));
        assertEquals(1, count("/mall/comment/evaluateOrder", "storeId=301"));

        // the item row opens the item review
        View row = goods.getAdapter().getView(0, null, goods);
        // An item not yet reviewed offers 立即评价 on its row button.
        Button item = row.findViewById(R.id.publish_judge_goods);
        assertEquals("立即评价", item.getText().toString());
        item.performClick();
        // The row starts the item screen for a result, which is how the order screen later learns
        // to redraw the row.
        Intent itemIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoodsJudgeActivity.class.getName(), itemIntent.getComponent().getClassName());

        // Build the item screen from the very intent the row started, so it gets the extras the
        // row put in.
        GoodsJudgeActivity judge = Robolectric.buildActivity(GoodsJudgeActivity.class, itemIntent).setup().get();
        ((RatingBar) judge.findViewById(R.id.judge_number)).setRating(4);
        ((EditText) judge.findViewById(R.id.edit_comment)).setText("茶香很正");
        // Tapping adress_finish sends evaluateProduct and finishes the screen once the request
        // succeeds.
        Touch.tap(judge.findViewById(R.id.adress_finish));
        Looper.runUntil(judge::isFinishing, 10000);
        // Keep the last evaluateProduct line in the request log. The spaces around the path make
        // it match only as a whole path.
        String sent = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" /mall/comment/evaluateProduct ")) {
                sent = line;
            }
        }
        // The row id 601, product 201, 4 stars, the typed text and order 501 must all be in the
        // one request. The first argument is the failure message, so a mismatch prints the whole
        // line.
        assertTrue(sent, sent.contains("orderItemId=601") && sent.contains("productId=201") && sent.contains("score=4")
                && sent.contains("content=茶香很正") && sent.contains("orderId=501"));
        assertEquals(Activity.RESULT_OK, shadowOf(judge).getResultCode());

        // Robolectric does not pass results between activities it built separately, so the item
        // screen's result is handed to the order screen here.
        shadowOf(activity).receiveResult(itemIntent, Activity.RESULT_OK, shadowOf(judge).getResultIntent());
        // After that result the redrawn row reads 查看评价.
        assertEquals("查看评价", ((Button) goods.getAdapter().getView(0, null, goods)
                .findViewById(R.id.publish_judge_goods)).getText().toString());

        // Back, with the order rated and its only item reviewed, finishes the screen with
        // isJudgeComplete true.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isJudgeComplete", false));

        // the server has the order reviewed too: its 已完成 tab offers to view the review
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("pageNum", 4);
        // pageNum 4 opens the order list on tab 4, the completed tab, which asks orderShow with
        // status=4.
        ViewPager pager = Robolectric.buildActivity(OrderListActivity.class, tab).setup().get().findViewById(R.id.viewPager);
        Looper.runUntil(() -> count("/mall/orders/orderShow", "status=4") == 1, 10000);
        // the first reply can come before the page has its views: look at the next tab and come back
        pager.setCurrentItem(5);
        pager.setCurrentItem(4);
        ListView orders = ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView().findViewById(R.id.lv_order);
        // Coming back to tab 4 fetches again, hence the second status=4 request. Only after it
        // does the list hold the one seeded order.
        Looper.runUntil(() -> count("/mall/orders/orderShow", "status=4") == 2 && orders.getAdapter() != null && rows(orders).getCount() == 1, 10000);
        // tv_button2 reads 查看评价 only for a reviewed order, so this shows the server recorded the
        // review.
        assertEquals("查看评价", ((TextView) rows(orders).getView(0, null, orders).findViewById(R.id.tv_button2)).getText().toString());
    }

    @Test
    public void anOrderAlreadyRatedShowsItsScoresAndAnUnreviewedItemKeepsTheOrderOpen() throws Exception {
        // A first screen rates order 501 with 4, 3 and 5, so the server already holds a rating
        // when the second screen opens.
        JudgeDetailActivity rated = Robolectric.buildActivity(JudgeDetailActivity.class, order()).setup().get();
        ((RatingBar) rated.findViewById(R.id.judge_describe)).setRating(4);
        ((RatingBar) rated.findViewById(R.id.judge_quality)).setRating(3);
        ((RatingBar) rated.findViewById(R.id.judge_service)).setRating(5);
        rated.findViewById(R.id.publish_judge).performClick();
        Looper.runUntil(() -> rated.findViewById(R.id.publish_judge).getVisibility() == View.GONE, 10000);

        JudgeDetailActivity activity = Robolectric.buildActivity(JudgeDetailActivity.class, order()).setup().get();
        Button publish = activity.findViewById(R.id.publish_judge);
        // With a rating on record, publish hides itself after the detail arrives, without any
        // click.
        Looper.runUntil(() -> publish.getVisibility() == View.GONE, 10000);
        // The stored scores come back into the bars, which become indicators so the user cannot
        // change them.
        assertEquals(3f, ((RatingBar) activity.findViewById(R.id.judge_quality)).getRating(), 0f);
        assertTrue(((RatingBar) activity.findViewById(R.id.judge_quality)).isIndicator());
        // The stored 5 on judge_service shows as 5分.
        assertEquals("5分", ((TextView) activity.findViewById(R.id.tv_service)).getText().toString());

        // Leaving by the title's back while item 601 has no review gives isJudgeComplete false.
        // The default of true makes a missing extra fail this check.
        Touch.tap(activity.findViewById(R.id.ly_back));
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isJudgeComplete", true));
    }

    @Test
    public void anOrderWithoutAllThreeRatingsOrAnItemWithoutTextIsNotSent() throws Exception {
        JudgeDetailActivity activity = Robolectric.buildActivity(JudgeDetailActivity.class, order()).setup().get();
        ((RatingBar) activity.findViewById(R.id.judge_describe)).setRating(5);
        ((RatingBar) activity.findViewById(R.id.judge_quality)).setRating(5);
        // With only two of the three bars rated, the button stays unclickable.
        assertFalse(activity.findViewById(R.id.publish_judge).isClickable());
        // performClick still runs the click listener on an unclickable view, so the check inside
        // it shows the 请选择星星 toast instead of sending.
        activity.findViewById(R.id.publish_judge).performClick();
        assertEquals("请选择星星", ShadowToast.getTextOfLatestToast());

        // An item built by hand: commentStatus 0 opens the screen for input, and the last test
        // shows 1 opens it read-only.
        JudgeGoodsEntity item = new JudgeGoodsEntity();
        item.setId("601");
        item.setCommentStatus("0");
        GoodsJudgeActivity judge = Robolectric.buildActivity(GoodsJudgeActivity.class,
                new Intent().putExtra("goods_detail", item)).setup().get();
        Touch.tap(judge.findViewById(R.id.adress_finish));
        assertEquals("请选择星星", ShadowToast.getTextOfLatestToast());
        ((RatingBar) judge.findViewById(R.id.judge_number)).setRating(3);
        // Stars are checked before text, so the text toast appears only once a rating is set.
        Touch.tap(judge.findViewById(R.id.adress_finish));
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        // Summing both counts shows that neither endpoint got a request carrying its id parameter.
        assertEquals(0, count("/mall/comment/evaluateOrder", "orderId") + count("/mall/comment/evaluateProduct", "orderItemId"));
    }

    @Test
    public void aReviewedItemIsShownReadOnlyFromTheServer() throws Exception {
        // Seed one stored comment for item 601 with 4 stars and its text, for the item screen to
        // read.
        seed("{\"lists\": {\"/mall/comment/productComments\": \"comments\"}, \"data\": {\"comments\": ["
                + "{\"orderItemId\": \"601\", \"productId\": \"201\", \"username\": \"demo01\", \"score\": \"4\", \"content\": \"包装完好\"}]}}");
        JudgeGoodsEntity item = new JudgeGoodsEntity();
        item.setId("601");
        // commentStatus 1 makes the screen fetch the stored review instead of taking input.
        item.setCommentStatus("1");
        GoodsJudgeActivity judge = Robolectric.buildActivity(GoodsJudgeActivity.class,
                new Intent().putExtra("goods_detail", item)).setup().get();
        EditText text = judge.findViewById(R.id.edit_comment);
        // The text field fills only after productComment returns, so wait on its content.
        Looper.runUntil(() -> "包装完好".equals(text.getText().toString()), 10000);
        assertEquals(1, count("/mall/comment/productComment", "orderItemId=601"));
        assertEquals(4f, ((RatingBar) judge.findViewById(R.id.judge_number)).getRating(), 0f);
        // A reviewed item has no submit button: adress_finish is gone.
        assertEquals(View.GONE, judge.findViewById(R.id.adress_finish).getVisibility());
    }
}
