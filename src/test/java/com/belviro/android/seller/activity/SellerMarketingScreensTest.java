/*
 * Tests the seller's coupon, wish-list and recommend-and-promote screens under Robolectric against
 * StandInServers. Each test fills the server with seed JSON that maps an endpoint to a named list
 * of records. It then builds the activity and polls with Looper.runUntil until the list, toast or
 * popup it expects appears, because the screens fill in only after the server replies. Rows are
 * read through the adapter, controls are clicked or tapped, and what the screens posted is checked
 * in the server's request log through request and anyRequest. setUp logs demo01 in, and tearDown
 * logs out and stops the servers after every test.
 */
package com.belviro.android.seller.activity;

import static com.belviro.android.seller.activity.SellerStoreScreensTest.latestPopup;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.request;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.activity.ShopCouponActivity;
import com.belviro.android.seller.fragment.AllRecommendPromotionFragment;
import com.belviro.android.seller.fragment.OverdueFragment;
import com.belviro.android.seller.fragment.PromotionedFragment;
import com.belviro.android.seller.fragment.RecomoendedFragment;
import com.belviro.android.seller.fragment.SellerWishFragment;
import com.belviro.android.seller.fragment.UsingFragment;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.mall.activity.ShopCouponActivityTest;
import com.belviro.android.mall.fragment.ShopCarFragmentTest;
import com.belviro.testing.Touch;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Recommend and promote, store coupons, and the buyers' wish list.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerMarketingScreensTest {

    @Before
    public void setUp() throws Exception {
        // Tests that need the seller of store 301 log out of this account first and log in as
        // demo02.
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        // Runs after every test, including a failing one, so each test starts from its own setUp
        // login.
        StandInServers.stop();
    }

    /** The list on the first page of the screen's pager, once it shows {@code rows} rows. */
    private static ListView firstPageList(FragmentActivity activity, Class<? extends Fragment> page, int listId, int rows) throws Exception {
        // A one-slot array is used because the polling lambda can capture only effectively final
        // locals.
        final ListView[] list = new ListView[1];
        Looper.runUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Any fragment of the given class counts, not only one on a particular page; the
                // null check on list[0] keeps the first match when several fragments qualify.
                if (page.isInstance(f) && f.getView() != null && list[0] == null) {
                    ListView found = f.getView().findViewById(listId);
                    // Rows are counted without header and footer views, so a list with one header
                    // and one data row matches rows == 1 when its adapter reports 2.
                    if (found != null && found.getAdapter() != null && found.getAdapter().getCount() - found.getHeaderViewsCount()
                            - found.getFooterViewsCount() == rows) {
                        list[0] = found;
                    }
                }
            }
            return list[0] != null;
        }, 10000);
        // Callers that only need the wait ignore the returned list.
        return list[0];
    }

    private static View row(ListView list, int index) {
        // Index 0 is the first data row; with one header view it maps to adapter position 1.
        int position = list.getHeaderViewsCount() + index;
        // Passing null as the convert view makes the adapter build a fresh, detached row from its
        // current data on each call, which is why polls call row again instead of keeping an old
        // view.
        return list.getAdapter().getView(position, null, list);
    }

    private static boolean anyRequest(String path, String... parts) {
        for (String line : StandInServers.http().getRequestLog()) {
            // The path must have a space on each side, so a path that is only the start of a
            // longer one does not match.
            boolean all = line.contains(" " + path + " ");
            for (String part : parts) {
                // Every part must occur in the same logged line; with no parts, the path alone
                // decides.
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** demo01's store coupons on the server: 61 being given out, 62 ended */
    private static final String COUPONS = "{\"lists\": {\"/mall/businessCoupon/storeCouponList\": \"coupons\"}, \"data\": {\"coupons\": ["
            + "{\"id\": \"61\", \"topic\": \"冬季满减\", \"count\": \"100\", \"usePrice\": \"10\", \"useCondition\": \"50\","
            + " \"startDate\": \"2026-12-01\", \"endDate\": \"2099-12-31\", \"state\": \"1\", \"userName\": \"demo01\"},"
            + "{\"id\": \"62\", \"topic\": \"秋季满减\", \"count\": \"50\", \"usePrice\": \"5\", \"useCondition\": \"30\","
            + " \"startDate\": \"2020-09-01\", \"endDate\": \"2020-10-31\", \"state\": \"1\", \"userName\": \"demo01\"}]}}";

    private static String text(View row, int id) {
        // Fails with ClassCastException if the view is not a TextView, and with
        // NullPointerException if the row has no view with that id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theCouponsInUseAreListedAndAddingOnePostsItAndReloadsTheList() throws Exception {
        // Both seeded coupons have state 1, yet only coupon 61 is expected on the in-use tab;
        // coupon 62 appears later on the ended tab.
        seed(COUPONS);
        SellerCouponActivity activity = Robolectric.buildActivity(SellerCouponActivity.class).setup().get();
        // Expects exactly one in-use row, so the ended coupon must not be listed here.
        ListView list = firstPageList(activity, UsingFragment.class, R.id.lv, 1);
        // The saving text is built from the seeded useCondition of 50.
        assertEquals("购物满50元立减", text(row(list, 0), R.id.id_save_momey));
        // 返回 heads the screen beside the title, the tabs under them
        assertTrue(HomeFragmentTest.level(activity.findViewById(R.id.top_tv), activity.findViewById(R.id.ly_back)));
        // The in-use tab asks for its first page with state=1.
        assertTrue(anyRequest("/mall/businessCoupon/storeCouponList", "state=1", "pageNo=1"));

        PopupWindow form = openCouponForm(activity, "新客立减", "10", "50", "100");
        // each field of the form stands beside its word
        assertTrue(HomeFragmentTest.level(ShopCouponActivityTest.word(form.getContentView(), "优惠金额"), form.getContentView().findViewById(R.id.edit_money)));
        // The start date is read before submitting because the form shows it already filled in;
        // the check further down expects today's date there.
        String today = ((TextView) form.getContentView().findViewById(R.id.start_time)).getText().toString();
        form.getContentView().findViewById(R.id.submit).performClick();
        // The add is posted asynchronously, so the test polls for the toast instead of checking
        // right after the click.
        Looper.runUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(form.isShowing());
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the + 1; December gives 11 + 1 = 12, padded to
        // two digits, with four digits for the year.
        assertEquals(String.format("%04d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)), today);
        // the reloaded list shows the new coupon as posted, being given out
        Looper.runUntil(() -> list.getAdapter().getCount() == 2, 10000);
        // The new coupon is expected as the first row, ahead of coupon 61.
        View added = row(list, 0);
        assertEquals("新客立减", text(added, R.id.shop_name));
        assertEquals("¥10", text(added, R.id.down_left_up_text));
        // The count line pairs the 100 entered in the form with none claimed yet.
        assertEquals("共100份,0份已领取", text(added, R.id.id_use));
        // Both ends of the validity show the date read from the form before submitting.
        assertEquals("有效期:" + today + "-" + today, text(added, R.id.validity_perio));
        assertEquals("停止发放", text(added, R.id.bt_submit));

        // opened again: the ended coupon is listed on the other tab only, and says so
        SellerCouponActivity again = Robolectric.buildActivity(SellerCouponActivity.class).setup().get();
        // The two tab headers are read from the whole window.
        assertEquals("使用中", text(again.getWindow().getDecorView(), R.id.name_shop));
        assertEquals("已过期", text(again.getWindow().getDecorView(), R.id.name_goods));
        // A fresh screen lists two in-use coupons, the one added above and coupon 61, so the
        // addition was kept by the server and not only shown on the first screen.
        firstPageList(again, UsingFragment.class, R.id.lv, 2);
        // Clicking the second tab header switches to the ended coupons.
        again.findViewById(R.id.name_goods).performClick();
        View ended = row(firstPageList(again, OverdueFragment.class, R.id.lv, 1), 0);
        assertEquals("秋季满减", text(ended, R.id.shop_name));
        assertEquals("已过期", text(ended, R.id.bt_submit));
    }

    @Test
    public void aCouponTheSellerAddsIsOfferedInHisStoreUnlessStoppedAndTheBuyerClaimsIt() throws Exception {
        // setUp logged in demo01, so the test logs out first to act as the seller.
        ImApp.logOut();
        ImApp.logIn("demo02", "demo123");   // store 301's seller
        SellerCouponActivity activity = Robolectric.buildActivity(SellerCouponActivity.class).setup().get();
        for (String name : new String[] {"新客立减", "老客立减"}) {
            // Without the reset, the second pass would find the first pass's toast and stop
            // waiting before its own submit had finished.
            ShadowToast.reset();
            openCouponForm(activity, name, "10", "50", "100").getContentView().findViewById(R.id.submit).performClick();
            Looper.runUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        }
        ListView list = firstPageList(activity, UsingFragment.class, R.id.lv, 2);
        // Stops the second listed coupon, so the other one is the only coupon the buyer should be
        // offered.
        row(list, 1).findViewById(R.id.bt_submit).performClick();
        // The button text changes only after the list reloads, so the row is rebuilt on each poll.
        Looper.runUntil(() -> "开始发放".equals(text(row(list, 1), R.id.bt_submit)), 10000);

        // a buyer sees the one given out in store 301 and claims it
        ImApp.logOut();
        ImApp.logIn("demo01", "demo123");
        // The storeId extra names store 301 as a string, the store that demo02 sells in.
        ShopCouponActivity shop = Robolectric.buildActivity(ShopCouponActivity.class, new Intent().putExtra("storeId", "301")).setup().get();
        ListView offered = shop.findViewById(R.id.id_lv_coupon);
        Looper.runUntil(() -> offered.getAdapter() != null, 10000);
        // One coupon of the two is offered, because the stopped one is left out.
        assertEquals(1, offered.getAdapter().getCount());
        offered.getAdapter().getView(0, null, offered).findViewById(R.id.id_receive).performClick();
        Looper.runUntil(() -> "已领取".equals(text(offered.getAdapter().getView(0, null, offered), R.id.id_receive)), 10000);
    }

    private static PopupWindow openCouponForm(SellerCouponActivity activity, String name, String money, String over, String count) {
        // The top-right icon opens the add form as a popup, which latestPopup returns; the fields
        // are filled but not submitted, so each caller decides when to click submit.
        activity.findViewById(R.id.top_iv_right3).performClick();
        PopupWindow form = latestPopup();
        View view = form.getContentView();
        ((EditText) view.findViewById(R.id.edit_name)).setText(name);
        ((EditText) view.findViewById(R.id.edit_money)).setText(money);
        ((EditText) view.findViewById(R.id.edit_over)).setText(over);
        ((EditText) view.findViewById(R.id.edit_count)).setText(count);
        return form;
    }

    @Test
    public void aCouponIsRefusedWhenItsNameAmountsOrCountBreakTheRules() throws Exception {
        SellerCouponActivity activity = Robolectric.buildActivity(SellerCouponActivity.class).setup().get();
        // Each case holds the name, amount, spend threshold, count and expected toast. An
        // 11-character name tests the limit of 10. An amount equal to the threshold, 50 against
        // 50, is refused, so the amount must be strictly less. A threshold of 20000 and a count of
        // exactly 10000 are both refused, so 10000 itself is over the limit. The last case leaves
        // the count empty.
        String[][] cases = {
                {"一二三四五六七八九十一", "10", "50", "100", "优惠券名称不能多于10个字符"},
                {"满减", "50", "50", "100", "优惠金额不得大于满减金额"},
                {"满减", "10", "20000", "100", "优惠券、满减金额、份数不能高于1万，且大于0元"},
                {"满减", "10", "50", "10000", "优惠券、满减金额、份数不能高于1万，且大于0元"},
                {"满减", "10", "50", "", "以上信息均不能为空"},
        };
        for (String[] c : cases) {
            PopupWindow form = openCouponForm(activity, c[0], c[1], c[2], c[3]);
            form.getContentView().findViewById(R.id.submit).performClick();
            // The toast is read straight after the click, so validation must run on the click
            // itself; the assertion message names the inputs of the failing case.
            assertEquals(c[0] + "/" + c[1] + "/" + c[2] + "/" + c[3], c[4], ShadowToast.getTextOfLatestToast());
            // Each case closes its form, so the next case opens a fresh one from the top-right
            // icon.
            form.dismiss();
        }
        // Gives any request started by a refused form time to reach the log before checking that
        // no coupon was added.
        Looper.advance(500);
        assertNull(request("/mall/businessCoupon/couponAdd"));
    }

    @Test
    public void aCountTooLongForANumberIsRefusedAsOverTheLimit() throws Exception {
        SellerCouponActivity activity = Robolectric.buildActivity(SellerCouponActivity.class).setup().get();
        // 99999999999 is larger than an int can hold (2147483647), yet the expected result is the
        // same over-limit toast.
        openCouponForm(activity, "满减", "10", "50", "99999999999").getContentView().findViewById(R.id.submit).performClick();
        assertEquals("优惠券、满减金额、份数不能高于1万，且大于0元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stoppingACouponInUsePostsItsIdWithTheNewStatus() throws Exception {
        seed(COUPONS);
        SellerCouponActivity activity = Robolectric.buildActivity(SellerCouponActivity.class).setup().get();
        // Only coupon 61 is in use, so row 0 is that coupon.
        ListView list = firstPageList(activity, UsingFragment.class, R.id.lv, 1);
        TextView button = row(list, 0).findViewById(R.id.bt_submit);
        assertEquals("停止发放", button.getText().toString());
        button.performClick();
        // Polls until the request is logged, then reads it again for the checks.
        Looper.runUntil(() -> request("/mall/businessCoupon/couponStatusModify") != null, 10000);
        String sent = request("/mall/businessCoupon/couponStatusModify");
        // The stop request must carry coupon 61 with status 0; the assertion message shows the
        // whole request if it fails.
        assertTrue(sent, sent.contains("couponId=61") && sent.contains("status=0"));
        // the reloaded list shows it stopped, to be given out again
        Looper.runUntil(() -> "开始发放".equals(text(row(list, 0), R.id.bt_submit)), 10000);
    }

    /**
     * The wish screen asks for the first tab's wishes in onCreate, before its pager has made the tab's
     * fragment on the first layout. On a phone that layout comes long before the reply; here the
     * stand-in (whose replies are built under its own lock) is held until the screen is shown.
     */
    private static SellerWishActivity openWishes() {
        // Holding the server's monitor keeps it from building a reply until setup has returned;
        // the lock is released when the block exits.
        synchronized (StandInServers.http()) {
            return Robolectric.buildActivity(SellerWishActivity.class).setup().get();
        }
    }

    /** a buyer's wish */
    private static final String WISHES = "{\"lists\": {\"/mall/infoBuy/seachInfoBuy\": \"wishes\"}, \"data\": {\"wishes\": ["
            + "{\"id\": 51, \"title\": \"求购龙井茶叶\", \"content\": \"要明前茶\", \"validity\": 3, \"validityLong\": 259200000,"
            + " \"userName\": \"demo03\", \"mobile\": \"13800000003\"}]}}";

    @Test
    public void theWishListShowsWishesAndFollowingOneMarksItFollowed() throws Exception {
        seed(WISHES);
        // The screen is opened with the server held, so the tab's fragment exists when the wishes
        // arrive.
        SellerWishActivity activity = openWishes();
        ListView list = firstPageList(activity, SellerWishFragment.class, R.id.sellwish_listview, 1);
        // The first page asks for 15 wishes with state 1.
        assertTrue(anyRequest("/mall/infoBuy/seachInfoBuy", "state=1", "pageNo=1", "pageSize=15"));
        View wish = row(list, 0);
        assertEquals("求购龙井茶叶", ((TextView) wish.findViewById(R.id.wish_title)).getText().toString());

        // Taps the view whose text is 有兴趣 inside the row that ShopCarFragmentTest.drawn returns,
        // instead of clicking a detached row built by row.
        Touch.tap(ShopCouponActivityTest.word(ShopCarFragmentTest.drawn(list, 0), "有兴趣"));
        // Following shows up as the followed mark becoming visible on a rebuilt row.
        Looper.runUntil(() -> row(list, 0).findViewById(R.id.has_attention).getVisibility() == View.VISIBLE, 10000);
        // buyId carries the seeded wish id 51.
        assertTrue(request("/mall/infoBuy/payAttention").contains("buyId=51"));
        // The follow control is hidden once the wish is followed.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.attentionWish).getVisibility());
    }

    @Test
    public void replyingToAWishShowsMyStoreAndSendsTheMessage() throws Exception {
        ImApp.logOut();
        // demo02 sells in store 301, whose name the reply form is expected to load.
        ImApp.logIn("demo02", "demo123");   // store 301's seller
        seed(WISHES);
        SellerWishActivity activity = openWishes();
        ListView list = firstPageList(activity, SellerWishFragment.class, R.id.sellwish_listview, 1);
        row(list, 0).findViewById(R.id.hasWish).performClick();
        PopupWindow reply = latestPopup();
        View pop = reply.getContentView();
        // A non-null background is the only check that the popup draws its own page.
        assertNotNull(pop.getBackground());   // the reply form has its own page over the wishes
        // The store name is filled in after a separate reply, so the test polls for it.
        Looper.runUntil(() -> "湖畔茶行".equals(((TextView) pop.findViewById(R.id.shop_name)).getText().toString()), 10000);

        pop.findViewById(R.id.send_comment).performClick();
        // An empty comment is refused at once with a toast.
        assertEquals("留言不能为空...", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.findViewById(R.id.edit_comment)).setText("有明前龙井，欢迎来店");
        pop.findViewById(R.id.send_comment).performClick();
        // The popup closing marks a successful send, after which the request is read from the log.
        Looper.runUntil(() -> !reply.isShowing(), 10000);
        String sent = request("/mall/infoBuy/sendOutInforBuy");
        assertTrue(sent, sent.contains("buyId=51") && sent.contains("content=有明前龙井，欢迎来店"));
        // This wait is shorter than the others; the replied mark appears once the row data
        // updates.
        Looper.runUntil(() -> row(list, 0).findViewById(R.id.has_reply).getVisibility() == View.VISIBLE, 5000);
    }

    /** The all-products page of the recommend and promote screen, once it lists its one product. */
    private static ListView allProducts() throws Exception {
        // Seeds one product, id 201, with promotionId and promotionState both 0, as a product
        // without a promotion.
        seed("{\"lists\": {\"/mall/businessRecommend/promotionInfo\": \"products\"}, \"data\": {\"products\": ["
                + "{\"id\": 201, \"name\": \"龙井茶叶 250克\", \"sellPrice\": 128.0, \"marketPrice\": 158.0, \"col\": 1,"
                + " \"promotionId\": 0, \"promotionState\": 0}]}}");
        // The activity is not kept; the list is found through the fragment's static mFragment, and
        // the activity later through the list's context.
        Robolectric.buildActivity(RecommendPromotionActivity.class).setup();
        final ListView[] found = new ListView[1];
        Looper.runUntil(() -> {
            // mFragment may still be null, or have no view, before the page is made, hence the
            // null checks.
            AllRecommendPromotionFragment all = AllRecommendPromotionFragment.mFragment;
            found[0] = all == null || all.getView() == null ? null : (ListView) all.getView().findViewById(R.id.id_myList);
            // Here the raw adapter count is compared, with no header or footer subtracted.
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getCount() == 1;
        }, 10000);
        return found[0];
    }

    @Test
    public void allProductsAreListedAndRecommendingOneWithoutPromotionPostsIt() throws Exception {
        ListView list = allProducts();
        // The all-products page asks for 40 products per page with listState=1.
        assertTrue(anyRequest("/mall/businessRecommend/promotionInfo", "listState=1", "pageNo=1", "pageSize=40"));
        // the tabs stand above the products
        assertTrue(HomeFragmentTest.y(list.getRootView().findViewById(R.id.all_goods)) < HomeFragmentTest.y(list));
        View product = row(list, 0);
        assertEquals("龙井茶叶 250克", ((TextView) product.findViewById(R.id.id_product_name)).getText().toString());

        product.findViewById(R.id.id_btn_recom).performClick();
        Looper.runUntil(() -> request("/mall/businessRecommend/recommendModify") != null, 10000);
        String sent = request("/mall/businessRecommend/recommendModify");
        // col=1 matches the seeded product's col value.
        assertTrue(sent, sent.contains("productId=201") && sent.contains("col=1"));
        // The stand-in keeps the product recommended: the page shows it so, and the recommended tab lists it.
        Looper.runUntil(() -> "停止推荐".equals(((TextView) row(list, 0).findViewById(R.id.id_btn_recom)).getText().toString()), 10000);
        // The list's context is the activity, which allProducts does not return.
        FragmentActivity activity = (FragmentActivity) list.getContext();
        TextView recommended = activity.findViewById(R.id.recommended_goods);
        assertEquals("已推荐", recommended.getText().toString());
        recommended.performClick();
        // The recommended tab must list the one product.
        firstPageList(activity, RecomoendedFragment.class, R.id.id_myList, 1);
    }

    @Test
    public void promotingAProductPostsItSaysSoAndClosesTheForm() throws Exception {
        ListView list = allProducts();
        row(list, 0).findViewById(R.id.id_btn_promo).performClick();
        PopupWindow form = latestPopup();
        ((EditText) form.getContentView().findViewById(R.id.li_da_edit)).setText("10");
        form.getContentView().findViewById(R.id.id_commit).performClick();
        Looper.runUntil(() -> "促销成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(form.isShowing());
        String sent = request("/mall/businessPromotion/promSave");
        // way=1 is sent even though the test fills in only the value field.
        assertTrue(sent, sent.contains("productId=201") && sent.contains("way=1") && sent.contains("promotionVal=10"));
        // The stand-in keeps the promotion: the page shows its price, and the promoted tab lists the product.
        Looper.runUntil(() -> "停止促销".equals(((TextView) row(list, 0).findViewById(R.id.id_btn_promo)).getText().toString()), 10000);
        // 148.0 equals the seeded marketPrice 158.0 less the 10 entered.
        assertEquals("促销价148.0", ((TextView) row(list, 0).findViewById(R.id.id_product_promotion_price)).getText().toString());
        FragmentActivity activity = (FragmentActivity) list.getContext();
        TextView promoted = activity.findViewById(R.id.promotion_goods);
        assertEquals("促销中", promoted.getText().toString());
        // The all-products tab keeps its label while the other tabs show their states.
        assertEquals("全部", ((TextView) activity.findViewById(R.id.all_goods)).getText().toString());
        promoted.performClick();
        firstPageList(activity, PromotionedFragment.class, R.id.id_myList, 1);
    }
}
