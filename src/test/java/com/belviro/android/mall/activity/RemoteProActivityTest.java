package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.common.entity.User;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.view.LoadMoreRecyclerView;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.mall.fragment.ShopCarFragmentTest;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The remote goods (RemoteProActivity, "走向远方"): category tabs from areaRemoteCates and
 * remoteProducts by area and category; from its rows adding to the cart and
 * collecting and uncollecting (collect20, deleteCollectedProduct).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteProActivityTest {

    @Before
    public void setUp() throws Exception {
        // The servers start before any activity is built, so the screen's first category and goods
        // requests reach them.
        StandInServers.start();
        // The same district fills both area slots, so the default screen asks with
        // areaLayer=bbbbbbbb010101 and shows 西湖区.
        AreaEntity area = new AreaEntity("bbbbbbbb010101", "西湖区", true);
        MyApplication.instance.setAreaEntity(area);
        MyApplication.instance.setMallAreaEntity(area);
    }

    @After
    public void tearDown() throws Exception {
        // IM logout comes before the servers stop, and clearAll comes last to reset what the test
        // set on the shared application instance.
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    private static void logIn() {
        User user = new User();
        user.setId(1);
        user.setValidatestatus("ONLY_VALIDATE_MOBLIEPHONE");
        user.setUserIdentifys(new ArrayList<>());
        MyApplication.instance.setCurrentUser(user);
        MyApplication.instance.hmtUser = new UserInfo();
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        MyApplication.instance.isLogin = true;
    }

    /** The screen, once it shows 全部 and the three seeded first-level categories as tabs and the four seeded goods. */
    private static RemoteProActivity open(Intent intent) throws Exception {
        // setup() takes the activity to resumed, but the categories and goods arrive
        // asynchronously, so the method polls for up to 10 seconds.
        RemoteProActivity activity = Robolectric.buildActivity(RemoteProActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tl_first_lable);
        RecyclerView goods = activity.findViewById(R.id.rc_pro);
        // Four tabs means 全部 plus three categories. The adapter null check covers the time before
        // the first goods response sets an adapter.
        Looper.runUntil(() -> tabs.getTabCount() == 4 && goods.getAdapter() != null && goods.getAdapter().getItemCount() == 4, 10000);
        return activity;
    }

    @SuppressWarnings("unchecked")
    /** The row at position where the list draws it. */
    private static View drawn(RemoteProActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rc_pro);
        // Scrolling and then laying out the list makes the row at this position attached.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the call
        // to itemView would then throw.
        list.scrollToPosition(position);
        ShopCarFragmentTest.layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(RemoteProActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rc_pro);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a holder that is never attached to the list. This reaches a row the
        // list may not have drawn, such as position 3, and reads freshly bound state, such as the
        // collect colour after a toggle.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String lastRemoteRequest() {
        // Keeps the last matching log line and returns null when no goods request was made. The
        // spaces around the path match the whole path and not a longer one that starts with it.
        String last = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" /mall/product/remoteProducts ")) {
                last = line;
            }
        }
        return last;
    }

    @Test
    public void theRemoteGoodsOfTheAreaAreFilteredByACategory() throws Exception {
        RemoteProActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), RemoteProActivity.class));
        TabLayout tabs = activity.findViewById(R.id.tl_first_lable);
        assertEquals("当前：西湖区", ((TextView) activity.findViewById(R.id.tv_distance_area)).getText().toString());
        // The categories are asked for once for the area. The first goods request is page 1 with
        // 12 per page.
        assertEquals(1, count("/mall/productCategory/areaRemoteCates", "areaLayer=bbbbbbbb010101"));
        String first = lastRemoteRequest();
        assertTrue(first, first.contains("areaLayer=bbbbbbbb010101") && first.contains("pageNo=1") && first.contains("pageSize=12"));

        // the first row is drawn under the title bar and a touch on it opens its product
        assertTrue(HomeFragmentTest.y(activity.findViewById(R.id.ly_back)) < HomeFragmentTest.y(activity.findViewById(R.id.rc_pro)));
        // A tap on the name inside the first drawn row opens the product with its ProductInfo.
        Touch.tap(((RecyclerView) activity.findViewById(R.id.rc_pro)).getChildAt(0).findViewById(R.id.tv_name));
        assertEquals("龙井茶叶 250克", ((ProductInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("productInfo")).getName());
        // A click on the root of the fourth row also opens the detail page, with the fourth seeded
        // product.
        row(activity, 3).performClick();
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("蚕丝围巾", ((ProductInfo) goods.getSerializableExtra("productInfo")).getName());

        // Selecting a first-level tab opens a popup of its three sub-categories, not an immediate
        // reload.
        tabs.getTabAt(1).select();
        PopupWindow categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(categories.isShowing());
        GridView sub = categories.getContentView().findViewById(R.id.gv_sec_cate);
        assertEquals(3, sub.getAdapter().getCount());
        // The grid has no children to tap until it is laid out.
        ShopCarFragmentTest.layOut(sub);
        Touch.tap(sub.getChildAt(2));
        // only the chosen sub-category shows the check
        assertEquals(View.GONE, sub.getChildAt(0).findViewById(R.id.iv_checked).getVisibility());
        categories.getContentView().findViewById(R.id.tv_submit).performClick();
        assertFalse(categories.isShowing());
        // of the four seeded goods only 手工藕粉 is a 冲饮
        RecyclerView list = activity.findViewById(R.id.rc_pro);
        // Submitting the third sub-category sends one request with cateLayer=0102, and the list
        // shrinks to the single matching row.
        Looper.runUntil(() -> count("/mall/product/remoteProducts", "cateLayer=0102") == 1 && list.getAdapter().getItemCount() == 1, 10000);

        tabs.getTabAt(0).select();
        // The log writes parameters separated by commas and closed by a brace, so cateLayer=[,}]
        // matches an empty category. That is what the 全部 tab sends, and all four rows come back.
        Looper.runUntil(() -> lastRemoteRequest().matches(".*cateLayer=[,}].*") && list.getAdapter().getItemCount() == 4, 10000);
        // the four fit on one page: scrolling asks for no more
        assertFalse(((LoadMoreRecyclerView) list).isAutoLoadMoreEnable());

        // 重置 takes a sub-category back to the whole 食品 tab: 龙井茶叶 and 手工藕粉
        tabs.getTabAt(1).select();
        // The grid is laid out again before the tap because the popup is shown anew.
        ShopCarFragmentTest.layOut(sub);
        Touch.tap(sub.getChildAt(2));
        word(categories.getContentView(), "重置").performClick();
        categories.getContentView().findViewById(R.id.tv_submit).performClick();
        // After 重置 the request carries cateLayer=01 exactly, and both 食品 goods return.
        Looper.runUntil(() -> lastRemoteRequest().matches(".*cateLayer=01[,}].*") && list.getAdapter().getItemCount() == 2, 10000);
    }

    @Test
    public void aListPagedToItsEndLeavesTheNextListToPageFromItsStart() throws Exception {
        // fifteen goods: thirteen of 食品 (01), two of another category
        StringBuilder goods = new StringBuilder();
        // Builds fifteen JSON goods with ids and productIds 701 to 715, and a comma before every
        // item except the first. For example, i=1 gives {"id": 701, ..., "categoryLayer": "0101"},
        // and i=14 and i=15 get 0201.
        for (int i = 1; i <= 15; i++) {
            goods.append(i == 1 ? "" : ",").append("{\"id\": ").append(700 + i).append(", \"productId\": ").append(700 + i)
                    .append(", \"isCollect\": 0, \"name\": \"商品").append(i).append("\", \"categoryLayer\": \"").append(i <= 13 ? "0101" : "0201").append("\"}");
        }
        seed("{\"lists\": {\"/mall/product/remoteProducts\": \"remote\"}, \"data\": {\"remote\": [" + goods + "]}}");
        // Without an intent, the screen uses the area set in setUp.
        RemoteProActivity activity = Robolectric.buildActivity(RemoteProActivity.class).setup().get();
        LoadMoreRecyclerView list = activity.findViewById(R.id.rc_pro);
        // The first page holds 12 of the 15 goods.
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12, 10000);
        // Scrolling far past the end loads page 2, which brings 3 more. With 15 of 15 shown,
        // load-more is turned off.
        list.scrollBy(0, 100000);
        Looper.runUntil(() -> list.getAdapter().getItemCount() == 15 && !list.isAutoLoadMoreEnable(), 10000);

        // then 食品, paged from its own first page
        ((TabLayout) activity.findViewById(R.id.tl_first_lable)).getTabAt(1).select();
        // Submitting without picking a sub-category asks for the whole first-level category.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick();
        // The count drops back to 12, so the new category starts again at page 1 and does not go
        // on from page 2 of the earlier list.
        Looper.runUntil(() -> lastRemoteRequest().contains("cateLayer=01") && list.getAdapter().getItemCount() == 12, 10000);
        list.scrollBy(0, 100000);
        Looper.runUntil(() -> !list.isAutoLoadMoreEnable(), 10000);
        // The 13 食品 goods are 12 on page 1 plus 1 on page 2.
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void aChosenAreaReplacesTheMallArea() throws Exception {
        // The detail name uses '-' between levels, and the label shows it with '>' after 当前：.
        AreaEntity chosen = new AreaEntity("bbbbbbbb020101", "天河区", true);
        chosen.setDetailName("广东省-广州市-天河区");
        RemoteProActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), RemoteProActivity.class)
                .putExtra("areaEntity", chosen));
        // The area from the intent is used in place of the mall area set in setUp.
        assertEquals("当前：广东省>广州市>天河区", ((TextView) activity.findViewById(R.id.tv_distance_area)).getText().toString());
        assertEquals(1, count("/mall/productCategory/areaRemoteCates", "areaLayer=bbbbbbbb020101"));
        assertTrue(lastRemoteRequest().contains("areaLayer=bbbbbbbb020101"));

        AreaEntity other = new AreaEntity("bbbbbbbb0201", "广州市", false);
        other.setDetailName("广东省-广州市");
        // Confirming a city-level area reloads both the categories and the goods for it.
        activity.confirmAddress(other);
        // The [,}] after the id makes sure the request names exactly bbbbbbbb0201 and not a longer
        // district id.
        Looper.runUntil(() -> lastRemoteRequest().matches(".*areaLayer=bbbbbbbb0201[,}].*"), 10000);
        // There are two category requests in all, one per area.
        assertEquals(2, count("/mall/productCategory/areaRemoteCates", ""));
        assertEquals("当前：广东省>广州市", ((TextView) activity.findViewById(R.id.tv_distance_area)).getText().toString());
    }

    @Test
    public void aRemoteRowIsCollectedOnceAndUncollected() throws Exception {
        RemoteProActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), RemoteProActivity.class));
        // While logged out, a collect tap only shows a toast.
        Touch.tap(drawn(activity, 0).findViewById(R.id.ly_collect));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        logIn();

        // The row is fetched again through drawn, so the tap hits the row the list currently
        // shows.
        Touch.tap(drawn(activity, 0).findViewById(R.id.ly_collect));
        Looper.runUntil(() -> "已收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Advancing 100 ms lets the work queued after the toast run before the checks.
        Looper.advance(100);
        assertEquals(1, count("/mall/trunkProCollect/collect20", "productId=201"));
        // A freshly bound row shows the collected product's text in red.
        assertEquals(Color.parseColor("#e54247"), ((TextView) row(activity, 0).findViewById(R.id.tv_collect)).getCurrentTextColor());

        Touch.tap(drawn(activity, 0).findViewById(R.id.ly_collect));
        Looper.runUntil(() -> "已取消成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        Looper.advance(100);
        // Uncollecting sends the product id as ids to deleteCollectedProduct, once.
        assertEquals(1, count("/mall/product/deleteCollectedProduct", "ids=201"));
    }

    @Test
    public void aRemoteRowWithSpecsIsAddedToTheCart() throws Exception {
        // 蚕丝围巾 (204) comes in the seeded colours and sizes; 米白 180×60 is first, ten in stock
        ImApp.logIn("demo01", "demo123");
        // The IM login comes before the screen opens, so adding to the cart runs as demo01.
        RemoteProActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), RemoteProActivity.class));
        // The fourth row is 蚕丝围巾 (204). Its add-to-cart button opens a spec popup instead of
        // adding at once.
        word(row(activity, 3), "加入购物车").performClick();
        View spec = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A stock of 10 shows the first spec has loaded into the popup.
        Looper.runUntil(() -> "10".equals(((TextView) spec.findViewById(R.id.id_stock)).getText().toString()), 10000);

        spec.findViewById(R.id.id_commit).performClick();
        Looper.runUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        String sent = null;
        // Keeps the last inCart line in the log. The spaces around the path match only that path.
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" /mall/buyCart/inCart ")) {
                sent = line;
            }
        }
        // The first colour and size are sent as sku=c1 and sku1=s1, with an amount of 1.
        assertTrue(sent, sent.contains("productId=204") && sent.contains("sku=c1") && sent.contains("sku1=s1") && sent.contains("amount=1"));
    }
}
