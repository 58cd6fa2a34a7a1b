/*
 * Robolectric tests for SetUpSortsActivity, which lists store categories in an expandable list.
 * Each group is a SortResInfo and each child is a SortRelations, a platform category attached to
 * that group. The same screen, started with "from" set to "publish", is a picker that finishes
 * with the chosen child. open builds the screen and waits for an expected group count. add, menu
 * and picker drive the add form, the long-press menu and the platform category picker through
 * their popups, and the popups are found with latestPopup from SellerStoreScreensTest. Each test
 * runs as store 301's seller, and tearDown clears the application state.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.activity.AllGoodsActivity;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.seller.entity.SortChildResInfo;
import com.belviro.android.seller.entity.SortRelations;
import com.belviro.android.seller.entity.SortResInfo;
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

/**
 * Managing store categories, and the same screen as the category picker of publishing.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUpSortsActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo02", "demo123");   // store 301's seller
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        // Clears what the application singleton kept, so the next test's login starts from
        // nothing.
        MyApplication.instance.clearAll();
    }

    private static SetUpSortsActivity open(int groups) throws Exception {
        // The default intent has no "from" extra, so the screen manages categories instead of
        // acting as a picker.
        return open(new Intent(RuntimeEnvironment.getApplication(), SetUpSortsActivity.class), groups);
    }

    private static SetUpSortsActivity open(Intent intent, int groups) throws Exception {
        SetUpSortsActivity activity = Robolectric.buildActivity(SetUpSortsActivity.class, intent).setup().get();
        ExpandableListView list = activity.findViewById(R.id.sort_listview);
        // Waits until the adapter exists and has exactly the expected number of groups. With 0 the
        // condition holds as soon as the adapter is set, which is how tests open an empty store.
        Looper.runUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == groups, 10000);
        return activity;
    }

    /** Adds a category through the add form and waits for it to head the list. */
    private static void add(SetUpSortsActivity activity, String name) throws Exception {
        ExpandableListView list = activity.findViewById(R.id.sort_listview);
        // The count is taken before the tap, so the wait below is for exactly one more group.
        int before = list.getExpandableListAdapter().getGroupCount();
        Touch.tap(activity.findViewById(R.id.add_sort));
        PopupWindow form = latestPopup();
        assertNotNull(form.getContentView().getBackground());   // the form has its own page over the list
        ((EditText) form.getContentView().findViewById(R.id.edit_name)).setText(name);
        form.getContentView().findViewById(R.id.confirm_add).performClick();
        // The new category is inserted at index 0, not appended, so it heads the list.
        Looper.runUntil(() -> list.getExpandableListAdapter().getGroupCount() == before + 1, 10000);
        assertEquals(name, groupName(activity, 0));
        // The add form closes once the server has accepted the new category.
        assertFalse(form.isShowing());
    }

    /** Long-presses the first category and taps an item of its menu (rename or delete). */
    private static void menu(SetUpSortsActivity activity, int item) {
        ExpandableListView list = activity.findViewById(R.id.sort_listview);
        // The long press is called directly with group 0's packed position and a freshly built row
        // view. The menu items used are chat_copy_menu to rename and chat_delete_menu to delete.
        activity.onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, ExpandableListView.getPackedPositionForGroup(0));
        latestPopup().getContentView().findViewById(item).performClick();
    }

    /** The picker list of platform categories, once it shows {@code rows} rows starting with {@code first}. */
    private static ListView picker(int rows, String first) throws Exception {
        ListView picker = latestPopup().getContentView().findViewById(R.id.address_listview);
        // Each level of the picker replaces the rows in the same list, so the wait also checks the
        // first row's text to tell the levels apart. For example, 3 rows starting with 食品 is the
        // top level, and 2 rows starting with 茶叶 is the level below it.
        Looper.runUntil(() -> picker.getAdapter() != null && picker.getAdapter().getCount() == rows
                && first.equals(((SortChildResInfo) picker.getAdapter().getItem(0)).getText()), 10000);
        return picker;
    }

    private static String groupName(SetUpSortsActivity activity, int group) {
        ExpandableListView list = activity.findViewById(R.id.sort_listview);
        // Groups in the adapter are SortResInfo objects.
        return ((SortResInfo) list.getExpandableListAdapter().getGroup(group)).getName();
    }

    @Test
    public void pickingACategoryWhilePublishingReturnsItsGroupLayerAndName() throws Exception {
        // the store's categories on the server, 茶叶 with the platform category 绿茶 attached, and one of 城东百货 (302)
        seed("{\"lists\": {\"/mall/storeCategory/getStoreCategoryList\": \"cates\", \"/mall/storeCategoryRelation/addStoreCategoryRelt\": \"attached\"},"
                + " \"data\": {\"cates\": [{\"id\": 1, \"name\": \"茶叶\"}, {\"id\": 2, \"name\": \"特产\"}, {\"id\": 3, \"name\": \"日用\", \"storeId\": 302}],"
                + " \"attached\": [{\"id\": 11, \"storeCateId\": 1, \"categoryLayer\": \"0101\", \"categoryName\": \"绿茶\"}]}}");
        // The "from" extra makes the screen a picker that returns a result instead of managing
        // categories.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetUpSortsActivity.class).putExtra("from", "publish");
        // Only two groups appear: the category with storeId 302 belongs to another store and is
        // left out.
        SetUpSortsActivity activity = open(intent, 2);
        // The server's last group comes first.
        assertEquals("特产", groupName(activity, 0));
        assertEquals("茶叶", groupName(activity, 1));

        ExpandableListView list = activity.findViewById(R.id.sort_listview);
        // The group is expanded first so its child has a flat list position.
        list.expandGroup(1);
        // The flat position counts groups and the children of expanded groups together, so child
        // (1, 0) is converted rather than guessed.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // groupId is the server id of 茶叶 (1), not its list position.
        assertEquals(1, result.getIntExtra("groupId", -1));
        assertEquals("0101", result.getStringExtra("categoryLayer"));
        assertEquals("绿茶", result.getStringExtra("name"));
    }

    @Test
    public void anAddedCategoryAndItsAttachedSubCategoryAreShownAndListedBackByName() throws Exception {
        SetUpSortsActivity activity = open(0);
        add(activity, "花茶");
        // The add request sends the name as catename.
        assertTrue(request("/mall/storeCategory/addStoreCategory").contains("catename=花茶"));

        // Attach the platform category 食品 > 茶叶 to it.
        ExpandableListView list = activity.findViewById(R.id.sort_listview);
        // Resets the last-click time kept by NoDoubleClickUtils before each tap that goes through
        // it.
        NoDoubleClickUtils.initLastClickTime();
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.tv_add_child).performClick();
        ListView picker = picker(3, "食品");
        NoDoubleClickUtils.initLastClickTime();
        picker.performItemClick(picker.getAdapter().getView(0, null, picker), 0, 0);
        picker = picker(2, "茶叶");
        NoDoubleClickUtils.initLastClickTime();
        picker.performItemClick(picker.getAdapter().getView(0, null, picker), 0, 0);
        View confirm = latestPopup().getContentView().findViewById(R.id.confirm_child_sort);
        assertNotNull(latestPopup().getContentView().getBackground());
        // The confirm view becomes clickable only after a platform category has been chosen, so
        // the test waits for that.
        Looper.runUntil(confirm::isClickable, 10000);
        confirm.performClick();
        // The group shows the attached category as a child once the server replies.
        Looper.runUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1, 10000);
        assertEquals("茶叶", ((SortRelations) list.getExpandableListAdapter().getChild(0, 0)).getCategoryName());
        // The attached platform category is sent by its layer code.
        assertTrue(request("/mall/storeCategoryRelation/addStoreCategoryRelt").contains("categoryLayer=0101"));

        // A freshly opened screen reads the category and its child back from the server.
        SetUpSortsActivity again = open(1);
        assertEquals("花茶", groupName(again, 0));
        ExpandableListView listed = again.findViewById(R.id.sort_listview);
        assertEquals("茶叶", ((SortRelations) listed.getExpandableListAdapter().getChild(0, 0)).getCategoryName());
        // Buyers see it as a category of 湖畔茶行's goods.
        Intent shop = new Intent(RuntimeEnvironment.getApplication(), AllGoodsActivity.class).putExtra("storeId", "301");
        TabLayout tabs = Robolectric.buildActivity(AllGoodsActivity.class, shop).setup().get().findViewById(R.id.tablayout);
        // The buyer's goods screen for store 301 gets one tab for the attached category.
        Looper.runUntil(() -> tabs.getTabCount() == 1, 10000);
        // The tab text starts with a space.
        assertEquals(" 茶叶", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void aRenamedCategoryIsListedByItsNewNameAndADeletedOneIsGone() throws Exception {
        SetUpSortsActivity activity = open(0);
        add(activity, "花茶");
        menu(activity, R.id.chat_copy_menu);
        PopupWindow form = latestPopup();
        ((EditText) form.getContentView().findViewById(R.id.edit_name)).setText("红茶");
        form.getContentView().findViewById(R.id.confirm_add).performClick();
        // The rename form closes once the server replies.
        Looper.runUntil(() -> !form.isShowing(), 10000);
        // A fresh screen lists the stand-in's records.
        assertEquals("红茶", groupName(open(1), 0));

        // Deleting goes through a second confirmation popup.
        menu(activity, R.id.chat_delete_menu);
        latestPopup().getContentView().findViewById(R.id.confirm_delete).performClick();
        ExpandableListView list = activity.findViewById(R.id.sort_listview);
        Looper.runUntil(() -> list.getExpandableListAdapter().getGroupCount() == 0, 10000);
        // Opening again must reach zero groups, which shows the server no longer lists the
        // category.
        open(0);
    }

    @Test
    public void renamingACategoryBelowAnOpenedOneRenamesThatCategory() throws Exception {
        // The seeded order is 特产 then 茶叶. The list reverses it, so 茶叶 (id 1, with 绿茶 attached) is
        // group 0.
        seed("{\"lists\": {\"/mall/storeCategory/getStoreCategoryList\": \"cates\", \"/mall/storeCategoryRelation/addStoreCategoryRelt\": \"attached\"},"
                + " \"data\": {\"cates\": [{\"id\": 2, \"name\": \"特产\"}, {\"id\": 1, \"name\": \"茶叶\"}],"
                + " \"attached\": [{\"id\": 11, \"storeCateId\": 1, \"categoryLayer\": \"0101\", \"categoryName\": \"绿茶\"}]}}");
        SetUpSortsActivity activity = open(2);
        ExpandableListView list = activity.findViewById(R.id.sort_listview);
        // With group 0 expanded, the flat rows are 茶叶 at 0, 绿茶 at 1 and 特产 at 2, so group 1's flat
        // position (2) no longer equals its group index (1).
        list.expandGroup(0);
        long packed = ExpandableListView.getPackedPositionForGroup(1);
        int position = list.getFlatListPosition(packed);
        // Both the flat position and the packed position are passed. The rename form must show 特产,
        // which means the menu resolves the category from the packed position: the flat position 2
        // used as a group index would not be 特产.
        activity.onItemLongClick(list, list.getAdapter().getView(position, null, list), position, packed);
        latestPopup().getContentView().findViewById(R.id.chat_copy_menu).performClick();
        assertEquals("特产", ((EditText) latestPopup().getContentView().findViewById(R.id.edit_name)).getText().toString());
    }

    @Test
    public void anEmptyOrIllegalCategoryNameIsRefused() throws Exception {
        SetUpSortsActivity activity = open(0);
        activity.findViewById(R.id.add_sort).performClick();
        View view = latestPopup().getContentView();
        view.findViewById(R.id.confirm_add).performClick();
        // An empty name is refused before any request is made.
        assertEquals("新分类名字不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) view.findViewById(R.id.edit_name)).setText("茶-叶");
        view.findViewById(R.id.confirm_add).performClick();
        // The hyphen breaks the rule that names may hold only digits, Chinese characters, letters
        // and underscores.
        assertEquals("请输入合法字符，备注只能由数字、汉字、字母和下划线组成", ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to reach the log before checking that no add was sent.
        Looper.advance(300);
        assertNull(request("/mall/storeCategory/addStoreCategory"));
        TextView cancel = view.findViewById(R.id.cancel_add);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        // Cancel closes the add form.
        assertFalse(latestPopup().isShowing());
    }
}
