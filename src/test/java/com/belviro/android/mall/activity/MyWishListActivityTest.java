/*
 * Drives MyWishListActivity and PublishWishListActivity under Robolectric against StandInServers,
 * checking both what the screens show and which requests reach the server. Each test starts from
 * the three wishes of demo01 seeded in setUp (ids 81, 82 and 83), or reseeds its own list. It
 * opens the screen through open, which waits until the header-wrapped adapter holds the expected
 * row count, then acts through row views, taps and popups. Requests are read back with count, and
 * stored records with StandInServers.http(). tearDown logs out, stops the servers and clears
 * MyApplication, so no sign-in or data carries into the next test.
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
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.entity.WishDetailEntity;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The wish list: the list (infoBuy), deleting checked wishes (infoBuyDel "id,id,"),
 * publishing one (PublishWishListActivity, infoBuyAdd) and the 1 to 31 days rule; the list is the buyer's kept wishes, paged.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWishListActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // demo01's wishes kept by the server
        seed("{\"lists\": {\"/mall/infoBuy/infoBuy\": \"wishes\"}, \"data\": {\"wishes\": ["
                + "{\"id\": \"81\", \"userName\": \"demo01\", \"title\": \"求购龙井茶\", \"content\": \"两斤\"},"
                + "{\"id\": \"82\", \"userName\": \"demo01\", \"title\": \"求购藕粉\", \"content\": \"五袋\"},"
                + "{\"id\": \"83\", \"userName\": \"demo01\", \"title\": \"求购围巾\", \"content\": \"一条\"}]}}");
        // The screen is opened as a signed-in buyer: ImApp holds the session and isLogin is set on
        // MyApplication, and tearDown undoes both.
        ImApp.logIn("demo01", "demo123");
        MyApplication.instance.isLogin = true;
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        // Resets what setUp put on the shared MyApplication instance, such as isLogin, which would
        // otherwise outlive this test.
        MyApplication.instance.clearAll();
    }

    /**
     * The cast throws ClassCastException unless the ListView has wrapped its adapter in a
     * HeaderViewListAdapter, so callers wait for the wrapper first. Positions here count wish rows
     * only, with headers left out.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** the bottom delete button (the rows' check boxes share its id) */
    private static View deleteButton(View view) {
        // Depth-first search for the first view with id delete_wish that is not a CompoundButton;
        // the instanceof test skips the rows' check boxes that carry the same id. It returns null
        // when nothing matches.
        if (view.getId() == R.id.delete_wish && !(view instanceof android.widget.CompoundButton)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = deleteButton(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MyWishListActivity open(int rows) throws Exception {
        // setup() takes the activity through create, start and resume, but the list is filled from
        // a server reply, so it can still be empty here.
        MyWishListActivity activity = Robolectric.buildActivity(MyWishListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.my_want_tobuy_listview);
        // The instanceof test runs first so that rows never casts an unwrapped adapter. Waiting
        // for an exact count keeps assertions off a half-filled list: open(3) returns once all
        // three seeded wishes are rows.
        Looper.runUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter && rows(list).getCount() == rows, 10000);
        return activity;
    }

    @Test
    public void theBuyerDeletesTheCheckedWishes() throws Exception {
        MyWishListActivity activity = open(3);
        ListView list = activity.findViewById(R.id.my_want_tobuy_listview);
        // getView with a null convertView builds a fresh row each time, so the checked state must
        // live outside the view for these clicks to count; positions 0 and 2 are wishes 81 and 83.
        rows(list).getView(0, null, list).findViewById(R.id.delete_wish).performClick();
        rows(list).getView(2, null, list).findViewById(R.id.delete_wish).performClick();
        // 删除 stands in the delete bar that the code shows with wishes
        Touch.tap(deleteButton(activity.findViewById(R.id.rl_delete_bottom)));
        // The confirmation is the latest popup the application has shown.
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("删除全部求购信息", ((TextView) ask.getContentView().findViewById(R.id.pop_title)).getText().toString());
        ask.getContentView().findViewById(R.id.confirm_delete).performClick();
        Looper.runUntil(() -> rows(list).getCount() == 1, 10000);
        // The checked ids go out in one request, each followed by a comma: 81 and 83 give
        // "81,83,".
        assertEquals(1, count("/mall/infoBuy/infoBuyDel", "infoBuyId=81,83,"));
        assertEquals("82", ((WishDetailEntity) rows(list).getItem(0)).getId());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // reopened, the list still lacks them
        ListView again = open(1).findViewById(R.id.my_want_tobuy_listview);
        assertEquals("82", ((WishDetailEntity) rows(again).getItem(0)).getId());
    }

    @Test
    public void aWishUncheckedAfterSelectAllStaysAndDeletedOnesAreNotSentAgain() throws Exception {
        MyWishListActivity activity = open(3);
        ListView list = activity.findViewById(R.id.my_want_tobuy_listview);
        rows(list).getView(0, null, list).findViewById(R.id.delete_wish).performClick();
        // 全选 checks all three wishes, including 81, which was already checked.
        Touch.tap(activity.findViewById(R.id.ll_select_all));
        // the first wish, checked before 全选, is unchecked again
        rows(list).getView(0, null, list).findViewById(R.id.delete_wish).performClick();
        Touch.tap(deleteButton(activity.findViewById(R.id.rl_delete_bottom)));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_delete).performClick();
        Looper.runUntil(() -> rows(list).getCount() == 1, 10000);
        // 81 was unchecked after 全选, so only 82 and 83 are sent, as "82,83,".
        assertEquals(1, count("/mall/infoBuy/infoBuyDel", "infoBuyId=82,83,"));
        assertEquals("81", ((WishDetailEntity) rows(list).getItem(0)).getId());

        // nothing is checked now, so 删除 asks for a choice and sends nothing
        Touch.tap(deleteButton(activity.findViewById(R.id.rl_delete_bottom)));
        assertEquals("还没有选择哦。。。", ShadowToast.getTextOfLatestToast());
        // The count stays at one, so the second tap sent no delete request.
        assertEquals(1, count("/mall/infoBuy/infoBuyDel", "infoBuyId"));
    }

    @Test
    public void theListIsTheBuyersOwnWishesPageByPage() throws Exception {
        // demo02's wish and sixteen of demo01's: a page of fifteen, then the last one
        StringBuilder wishes = new StringBuilder("{\"id\": \"90\", \"userName\": \"demo02\", \"title\": \"求购茶具\"}");
        for (int i = 1; i <= 16; i++) {
            wishes.append(", {\"id\": \"").append(90 + i).append("\", \"userName\": \"demo01\", \"title\": \"求购").append(i).append("\"}");
        }
        seed("{\"lists\": {\"/mall/infoBuy/infoBuy\": \"wishes\"}, \"data\": {\"wishes\": [" + wishes + "]}}");
        MyWishListActivity activity = open(15);
        ListView list = activity.findViewById(R.id.my_want_tobuy_listview);
        // 立即发布 goes with the empty list
        assertFalse(activity.findViewById(R.id.to_buy_now_bt).isShown());
        // Calls the paging callback directly; the second page is asked for with pageNo=2 and adds
        // the single remaining wish.
        activity.onLoadMore();
        Looper.runUntil(() -> rows(list).getCount() == 16, 10000);
        assertEquals(1, count("/mall/infoBuy/infoBuy", "pageNo=2"));
        // Position 15 is the sixteenth row, the last wish, id 106.
        assertEquals("106", ((WishDetailEntity) rows(list).getItem(15)).getId());

        TextView look = rows(list).getView(15, null, list).findViewById(R.id.look_detail);
        assertEquals("查看详情", look.getText().toString());
        look.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail screen gets the whole WishDetailEntity as a serializable extra, not just its
        // id.
        assertEquals("106", ((WishDetailEntity) detail.getSerializableExtra("wishDetailEntity")).getId());
    }

    @Test
    public void theBuyerPublishesAWishThatGoesToTheTopOfTheList() throws Exception {
        MyWishListActivity activity = open(3);
        Touch.tap(activity.findViewById(R.id.adress_finish));
        // adress_finish on the list screen opens the publish form for a result; its intent is
        // captured so the form can be built from it.
        Intent publish = shadowOf(activity).getNextStartedActivityForResult().intent;
        PublishWishListActivity form = Robolectric.buildActivity(PublishWishListActivity.class, publish).setup().get();
        ((EditText) form.findViewById(R.id.tv_title)).setText("求购保温杯");
        ((EditText) form.findViewById(R.id.tv_remark)).setText("400毫升两个");
        ((EditText) form.findViewById(R.id.tv_contact)).setText("张三");
        ((EditText) form.findViewById(R.id.tv_number)).setText("13800000001");
        ((EditText) form.findViewById(R.id.et_address)).setText("解放路8号");
        ((EditText) form.findViewById(R.id.tv_avilable_time)).setText("40");
        // The days are checked as they are typed, not on submit: "40" is outside 1 to 31, so a
        // toast appears and the field is emptied.
        assertEquals("请输入1-31", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) form.findViewById(R.id.tv_avilable_time)).getText().toString());
        ((EditText) form.findViewById(R.id.tv_avilable_time)).setText("7");
        assertTrue(HomeFragmentTest.level(ShopCouponActivityTest.word(form.getWindow().getDecorView(), "有效天数"), form.findViewById(R.id.tv_avilable_time)));
        // With every text field filled but no area picked yet, the publish button stays
        // unclickable.
        assertTrue(!form.findViewById(R.id.publish_wish).isClickable());

        Touch.tap(form.findViewById(R.id.ll_select_address));
        Intent area = shadowOf(form).getNextStartedActivityForResult().intent;
        // The area picker's reply is handed back by hand, as a dash-separated addressName and an
        // addressUrl code.
        shadowOf(form).receiveResult(area, Activity.RESULT_OK, new Intent()
                .putExtra("addressName", "浙江省-杭州市-上城区").putExtra("addressUrl", "bbbbbbbb010102"));
        // the area, picked last, completes the form
        assertTrue(form.findViewById(R.id.publish_wish).isClickable());
        ((EditText) form.findViewById(R.id.et_address)).setText("解放路8号");
        // Typing the street again after the area keeps the form complete.
        assertTrue(form.findViewById(R.id.publish_wish).isClickable());
        NoDoubleClickUtils.initLastClickTime();
        Touch.tap(form.findViewById(R.id.publish_wish));
        Looper.runUntil(form::isFinishing, 10000);
        // The first record stored under /mall/infoBuy is the published wish.
        Map<String, String> sent = StandInServers.http().getRecords("/mall/infoBuy").get(0);
        assertEquals("求购保温杯", sent.get("title"));
        assertEquals("7", sent.get("validity"));
        assertEquals("bbbbbbbb010102", sent.get("areaLayer"));
        // areaName is addressName with its dashes removed: "浙江省-杭州市-上城区" becomes "浙江省杭州市上城区".
        assertEquals("浙江省杭州市上城区", sent.get("areaName"));

        // The form's result intent is fed back to the list, which grows from three to four rows,
        // with the new wish at position 0.
        shadowOf(activity).receiveResult(publish, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        ListView list = activity.findViewById(R.id.my_want_tobuy_listview);
        assertEquals(4, rows(list).getCount());
        assertEquals(sent.get("id"), ((WishDetailEntity) rows(list).getItem(0)).getId());
        assertEquals("求购保温杯", ((WishDetailEntity) rows(list).getItem(0)).getTitle());
    }
}
