/*
 * Drives the mall's cart page through Robolectric against a local HTTP server started by
 * StandInServers, whose data each test seeds as JSON and whose request log the checks read. Each
 * test seeds a cart, opens MainMarketActivity on its cart page with cart(), and waits on the
 * looper until the list holds the expected number of rows. It then taps the views drawn on screen
 * and polls count() until the expected requests appear. setUp signs demo01 in and sets the area
 * and user that the requests carry, and tearDown undoes all of it so tests share no state. The
 * last three tests build ShopCarAdapter directly over rows made by oldRow.
 */
package com.belviro.android.mall.fragment;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.activity.CommitOrderActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.adapter.ShopCarAdapter;
import com.belviro.android.mall.entity.shopCar.MyShopCarGoods;
import com.belviro.android.mall.entity.shopCar.MyShopCarTop;
import com.belviro.android.mall.entity.shopCar.ShopCarFather;
import com.belviro.android.news.entity.AreaEntity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The cart (ShopCarFragment on MainMarketActivity's cart tab): the rows from showCart21,
 * the total of the selected goods on sale, selection (seltCart), quantity (changeGoodsAmount)
 * within the stock, checkout (confirmOrders20) to CommitOrderActivity, and a store coupon claimed
 * from the cart (buycartCouponList, coupon) showing as claimed, and clearing the invalid goods (clearLose).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopCarFragmentTest {

    /** demo01's cart: two goods of a store on sale (the second unselected, its last piece in stock) and one off sale */
    private static final String CART = "{\"lists\": {\"/mall/product/detail20\": \"goods\", \"/mall/buyCart/showCart21\": \"cart\"}, \"data\": {"
            + "\"goods\": [" + goods(201, 301, "龙井茶叶 250克", "9.9", 1, 5) + ", " + goods(202, 301, "手工藕粉 500克", "5.0", 1, 1) + ", "
            + goods(203, 302, "保温杯 400毫升", "59.0", 0, 0) + "],"
            + "\"cart\": [{\"id\": \"1\", \"productId\": \"201\", \"amount\": \"2\", \"userName\": \"demo01\"},"
            + " {\"id\": \"2\", \"productId\": \"202\", \"amount\": \"1\", \"enabled\": \"false\", \"userName\": \"demo01\"},"
            + " {\"id\": \"3\", \"productId\": \"203\", \"amount\": \"1\", \"userName\": \"demo01\"}]}}";

    /**
     * Builds one product's JSON: the id fills both id and productId, and the stock fills both
     * totalCount and currentAmount. In CART, state 1 marks the goods on sale and state 0 the one
     * off sale, as in goods(203, 302, ..., 0, 0).
     */
    private static String goods(int id, int store, String name, String price, int state, int stock) {
        return "{\"id\": \"" + id + "\", \"productId\": \"" + id + "\", \"storeId\": \"" + store + "\", \"name\": \"" + name + "\", \"sellPrice\": \"" + price
                + "\", \"state\": \"" + state + "\", \"totalCount\": \"" + stock + "\", \"currentAmount\": \"" + stock + "\", \"col\": \"0\", \"type\": \"0\"}";
    }

    @Before
    public void setUp() throws Exception {
        // The server must be running before any test calls seed(). The area code set next is what
        // showCart21 sends as areaLayer, and the account demo01 matches the userName of every
        // seeded cart row.
        StandInServers.start();
        AreaEntity area = new AreaEntity("bbbbbbbb010101", "西湖区", true);
        MyApplication.instance.setAreaEntity(area);
        MyApplication.instance.setMallAreaEntity(area);
        User user = new User();
        user.setId(1);
        user.setValidatestatus("ONLY_VALIDATE_MOBLIEPHONE");
        user.setUserIdentifys(new ArrayList<>());
        MyApplication.instance.setCurrentUser(user);
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void tearDown() throws Exception {
        // Runs in the reverse order of setUp: log out while the server still answers, then stop
        // it, then clear the application's area and user.
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    static void seed(String json) throws Exception {
        // loadSeed takes a File, so the JSON goes through a temporary file; in it, "lists" maps a
        // request path to the key under "data" whose array that path serves.
        File file = File.createTempFile("mall-seed", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(file);
    }

    static int count(String path, String param) {
        int n = 0;
        // A line counts when it holds the path with a space on each side and the parameter
        // anywhere. The spaces keep "/mall/orders/confirmOrders" from matching
        // "/mall/orders/confirmOrders20" lines, but the parameter is a plain substring, so
        // "buyCartIds" matches any id list.
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ") && line.contains(param)) {
                n++;
            }
        }
        return n;
    }

    private static ListAdapter rows(ListView list) {
        // The cast throws until the list has wrapped its adapter for a header, which is why cart()
        // tests instanceof before calling this.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView list, int position) {
        // Inflates a fresh view that is never attached: good for reading texts, but taps go
        // through drawn() so they reach the views on screen.
        return rows(list).getView(position, null, list);
    }

    /** The row at this position where the list draws it (after the header); off the screen, the buyer scrolls to it first. */
    public static View drawn(ListView list, int position) {
        // Lays out first so the first and last visible positions match the current rows.
        layOut(list);
        int index = list.getHeaderViewsCount() + position;
        // Adapter positions start after the headers: with one header, position 2 is list index 3.
        // A row outside the visible range is scrolled to the top and laid out again.
        if (index < list.getFirstVisiblePosition() || index > list.getLastVisiblePosition()) {
            list.setSelectionFromTop(index, 0);
            layOut(list);
        }
        // Children are numbered from the first visible row, not from the adapter's first row.
        return list.getChildAt(index - list.getFirstVisiblePosition());
    }

    public static void layOut(View view) {
        // Lets queued work run, then measures the root at exactly its current size and lays it out
        // at its current bounds. Views changed by that work thus get their positions before
        // getTop() or a tap reads them.
        Looper.advance(20);
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    private static String total(View cart) {
        return ((TextView) cart.findViewById(R.id.id_totalmoney)).getText().toString();
    }

    /** The mall's cart page (page 3), once it lists this many rows. */
    private static MainMarketActivity cart(int shown) throws Exception {
        // pageNum 3 opens the activity on the cart tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMarketActivity.class).putExtra("pageNum", 3);
        MainMarketActivity activity = Robolectric.buildActivity(MainMarketActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_get);
        // The instanceof test comes first, so rows() only runs once the wrapper exists; the wait
        // is capped at 10000 as passed to runUntil.
        Looper.runUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter && rows(list).getCount() == shown, 10000);
        return activity;
    }

    /**
     * Only cart row 1 starts selected: 2 × 9.9 = ¥19.8. Row 2 is seeded with enabled false, and
     * row 3's good is off sale.
     */
    @Test
    public void theBuyerSelectsGoodsChangesAQuantityAndChecksOut() throws Exception {
        seed(CART);
        MainMarketActivity activity = cart(6);
        View cart = activity.findViewById(R.id.list_get).getRootView();
        ListView list = activity.findViewById(R.id.list_get);
        assertEquals(1, count("/mall/buyCart/showCart21", "areaLayer=bbbbbbbb010101"));
        // store, two goods, the "下架或过期" tip, the other store and its good
        assertEquals("¥19.8", total(cart));
        // at rest, the list shows its first row (the store) at its top, below the divider: no 下拉刷新 band above it
        assertEquals(list.getDividerHeight(), list.getChildAt(list.getHeaderViewsCount()).getTop());

        // the goods are touched on their icons where the list draws them
        assertEquals("手工藕粉 500克", ((TextView) drawn(list, 2).findViewById(R.id.id_name)).getText().toString());
        // Selecting 202 adds 1 × 5.0, so 19.8 + 5.0 = ¥24.8, which shows at once while seltCart is
        // still in flight.
        Touch.tap(drawn(list, 2).findViewById(R.id.iv_select_down));
        assertEquals("¥24.8", total(cart));
        Looper.runUntil(() -> count("/mall/buyCart/seltCart", "cartIds=2") == 1, 10000);
        assertEquals(1, count("/mall/buyCart/seltCart", "enabled=1"));

        // Good 202 already holds its only piece in stock (amount 1, stock 1), so raising it is
        // refused with a toast.
        Touch.tap(drawn(list, 2).findViewById(R.id.rl_count_up));
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // Good 201 goes from 2 to 3 pieces: 3 × 9.9 + 5.0 = ¥34.7. The total changes only after
        // changeGoodsAmount answers, hence the wait.
        Touch.tap(drawn(list, 1).findViewById(R.id.rl_count_up));
        Looper.runUntil(() -> "¥34.7".equals(total(cart)), 10000);
        assertEquals(1, count("/mall/buyCart/changeGoodsAmount", "amount=3"));
        assertEquals(1, count("/mall/buyCart/changeGoodsAmount", "buyCartId=1"));
        // Back to 2 pieces: 2 × 9.9 + 5.0 = ¥24.8, sent as amount=2.
        Touch.tap(drawn(list, 1).findViewById(R.id.id_count_down));
        Looper.runUntil(() -> "¥24.8".equals(total(cart)), 10000);
        assertEquals(1, count("/mall/buyCart/changeGoodsAmount", "amount=2"));

        // the total stands right of its word 合计：, beside 去结算
        View sum = word(cart, "合计："), total = cart.findViewById(R.id.id_totalmoney);
        assertTrue(sum.getParent() == total.getParent() && sum.getRight() == total.getLeft());
        Touch.tap(word(cart, "去结算"));
        // Only the two selected rows of store 301 are ordered; the off-sale row 3 and its store
        // 302 are left out.
        Looper.runUntil(() -> count("/mall/orders/confirmOrders20", "buyCartIds=1,2,") == 1, 10000);
        assertEquals(1, count("/mall/orders/confirmOrders20", "storeIds=301,"));
        // The order page starts only after confirmOrders20 answers, so the check waits for it.
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommitOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1,2,", next.getStringExtra("shopCarIds"));
        assertEquals("301,", next.getStringExtra("storeIds"));
    }

    /**
     * The first tap gives the same ¥24.8 as selecting 202 alone; the second unselects both goods,
     * leaving ¥0.0.
     */
    @Test
    public void unselectingTheStoreEmptiesTheTotalAndCheckoutThenRefuses() throws Exception {
        seed(CART);
        MainMarketActivity activity = cart(6);
        ListView list = activity.findViewById(R.id.list_get);
        View cart = list.getRootView();

        // a store with one unselected good is itself unselected: a tap selects both goods
        Touch.tap(drawn(list, 0).findViewById(R.id.iv_select));
        assertEquals("¥24.8", total(cart));
        Touch.tap(drawn(list, 0).findViewById(R.id.iv_select));
        assertEquals("¥0.0", total(cart));
        // the two taps' requests may reach the stand-in in either order
        Looper.runUntil(() -> count("/mall/buyCart/seltCart", "enabled=0") == 1
                && count("/mall/buyCart/seltCart", "cartIds=1,2,") == 2, 10000);

        // With nothing selected, checkout is refused by a toast before any request.
        Touch.tap(cart.findViewById(R.id.check_out));
        assertEquals("未选中任何商品", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("/mall/orders/confirmOrders20", "buyCartIds"));

        // 去逛逛 belongs to the empty cart
        assertFalse(cart.findViewById(R.id.tv_go_shop).isShown());
    }

    @Test
    public void anEmptyCartLeadsToTheMallsHome() throws Exception {
        // Nothing is seeded, so the cart list loads with no rows. 去逛逛 is looked up on page 3 and
        // moves the pager to page 0.
        MainMarketActivity activity = cart(0);
        Touch.tap(word(HomeFragmentTest.page(activity, 3), "去逛逛"));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void theBuyersCartShowsItsGoodsAndAStoreCouponClaimedThereShowsAsClaimed() throws Exception {
        seed("{\"lists\": {\"/mall/buyCart/showCart21\": \"cart\", \"/mall/businessCoupon/buycartCouponList\": \"coupons\"}, \"data\": {"
                + "\"cart\": [{\"id\": \"1\", \"productId\": \"201\", \"amount\": \"2\", \"userName\": \"demo01\"}],"
                + "\"coupons\": [{\"id\": \"11\", \"storeId\": \"301\", \"useCondition\": \"100\", \"usePrice\": \"10\","
                + " \"startDate\": \"2026.12.01\", \"endDate\": \"2026.12.31\", \"state\": \"1\"}]}}");
        // Two rows: store 301 and its one good.
        MainMarketActivity activity = cart(2);
        ListView list = activity.findViewById(R.id.list_get);
        assertEquals("龙井茶叶 250克", ((TextView) row(list, 1).findViewById(R.id.id_name)).getText().toString());
        assertEquals("¥256.0", total(list.getRootView()));
        View store = row(list, 0);
        // The store row shows the coupon's useCondition and usePrice as 满100.0减10.0.
        assertEquals("满100.0减10.0", ((TextView) store.findViewById(R.id.manjian)).getText().toString());

        store.findViewById(R.id.id_coupon_bottom).performClick();
        // The coupon list opens in a popup, and its adapter is set only once the list has loaded.
        ListView coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        Looper.runUntil(() -> coupons.getAdapter() != null, 10000);
        TextView claim = coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.button);
        assertEquals("领取", claim.getText().toString());
        claim.performClick();
        // After the claim, a second listing for store 301 is awaited. The row is then rebuilt from
        // the adapter until its button reads 已领取.
        Looper.runUntil(() -> count("/mall/businessCoupon/buycartCouponList", "storeId=301") == 2, 10000);
        Looper.runUntil(() -> "已领取".equals(((TextView) coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.button)).getText().toString()), 10000);
        assertTrue(ShadowToast.showedToast("领取成功"));
    }

    @Test
    public void clearingTheInvalidGoodsDropsTheOffSaleRow() throws Exception {
        seed(CART);
        MainMarketActivity activity = cart(6);
        ListView list = activity.findViewById(R.id.list_get);
        TextView clear = list.findViewById(R.id.tv_clear);
        assertEquals("清空失效商品", clear.getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_content).getVisibility());

        // The clear asks for confirmation in a dialog first; no request is sent until 提交 is
        // tapped.
        clear.performClick();
        TextView submit = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_submit);
        assertEquals("提交", submit.getText().toString());
        submit.performClick();
        // the store and its two goods on sale stay; the off-sale good, its tip and its store go
        Looper.runUntil(() -> rows(list).getCount() == 3, 10000);
        // Only the off-sale good's cart row, id 3, is sent.
        assertEquals(1, count("/mall/buyCart/clearLose", "buyCartIds=3,"));
        // rl_content, which holds the clear button, is hidden once no invalid goods are left.
        assertEquals(View.GONE, list.findViewById(R.id.rl_content).getVisibility());
    }

    @Test
    public void theOldCartChecksOutEveryChosenStoreThoughOneIdStartsAnother() throws Exception {
        MainMarketActivity activity = cart(0);
        // Two stores, each a header followed by one good: store 12 with 201, then store 1 with
        // 202. Tapping a header's select selects its store. Store 1's id is the leading digit of
        // 12, and storeIds must still list both.
        ShopCarAdapter cart = oldCart(activity, oldRow(0, 12), oldRow(201, 12), oldRow(0, 1), oldRow(202, 1));
        cart.getView(0, null, null).findViewById(R.id.id_select).performClick();
        cart.getView(2, null, null).findViewById(R.id.id_select).performClick();
        activity.findViewById(R.id.check_out).performClick();
        // both stores, each comma-ended (the last comma is the log's own, before the next parameter)
        Looper.runUntil(() -> count("/mall/orders/confirmOrders", "buyCartIds=") == 1, 10000);
        assertEquals(1, count("/mall/orders/confirmOrders", "storeIds=12,1,,"));
    }

    @Test
    public void theOldCartOrdersNothingOfAStoreUnselectedWithItsGoodsOffTheScreen() throws Exception {
        MainMarketActivity activity = cart(0);
        ShopCarAdapter cart = oldCart(activity, oldRow(0, 12), oldRow(201, 12));
        View store = cart.getView(0, null, null);
        store.findViewById(R.id.id_select).performClick();
        store.findViewById(R.id.id_select).performClick();
        // the list draws the touched store again, but not its good
        cart.getView(0, store, null);
        // Tapping the store twice leaves it unselected, so checkout finds nothing to order and
        // shows a toast instead.
        activity.findViewById(R.id.check_out).performClick();
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOldCartOrdersAndDeletesOnlyTheGoodsStillSelected() throws Exception {
        // The seeded cart ids 201 and 202 equal the product ids, so they match the ids oldRow
        // gives its goods.
        seed("{\"lists\": {\"/mall/product/detail20\": \"goods\", \"/mall/buyCart/showCart21\": \"cart\"}, \"data\": {"
                + "\"goods\": [" + goods(201, 12, "龙井茶叶 250克", "9.9", 1, 5) + ", " + goods(202, 12, "手工藕粉 500克", "5.0", 1, 1) + "],"
                + "\"cart\": [{\"id\": \"201\", \"productId\": \"201\", \"amount\": \"1\", \"userName\": \"demo01\"},"
                + " {\"id\": \"202\", \"productId\": \"202\", \"amount\": \"1\", \"userName\": \"demo01\"}]}}");
        // Three rows: store 12 and its two goods.
        MainMarketActivity activity = cart(3);
        ShopCarAdapter cart = oldCart(activity, oldRow(0, 12), oldRow(201, 12), oldRow(202, 12));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // the store with both goods, then the second good unselected; the list has not drawn it again
        cart.getView(0, null, content).findViewById(R.id.id_select).performClick();
        cart.getView(2, null, content).findViewById(R.id.id_select_down).performClick();

        activity.findViewById(R.id.check_out).performClick();
        Looper.runUntil(() -> count("/mall/orders/confirmOrders", "buyCartIds=") == 1, 10000);
        // the cart ids are the log's last parameter, closed by its brace
        assertEquals(1, count("/mall/orders/confirmOrders", "buyCartIds=201,}"));

        // Deleting acts on the rows still selected, after confirmation in a popup; closing the
        // popup marks the request as done.
        activity.findViewById(R.id.id_delete_button).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.submit).performClick();
        Looper.runUntil(() -> !confirm.isShowing(), 10000);
        // the store's header sends no id of its own
        assertEquals(1, count("/mall/buyCart/deleteCarts", "ids=201,,"));
        // the unselected good stays in the cart
        ListView list = cart(2).findViewById(R.id.list_get);
        // A fresh load shows the store and 202, so only 201 left the cart.
        assertEquals("手工藕粉 500克", ((TextView) row(list, 1).findViewById(R.id.id_name)).getText().toString());
    }

    /** The older cart's adapter (ShopCarAdapter) over these rows, beside its page ShopCarFragment1 */
    private static ShopCarAdapter oldCart(MainMarketActivity activity, ShopCarFather... rows) {
        // commitNow attaches ShopCarFragment1 synchronously, before the adapter is built.
        // Arrays.asList is fixed-size, so the rows are handed over in a resizable ArrayList.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShopCarFragment1()).commitNow();
        return new ShopCarAdapter(activity, new ArrayList<>(Arrays.asList(rows)), 0.0);
    }

    /** A store's header row (product 0) or one piece at 1.0 of a product, deliverable ("view") */
    private static ShopCarFather oldRow(int product, int store) {
        MyShopCarGoods goods = new MyShopCarGoods();
        // For a header row, the MyShopCarGoods built above is set and then dropped, so a header
        // carries only its type, product 0 and store.
        ShopCarFather row = product == 0 ? new MyShopCarTop() : goods;
        row.setFatherType("view");
        row.setProductId(product);
        row.setStoreId(store);
        goods.setId(product);
        goods.setSellPrice(1.0);
        goods.setAmount(1);
        return row;
    }
}
