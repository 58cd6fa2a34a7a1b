package com.belviro.android.seller.activity;

import static com.belviro.android.seller.activity.SellerStoreScreensTest.latestPopup;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.request;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.seller.entity.SortResInfo;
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
import org.robolectric.shadows.ShadowToast;

/**
 * seller-5 manage store categories, and the same screen as the category picker of publishing.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUpSortsActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        seed("{\"replies\": {\"/mall/storeCategory/getStoreCategoryList\": {\"resInfo\": ["
                + "{\"id\": 1, \"name\": \"茶叶\", \"relations\": [{\"id\": 11, \"categoryLayer\": \"0101\", \"categoryName\": \"绿茶\"}]},"
                + "{\"id\": 2, \"name\": \"特产\", \"relations\": []}]},"
                + " \"/mall/storeCategory/addStoreCategory\": {\"resInfo\": {\"id\": 3, \"name\": \"花茶\"}}}}");
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private static SetUpSortsActivity open(Intent intent) throws Exception {
        SetUpSortsActivity activity = Robolectric.buildActivity(SetUpSortsActivity.class, intent).setup().get();
        ExpandableListView list = activity.findViewById(R.id.sort_listview);
        Looper.runUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2, 10000);
        return activity;
    }

    private static String groupName(SetUpSortsActivity activity, int group) {
        ExpandableListView list = activity.findViewById(R.id.sort_listview);
        return ((SortResInfo) list.getExpandableListAdapter().getGroup(group)).getName();
    }

    @Test
    public void pickingACategoryWhilePublishingReturnsItsGroupLayerAndName() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetUpSortsActivity.class).putExtra("from", "publish");
        SetUpSortsActivity activity = open(intent);
        // The server's last group comes first.
        assertEquals("特产", groupName(activity, 0));
        assertEquals("茶叶", groupName(activity, 1));

        ExpandableListView list = activity.findViewById(R.id.sort_listview);
        list.expandGroup(1);
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("groupId", -1));
        assertEquals("0101", result.getStringExtra("categoryLayer"));
        assertEquals("绿茶", result.getStringExtra("name"));
    }

    @Test
    public void addingACategoryPostsItsNameAndPutsItFirst() throws Exception {
        SetUpSortsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SetUpSortsActivity.class));
        activity.findViewById(R.id.add_sort).performClick();
        PopupWindow form = latestPopup();
        View view = form.getContentView();
        ((EditText) view.findViewById(R.id.edit_name)).setText("花茶");
        view.findViewById(R.id.confirm_add).performClick();

        ExpandableListView list = activity.findViewById(R.id.sort_listview);
        Looper.runUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3, 10000);
        assertEquals("花茶", groupName(activity, 0));
        assertFalse(form.isShowing());
        assertTrue(request("/mall/storeCategory/addStoreCategory").contains("catename=花茶"));
    }

    @Test
    public void anEmptyOrIllegalCategoryNameIsRefused() throws Exception {
        SetUpSortsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SetUpSortsActivity.class));
        activity.findViewById(R.id.add_sort).performClick();
        View view = latestPopup().getContentView();
        view.findViewById(R.id.confirm_add).performClick();
        assertEquals("新分类名字不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) view.findViewById(R.id.edit_name)).setText("茶-叶");
        view.findViewById(R.id.confirm_add).performClick();
        assertEquals("请输入合法字符，备注只能由数字、汉字、字母和下划线组成", ShadowToast.getTextOfLatestToast());
        Looper.advance(300);
        assertNull(request("/mall/storeCategory/addStoreCategory"));
    }
}
