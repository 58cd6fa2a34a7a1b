package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.mall.entity.ConfirmOrderEntity;
import com.belviro.android.mall.entity.ReceiptEntityResInfo;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * mall-25 confirm and submit an order from the cart (address, appSubmitOrder, the
 * "cannot deliver" reply and the resubmit through submitOrderAgain to OrderPayActivity and the
 * payment proof page) and mall-26 pay it with cloud coins (SelectPaywayActivity, /orders/pay,
 * checked against the buyer's pay password).
 */
@RunWith(RobolectricTestRunner.class)
public class CommitOrderActivityTest {

    private static final String CONFIRM = "{\"state\": 0, \"resInfo\": {\"totalPrice\": 19.8, \"deliverPrice\": 0, \"shouldPrice\": 19.8,"
            + " \"noDeliver\": [], \"storeBuyCartDtos\": [{\"storeId\": 301, \"storeName\": \"湖畔茶行\", \"deliverFee\": 0,"
            + " \"payManages\": [{\"type\": 0}, {\"type\": 2}], \"couponList\": [], \"buyCarts\": ["
            + "{\"id\": 1, \"productId\": 201, \"storeId\": 301, \"productName\": \"龙井茶叶 250克\", \"sellPrice\": 9.9, \"amount\": 2}]}]}}";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        seed("{\"replies\": {\"/mall/orders/confirmOrders20\": " + CONFIRM + "}}");
        MyApplication.instance.setAreaEntity(new AreaEntity("bbbbbbbb010101", "西湖区", true));
        MyApplication.instance.setMallAreaEntity(new AreaEntity("bbbbbbbb010101", "西湖区", true));
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        MyApplication.instance.isLogin = true;
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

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
        android.widget.ListView list = activity.findViewById(R.id.lv_pay_mode);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static CommitOrderActivity orderWithAddress() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommitOrderActivity.class)
                .putExtra("confirmOrderEntity", new Gson().fromJson(CONFIRM, ConfirmOrderEntity.class))
                .putExtra("storeIds", "301,").putExtra("shopCarIds", "1,");
        CommitOrderActivity activity = Robolectric.buildActivity(CommitOrderActivity.class, intent).setup().get();
        assertEquals("￥19.8", ((TextView) part(activity, R.id.tv_should_pay)).getText().toString());

        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写收货地址...", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(null, last("/mall/orders/appSubmitOrder"));

        part(activity, R.id.rl_select_address).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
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
        Looper.runUntil(() -> last("/mall/orders/confirmOrders20") != null, 10000);
        assertTrue(last("/mall/orders/confirmOrders20").contains("areaLayer=bbbbbbbb010102"));
        assertEquals("张三", ((TextView) part(activity, R.id.tv_receiver)).getText().toString());
        Looper.advance(200);
        return activity;
    }

    @Test
    public void theBuyerSubmitsTheCartOrderToAnAddressAndGoesOnToPayOnline() throws Exception {
        seed("{\"replies\": {\"/mall/orders/appSubmitOrder\": {\"state\": 0, \"resInfo\": {\"orderIds\": \"9001\", \"price\": 19.8, \"balance\": 100}}}}");
        CommitOrderActivity activity = orderWithAddress();
        activity.findViewById(R.id.tv_submit).performClick();
        Looper.runUntil(activity::isFinishing, 10000);

        JsonObject order = JsonParser.parseString(StandInServers.http().getRecords("/mall/orders").get(0).get("subOrderDto")).getAsJsonObject();
        assertEquals(7, order.get("addressId").getAsInt());
        assertEquals("ONLINE", order.get("payWay").getAsString());
        JsonObject store = order.getAsJsonArray("orderInfos").get(0).getAsJsonObject();
        assertEquals("301", store.get("storeId").getAsString());
        assertEquals(1, store.getAsJsonArray("buycartIds").get(0).getAsInt());

        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPaywayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("9001", pay.getStringExtra("orderIds"));
        assertEquals(19.8, pay.getDoubleExtra("price", 0), 0.001);
    }

    @Test
    public void goodsThatCannotReachTheAddressAreListedAndTheRestIsSubmittedAgainToPay() throws Exception {
        // the buyer's cart on the server, and goods the address turned out to be out of reach for
        seed("{\"lists\": {\"/mall/buyCart/showCart21\": \"cart\"}, \"data\": {\"cart\": ["
                + "{\"id\": \"1\", \"productId\": \"201\", \"amount\": \"2\", \"userName\": \"demo01\"}]}}");
        seed("{\"replies\": {\"/mall/orders/appSubmitOrder\": {\"state\": 1, \"resInfo\": ["
                + "{\"id\": 2, \"productId\": 202, \"productName\": \"手工藕粉 500克\", \"sellPrice\": 36.5, \"amount\": 1}]}}}");
        CommitOrderActivity activity = orderWithAddress();
        ((ViewGroup) part(activity, R.id.cus_pay_mode)).getChildAt(0).performClick();   // 在线支付 (Alipay)
        activity.findViewById(R.id.tv_submit).performClick();
        Looper.runUntil(() -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != null && pop.isShowing() && pop.getContentView().findViewById(R.id.bt_commit_again) != null;
        }, 10000);
        assertTrue(!activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.bt_commit_again).performClick();
        Looper.runUntil(activity::isFinishing, 10000);
        assertTrue(last("/mall/orders/submitOrderAgain").contains("\"addressId\":7"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());

        OrderPayActivity unpaid = Robolectric.buildActivity(OrderPayActivity.class, next).setup().get();
        View order = ((ViewGroup) unpaid.findViewById(R.id.ly_order_pay)).getChildAt(0);
        assertEquals("湖畔茶行", ((TextView) order.findViewById(R.id.tv_store_name)).getText().toString());
        assertEquals("支付宝支付", ((TextView) order.findViewById(R.id.tv_pay_mode)).getText().toString());
        android.widget.ListView goods = order.findViewById(R.id.lv_goods);
        assertEquals("龙井茶叶 250克", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_product_name)).getText().toString());

        order.findViewById(R.id.tv_pay).performClick();
        Intent pay = shadowOf(unpaid).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), pay.getComponent().getClassName());
        ConfirmOrderActivity proof = Robolectric.buildActivity(ConfirmOrderActivity.class, pay).setup().get();
        TextView store = proof.findViewById(R.id.tv_store_name);
        Looper.runUntil(() -> "店铺名称：湖畔茶行".equals(store.getText().toString()), 10000);
        assertEquals("支付宝用户名", ((TextView) proof.findViewById(R.id.tv_pay_way)).getText().toString());
    }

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

    private static SelectPaywayActivity payway(double price, double balance) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPaywayActivity.class)
                .putExtra("orderIds", "9001").putExtra("price", price).putExtra("balance", balance);
        return Robolectric.buildActivity(SelectPaywayActivity.class, intent).setup().get();
    }

    @Test
    public void theBuyerPaysWithCloudCoinsOnlyWithHisPayPassword() throws Exception {
        StandInServers.users().find("demo01").setPayPassword("123456");
        NewApplication.instance.getSharedPreferences("Paypassword", Context.MODE_PRIVATE).edit().putBoolean("paypassword", true).commit();
        SelectPaywayActivity activity = payway(19.8, 100);
        activity.findViewById(R.id.bt_commit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("19.80", ((TextView) dialog.findViewById(R.id.tv_money)).getText().toString());
        firstEditText(dialog.findViewById(R.id.ppe_pwd)).setText("654321");
        Looper.runUntil(() -> "支付密码不正确".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(!activity.isFinishing());

        firstEditText(dialog.findViewById(R.id.ppe_pwd)).setText("123456");
        Looper.runUntil(activity::isFinishing, 10000);
        assertTrue(last("/mall/orders/pay").contains("password=123456"));
        assertTrue(last("/mall/orders/pay").contains("orderIds=9001"));
        assertEquals(PurchaseSuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tooFewCoinsOrNoPayPasswordSendNothing() throws Exception {
        SelectPaywayActivity poor = payway(19.8, 19.79);
        assertEquals(View.VISIBLE, poor.findViewById(R.id.tv_recharge).getVisibility());
        poor.findViewById(R.id.bt_commit).performClick();
        assertEquals("云币不足", ShadowToast.getTextOfLatestToast());

        SelectPaywayActivity noPassword = payway(19.8, 19.8);
        noPassword.findViewById(R.id.bt_commit).performClick();
        assertEquals("您还没有设置支付密码，请先设置支付密码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, last("/mall/orders/pay"));
    }
}
