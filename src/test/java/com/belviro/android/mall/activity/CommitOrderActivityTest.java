/*
 * Robolectric tests that walk an order from the cart or from "buy now" through quoting,
 * submitting, paying with coins, cancelling, shipping and receiving. Each step builds the next
 * screen from the intent the previous screen started, taken with getNextStartedActivity. Results
 * are awaited with Looper.runUntil and confirmed through the request log, which last() searches,
 * and through the servers' /mall/orders records. setUp puts an area, user 1, demo01's profile, a
 * server-issued ticket and isLogin into MyApplication; the tests also log in through ImApp, and
 * tearDown undoes all of it. The helpers must run in this order: checkout, then orderWithAddress,
 * then the submit click. orderWithAddress consumes the address picker's launch from the
 * started-activity queue, so the next intent read is the one started by submitting.
 */
package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static com.belviro.android.mall.activity.OrderListActivityTest.backFromTheTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.WalletActivity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.ReceiptEntityResInfo;
import com.belviro.android.news.activity.RechargeActivity;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.seller.activity.SellerOrderActivityTest;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.mall.fragment.ShopCarFragmentTest;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Confirm and submit an order from the cart (the server's quote by confirmOrders20 for the
 * chosen address, appSubmitOrder to the order list, the "cannot deliver" reply and the resubmit
 * through submitOrderAgain to OrderPayActivity and the payment proof page) and from buying a
 * product now (confirmOneOrder20, appFastSubmitOrder), and pay it with cloud coins
 * (SelectPaywayActivity, /orders/pay, checked against the buyer's pay password); the kept order
 * then moves between the buyer's and the seller's tabs as it is cancelled, shipped and received.
 */
@RunWith(RobolectricTestRunner.class)
public class CommitOrderActivityTest {

    /** the buyer's cart on the server: two boxes of tea (store 301, delivering in 浙江省) */
    private static final String TEA = "{\"id\": \"1\", \"productId\": \"201\", \"amount\": \"2\", \"userName\": \"demo01\"}";

    /**
     * Both the area entity and the mall area entity are set to the same 西湖区 layer. The quotes are
     * later taken again for an address in a different layer.
     */
    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        MyApplication.instance.setAreaEntity(new AreaEntity("bbbbbbbb010101", "西湖区", true));
        MyApplication.instance.setMallAreaEntity(new AreaEntity("bbbbbbbb010101", "西湖区", true));
        User user = new User();
        user.setId(1);
        user.setValidatestatus("ONLY_VALIDATE_MOBLIEPHONE");
        user.setUserIdentifys(new ArrayList<>());
        MyApplication.instance.setCurrentUser(user);
        MyApplication.instance.hmtUser = new UserInfo();
        MyApplication.instance.hmtUser.setUserid("demo01");
        // The ticket is issued by the test servers' user store for demo01, the same user the tests
        // log in as.
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        MyApplication.instance.isLogin = true;
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /**
     * Scans the whole request log and keeps the last line that contains the path with a space on
     * each side. The spaces stop "/mall/orders" from matching a "/mall/orders/pay" line. It
     * returns null when no such request was made, and the tests use that to assert that nothing
     * was sent.
     */
    private static String last(String path) {
        String found = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ")) {
                found = line;
            }
        }
        return found;
    }

    /** a view of the order list's head or foot rows */
    private static View part(Activity activity, int id) {
        // Inflates every position afresh with a null convertView rather than reading the on-screen
        // rows, and returns the first view with the id. It returns null if no row has one.
        ListView list = activity.findViewById(R.id.lv_pay_mode);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** whether a row of the order list shows the text (a product's name, or the "无法送达" title) */
    private static boolean listed(Activity activity, String text) {
        // A row that is itself a TextView, such as the 无法送达 title, is compared directly. Other
        // rows are compared through their tv_product_name. The match is exact, and null names are
        // skipped.
        ListView list = activity.findViewById(R.id.lv_pay_mode);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View name = row instanceof TextView ? row : row.findViewById(R.id.tv_product_name);
            if (name != null && text.equals(((TextView) name).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** the buyer's order list on a tab (OrderListActivity), once it shows that many orders */
    private static ListView buyerTab(int tab, int rows) throws Exception {
        // The request count is taken before the screen opens. Waiting for it to grow means the
        // wait ends only on this opening's orderShow request for the tab, not on an earlier one.
        int asked = count("/mall/orders/orderShow", "status=" + tab);
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("pageNum", tab)).setup().get();
        ViewPager pager = orders.findViewById(R.id.viewPager);
        Looper.runUntil(() -> count("/mall/orders/orderShow", "status=" + tab) > asked, 10000);
        // the first reply can come before the page has its view: the buyer looks next door and comes back
        pager.setCurrentItem(tab == 5 ? 4 : tab + 1);
        pager.setCurrentItem(tab);
        ListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.lv_order);
        // The list's adapter is a HeaderViewListAdapter, so the rows are counted on the wrapped
        // adapter, where header and footer views are excluded.
        Looper.runUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == rows, 10000);
        return list;
    }

    private static View buyerRow(ListView list) {
        // Position 0 of the wrapped adapter is the first order row, past any header views. It is
        // inflated afresh rather than taken from the screen.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
    }

    /** the cart tab's checkout of the buyer's cart, which opens the order page with the server's quote */
    private static Intent checkout(int rows) throws Exception {
        // pageNum 3 opens the market screen on its cart tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMarketActivity.class).putExtra("pageNum", 3);
        MainMarketActivity mall = Robolectric.buildActivity(MainMarketActivity.class, intent).setup().get();
        ListView cart = mall.findViewById(R.id.list_get);
        // rows counts adapter rows, not cart entries. The tests pass 2 for the one tea entry and 4
        // for the tea and scarf entries.
        Looper.runUntil(() -> cart.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) cart.getAdapter()).getWrappedAdapter().getCount() == rows, 10000);
        cart.getRootView().findViewById(R.id.check_out).performClick();
        // Only peeks while waiting, so the started intent is still there for
        // getNextStartedActivity to return.
        Looper.runUntil(() -> shadowOf(mall).peekNextStartedActivity() != null, 10000);
        return shadowOf(mall).getNextStartedActivity();
    }

    /** the order page for the quote: first without an address, then quoted again for the chosen one in 上城区 */
    private static CommitOrderActivity orderWithAddress(Intent intent, String quote, String due, String dueThere) throws Exception {
        // Checks that submitting is refused before any address is chosen, then picks address 7 in
        // layer bbbbbbbb010102 and waits for the re-quote. For the tea and scarf cart, due is
        // ￥465.0, that is 256 plus 199 plus 10 for delivery, and dueThere is ￥256.0 once the scarf
        // cannot reach that address.
        assertEquals(CommitOrderActivity.class.getName(), intent.getComponent().getClassName());
        CommitOrderActivity activity = Robolectric.buildActivity(CommitOrderActivity.class, intent).setup().get();
        assertEquals(due, ((TextView) part(activity, R.id.tv_should_pay)).getText().toString());
        assertEquals("龙井茶叶 250克", ((TextView) part(activity, R.id.tv_product_name)).getText().toString());

        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写收货地址...", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The toast alone is not enough here: no appSubmitOrder request may have been sent either.
        assertEquals(null, last("/mall/orders/appSubmitOrder"));

        Touch.tap(part(activity, R.id.rl_select_address));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker launch also sits in the plain started-activity queue. Removing it here makes
        // the caller's next getNextStartedActivity return the intent started by submitting.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiptAddressActivity.class.getName(), pick.getComponent().getClassName());
        ReceiptEntityResInfo address = new ReceiptEntityResInfo();
        address.setId("7");
        address.setAreaLayer("bbbbbbbb010102");
        address.setRecipient("张三");
        address.setMobile("13800000001");
        address.setAddress("浙江省杭州市上城区");
        address.setDetailedAddress("解放路8号");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("receiptEntityResInfo", address));
        // Waits for a quote request that carries the new address's area layer, because an earlier
        // quote without it also matches the path.
        Looper.runUntil(() -> last(quote) != null && last(quote).contains("areaLayer=bbbbbbbb010102"), 10000);
        Looper.runUntil(() -> dueThere.equals(((TextView) part(activity, R.id.tv_should_pay)).getText().toString()), 10000);
        assertEquals("张三", ((TextView) part(activity, R.id.tv_receiver)).getText().toString());
        Looper.advance(200);
        return activity;
    }

    @Test
    public void theBuyerSubmitsTheCartOrderToAnAddressAndGoesOnToPayOnlineOrCancelsIt() throws Exception {
        ImApp.logIn("demo01", "demo123");
        seed("{\"lists\": {\"/mall/buyCart/showCart21\": \"cart\"}, \"data\": {\"cart\": [" + TEA + "]}}");
        // The quote is the same before and after the address here, because store 301 delivers to
        // 上城区.
        CommitOrderActivity activity = orderWithAddress(checkout(2), "/mall/orders/confirmOrders20", "￥256.0", "￥256.0");
        activity.findViewById(R.id.tv_submit).performClick();
        Looper.runUntil(activity::isFinishing, 10000);
        // The submitted JSON must carry address 7 and ONLINE as the payment way.
        assertTrue(last("/mall/orders/appSubmitOrder").contains("\"addressId\":7"));
        assertTrue(last("/mall/orders/appSubmitOrder").contains("\"payWay\":\"ONLINE\""));

        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPaywayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives the id of the order the server recorded, together with the 256
        // quoted for it.
        assertEquals(StandInServers.http().getRecords("/mall/orders").get(0).get("id"), pay.getStringExtra("orderIds"));
        assertEquals(256.0, pay.getDoubleExtra("price", 0), 0.001);

        // the new order waits for payment in the buyer's order list
        ListView list = buyerTab(1, 1);
        View row = buyerRow(list);
        assertEquals("龙井茶叶 250克", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("应付金额：￥256.0", ((TextView) row.findViewById(R.id.tv_total_money)).getText().toString());

        // cancelled with a reason, it moves to the cancelled tab
        row.findViewById(R.id.tv_button1).performClick();
        // The popup can show before its reason list gets an adapter, so the wait checks for both.
        Looper.runUntil(() -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != null && pop.isShowing() && ((ListView) pop.getContentView().findViewById(R.id.lv_cancel_reason)).getAdapter() != null;
        }, 10000);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView reasons = pop.findViewById(R.id.lv_cancel_reason);
        Touch.tap(reasons.getChildAt(0));
        Touch.tap(pop.findViewById(R.id.tv_confirm));
        // The wait ends when the unpaid tab's list is empty, which means the cancellation took the
        // order off that tab.
        Looper.runUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 0, 10000);
        // Opening tab 5 issues a new orderShow request, and the order shows there with the title
        // 已取消.
        assertEquals("已取消", ((TextView) buyerRow(buyerTab(5, 1)).findViewById(R.id.tv_order_title)).getText().toString());
    }

    @Test
    public void anOrderWhoseAddressTheBuyerDeletesAsksForAnAddressAgain() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // This test seeds address 7 on the server, so the address screen has a row that it can
        // delete.
        seed("{\"lists\": {\"/mall/buyCart/showCart21\": \"cart\", \"/mall/address/addressShow\": \"addresses\"}, \"data\": {\"cart\": [" + TEA + "],"
                + " \"addresses\": [{\"id\": \"7\", \"userName\": \"demo01\", \"areaLayer\": \"bbbbbbbb010102\", \"recipient\": \"张三\"}]}}");
        CommitOrderActivity activity = orderWithAddress(checkout(2), "/mall/orders/confirmOrders20", "￥256.0", "￥256.0");
        // back on his addresses, the buyer deletes the one the order shows and returns
        Touch.tap(part(activity, R.id.rl_show_address));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        // The address screen is built from the captured intent, so it runs as a real screen in
        // front of the order.
        ReceiptAddressActivity addresses = Robolectric.buildActivity(ReceiptAddressActivity.class, pick).setup().get();
        ListView rows = addresses.findViewById(R.id.receiptaddress_listview);
        Looper.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000);
        // ShopCarFragmentTest.drawn supplies the drawn row 0 of the address list, whose delete
        // button is tapped.
        Touch.tap(ShopCarFragmentTest.drawn(rows, 0).findViewById(R.id.delete_address));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_delete).performClick();
        Looper.runUntil(() -> rows.getAdapter().getCount() == 0, 10000);
        // Going back makes the address screen set the result that is then delivered to the order
        // page.
        addresses.onBackPressed();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());

        // The address the order showed is gone, so submitting is refused again in the same way as
        // before any choice.
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写收货地址...", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(null, last("/mall/orders/appSubmitOrder"));
    }

    @Test
    public void goodsThatCannotReachTheAddressAreListedAndTheRestIsSubmittedAgainToPay() throws Exception {
        // a scarf from store 303, which delivers in 广东省 only, is in the cart too; the buyer's address 7 is in 上城区
        ImApp.logIn("demo01", "demo123");
        // The second cart entry is the scarf, product 204, with sku c1 and sku1 s1.
        seed("{\"lists\": {\"/mall/buyCart/showCart21\": \"cart\", \"/mall/address/addressShow\": \"addresses\"}, \"data\": {\"cart\": [" + TEA + ","
                + "{\"id\": \"2\", \"productId\": \"204\", \"amount\": \"1\", \"sku\": \"c1\", \"sku1\": \"s1\", \"userName\": \"demo01\"}],"
                + " \"addresses\": [{\"id\": \"7\", \"userName\": \"demo01\", \"areaLayer\": \"bbbbbbbb010102\", \"recipient\": \"张三\"}]}}");
        Intent quoted = checkout(4);
        // 256 for the tea, 199 for the scarf and its store's 10 delivery
        CommitOrderActivity activity = orderWithAddress(quoted, "/mall/orders/confirmOrders20", "￥465.0", "￥256.0");
        // Both the 无法送达 title and the scarf are listed on the order page.
        assertTrue(listed(activity, "无法送达") && listed(activity, "蚕丝围巾"));
        ((ViewGroup) part(activity, R.id.cus_pay_mode)).getChildAt(0).performClick();   // 在线支付 (Alipay)
        activity.findViewById(R.id.tv_submit).performClick();
        // Submitting opens the unreachable-goods popup instead of finishing. The wait is for the
        // popup that has the resubmit button.
        Looper.runUntil(() -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != null && pop.isShowing() && pop.getContentView().findViewById(R.id.bt_commit_again) != null;
        }, 10000);
        assertTrue(!activity.isFinishing());
        // Until the buyer resubmits, no screen may be started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView away = pop.getContentView().findViewById(R.id.lv_pup);
        // the list has its own page over the order under it
        assertNotNull(pop.getContentView().getBackground());
        // Only the scarf, the one unreachable item, is listed in the popup.
        assertEquals(1, ((HeaderViewListAdapter) away.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("蚕丝围巾", ((TextView) away.getAdapter().getView(0, null, away).findViewById(R.id.tv_product_name)).getText().toString());
        pop.getContentView().findViewById(R.id.bt_commit_again).performClick();
        Looper.runUntil(activity::isFinishing, 10000);
        assertTrue(last("/mall/orders/submitOrderAgain").contains("\"addressId\":7"));
        // A single order record means that only the tea was kept as an order; the scarf was not.
        assertEquals(1, StandInServers.http().getRecords("/mall/orders").size());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());

        OrderPayActivity unpaid = Robolectric.buildActivity(OrderPayActivity.class, next).setup().get();
        View order = ((ViewGroup) unpaid.findViewById(R.id.ly_order_pay)).getChildAt(0);
        assertEquals("湖畔茶行", ((TextView) order.findViewById(R.id.tv_store_name)).getText().toString());
        // The order shows 支付宝支付 because the first pay mode was chosen before the submit.
        assertEquals("支付宝支付", ((TextView) order.findViewById(R.id.tv_pay_mode)).getText().toString());
        ListView goods = order.findViewById(R.id.lv_goods);
        assertEquals("龙井茶叶 250克", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_product_name)).getText().toString());

        // 返回 heads the screen beside its title, and the order's code stands beside its word
        assertTrue(HomeFragmentTest.level(unpaid.findViewById(R.id.tv_top), unpaid.findViewById(R.id.ly_back)));
        assertTrue(HomeFragmentTest.level(word(order, "订单编号："), order.findViewById(R.id.tv_code)));
        // The 支付 word opens the payment proof screen for the order.
        Touch.tap(word(order, "支付"));
        Intent pay = shadowOf(unpaid).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), pay.getComponent().getClassName());
        ConfirmOrderActivity proof = Robolectric.buildActivity(ConfirmOrderActivity.class, pay).setup().get();
        TextView store = proof.findViewById(R.id.tv_store_name);
        // The store name arrives asynchronously, so the test waits for the full labelled text.
        Looper.runUntil(() -> "店铺名称：湖畔茶行".equals(store.getText().toString()), 10000);
        assertEquals("支付宝用户名", ((TextView) proof.findViewById(R.id.tv_pay_way)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the pay modes' words are measured as drawn
    public void aProductBoughtNowIsQuotedForTheAddressAndSubmittedToPay() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // Only the product id is set. The detail screen fetches the product's name itself, and the
        // test waits for it.
        ProductInfo info = new ProductInfo();
        info.setProductId(201);
        GoodsDetailActivity product = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("productInfo", info)).setup().get();
        TextView name = product.findViewById(R.id.goodsName);
        Looper.runUntil(() -> "龙井茶叶 250克".equals(name.getText().toString()), 10000);
        TextView buy = product.findViewById(R.id.order_now);
        assertEquals("立即购买", buy.getText().toString());
        buy.performClick();
        Looper.runUntil(() -> shadowOf(product).peekNextStartedActivity() != null, 10000);
        Intent quoted = shadowOf(product).getNextStartedActivity();
        // The pageType extra marks the order page as coming from a product page. For that case the
        // quote path is confirmOneOrder20, and the submit path is appFastSubmitOrder.
        assertEquals("goodDetail", quoted.getStringExtra("pageType"));

        CommitOrderActivity activity = orderWithAddress(quoted, "/mall/orders/confirmOneOrder20", "￥128.0", "￥128.0");
        // the title bar names the screen, and each pay mode shows its whole word on one line
        assertTrue(HomeFragmentTest.level(word(activity.getWindow().getDecorView(), "提交订单"), activity.findViewById(R.id.ly_back)));
        ViewGroup modes = activity.findViewById(R.id.cus_pay_mode);
        // A line count of 1 for each pay mode's text means no word wraps. This relies on the
        // native graphics mode set for the test.
        for (int i = 0; i < modes.getChildCount(); i++) {
            assertEquals(1, ((TextView) modes.getChildAt(i).findViewById(R.id.tv_pay_mode)).getLineCount());
        }
        activity.findViewById(R.id.tv_submit).performClick();
        Looper.runUntil(activity::isFinishing, 10000);
        // The fast-submit body must name product 201.
        assertTrue(last("/mall/orders/appFastSubmitOrder").contains("\"productId\":201"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPaywayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(StandInServers.http().getRecords("/mall/orders").get(0).get("id"), pay.getStringExtra("orderIds"));
        assertEquals(128.0, pay.getDoubleExtra("price", 0), 0.001);
        backFromTheTop(Robolectric.buildActivity(CommitOrderActivity.class, quoted).setup().get());
    }

    /**
     * Searches depth-first in child order and returns the first EditText found, or null if there
     * is none. The pay password widget is typed into through its inner EditText.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the pay screen directly for order 9001 with the given price and balance, without going
     * through the cart.
     */
    private static SelectPaywayActivity payway(double price, double balance) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPaywayActivity.class)
                .putExtra("orderIds", "9001").putExtra("price", price).putExtra("balance", balance);
        return Robolectric.buildActivity(SelectPaywayActivity.class, intent).setup().get();
    }

    /** demo01, with 2000 coins, submits the tea from his cart and pays its 256 with his pay password (after a wrong one) */
    private static void payTheTeaWithCoins() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // The server-side pay password is set to 123456, and the 2000 coins are booked so that 256
        // can be paid.
        StandInServers.users().find("demo01").setPayPassword("123456");
        StandInServers.users().book("demo01", 2000, "充值", null);
        // Sets the local flag that a pay password exists. tooFewCoinsOrNoPayPasswordSendNothing
        // sets neither the flag nor the server-side password, and its commit only shows a toast
        // asking to set a pay password.
        NewApplication.instance.getSharedPreferences("Paypassword", Context.MODE_PRIVATE).edit().putBoolean("paypassword", true).commit();
        seed("{\"lists\": {\"/mall/buyCart/showCart21\": \"cart\"}, \"data\": {\"cart\": [" + TEA + "]}}");
        CommitOrderActivity order = orderWithAddress(checkout(2), "/mall/orders/confirmOrders20", "￥256.0", "￥256.0");
        order.findViewById(R.id.tv_submit).performClick();
        Looper.runUntil(order::isFinishing, 10000);
        SelectPaywayActivity activity = Robolectric.buildActivity(SelectPaywayActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        Touch.tap(activity.findViewById(R.id.img_cloud_icon)); // 云币支付's coin
        // Committing with coins opens the password dialog, which shows the amount with two
        // decimals.
        activity.findViewById(R.id.bt_commit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("256.00", ((TextView) dialog.findViewById(R.id.tv_money)).getText().toString());
        // closed, it is asked for again
        Touch.tap(dialog.findViewById(R.id.iv_finish));
        assertFalse(dialog.isShowing());
        activity.findViewById(R.id.bt_commit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // A wrong password shows an error toast and leaves the screen open, so the dialog can be
        // used again with the right one.
        firstEditText(dialog.findViewById(R.id.ppe_pwd)).setText("654321");
        Looper.runUntil(() -> "支付密码不正确".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // the password's six boxes and the amount span most of the page's width (not the close picture's 40dp)
        assertTrue(2 * dialog.findViewById(R.id.ppe_pwd).getWidth() > activity.getWindow().getDecorView().getWidth());
        assertTrue(!activity.isFinishing());

        firstEditText(dialog.findViewById(R.id.ppe_pwd)).setText("123456");
        // The right password finishes the pay screen. The pay request must carry it, and the next
        // screen is PurchaseSuccessActivity.
        Looper.runUntil(activity::isFinishing, 10000);
        assertTrue(last("/mall/orders/pay").contains("password=123456"));
        assertEquals(PurchaseSuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void walletShows(String coins) throws Exception {
        // The needNet extra is set to true. The wait is for the exact formatted balance, for
        // example 2000 less 256 giving 1744.00.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent().putExtra("needNet", true)).setup().get();
        TextView balance = wallet.findViewById(R.id.tv_balance);
        Looper.runUntil(() -> coins.equals(balance.getText().toString()), 10000);
    }

    @Test
    public void theBuyerPaysWithCloudCoinsOnlyWithHisPayPasswordAndTheOrderWaitsForTheSeller() throws Exception {
        // The finally block logs out even if an assertion fails between the user switches.
        try {
            payTheTeaWithCoins();

            // the coins are taken from the wallet
            walletShows("1744.00");
            // the order waits for the seller in the buyer's orders
            View row = buyerRow(buyerTab(2, 1));
            assertEquals("待确认", ((TextView) row.findViewById(R.id.tv_order_title)).getText().toString());

            // and in store 301's seller's orders to confirm
            ImApp.logOut();
            ImApp.logIn("demo02", "demo123");
            ListView sellers = SellerOrderActivityTest.shownOrders(SellerOrderActivityTest.open(2), 1);
            // The row is read at the first position after the header views, so it is the first
            // order.
            View sold = sellers.getAdapter().getView(sellers.getHeaderViewsCount(), null, sellers);
            assertEquals("接单确认", ((TextView) sold.findViewById(R.id.tv_order_title)).getText().toString());
            // The seller sees the same order code that the server recorded.
            assertEquals("订单编号：" + StandInServers.http().getRecords("/mall/orders").get(0).get("code"),
                    ((TextView) sold.findViewById(R.id.tv_code)).getText().toString());

            // the seller ships it: it moves to his shipped tab and to the buyer's tab to receive
            sold.findViewById(R.id.tv_button1).performClick();
            // The count leaves out header and footer views, so 0 means the shipped order left the
            // to-confirm tab.
            Looper.runUntil(() -> sellers.getAdapter().getCount() - sellers.getHeaderViewsCount() - sellers.getFooterViewsCount() == 0, 10000);
            // The shipped order must now appear as the single order on seller tab 3.
            SellerOrderActivityTest.shownOrders(SellerOrderActivityTest.open(3), 1);
            ImApp.logOut();
            ImApp.logIn("demo01", "demo123");
            ListView toReceive = buyerTab(3, 1);
            // the buyer confirms receipt: it moves to his completed tab
            buyerRow(toReceive).findViewById(R.id.tv_button2).performClick();
            Looper.runUntil(() -> ((HeaderViewListAdapter) toReceive.getAdapter()).getWrappedAdapter().getCount() == 0, 10000);
            assertEquals("已完成", ((TextView) buyerRow(buyerTab(4, 1)).findViewById(R.id.tv_order_title)).getText().toString());
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void aPaidOrderTheSellerRefusesGivesTheBuyerHisCoinsBack() throws Exception {
        try {
            payTheTeaWithCoins();
            ImApp.logOut();
            ImApp.logIn("demo02", "demo123");
            ListView sellers = SellerOrderActivityTest.shownOrders(SellerOrderActivityTest.open(2), 1);
            Touch.tap(sellers.getChildAt(sellers.getHeaderViewsCount()).findViewById(R.id.tv_button2));   // 不接单
            Looper.runUntil(() -> {
                PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return pop != null && pop.isShowing() && ((ListView) pop.getContentView().findViewById(R.id.lv_cancel_reason)).getAdapter() != null;
            }, 10000);
            View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ListView reasons = pop.findViewById(R.id.lv_cancel_reason);
            // The third reason in the list is picked for the refusal.
            Touch.tap(reasons.getChildAt(2));
            Touch.tap(pop.findViewById(R.id.tv_confirm));
            Looper.runUntil(() -> sellers.getAdapter().getCount() - sellers.getHeaderViewsCount() - sellers.getFooterViewsCount() == 0, 10000);
            ImApp.logOut();
            ImApp.logIn("demo01", "demo123");
            // After the refusal the balance is back at the full 2000.00, so the 256 was returned.
            walletShows("2000.00");
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void tooFewCoinsOrNoPayPasswordSendNothing() throws Exception {
        // A balance of 19.79 is one cent short of the price of 19.8.
        SelectPaywayActivity poor = payway(19.8, 19.79);
        word(poor.getWindow().getDecorView(), "充值").performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(poor).getNextStartedActivity().getComponent().getClassName());
        // With too few coins the commit only shows the 云币不足 toast.
        poor.findViewById(R.id.bt_commit).performClick();
        assertEquals("云币不足", ShadowToast.getTextOfLatestToast());

        // A balance equal to the price passes the coin check, so the commit stops at the missing
        // pay password instead.
        SelectPaywayActivity noPassword = payway(19.8, 19.8);
        noPassword.findViewById(R.id.bt_commit).performClick();
        assertEquals("您还没有设置支付密码，请先设置支付密码", ShadowToast.getTextOfLatestToast());
        // Neither refused case sends a pay request.
        assertEquals(null, last("/mall/orders/pay"));
        backFromTheTop(noPassword);
    }
}
