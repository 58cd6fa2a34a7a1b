/*
 * Tests the area pickers, MallChangeAddressActivity, ChangeAddressActivity and
 * NewMallChangeAddressActivity, against StandInServers and the xUtils database from Dbutils. Setup
 * sets 西湖区, with its full path, as the current area and empties the history and current-location
 * tables. A pick goes through a popup of levels filled from areaHost. A confirmed pick finishes
 * with the extras addressUrl, lastName, addressName and areaEntity, and it writes a history row.
 * The history tests fill rows through saveHistory, whose dates rise by one day per call, so the
 * rows' age order is fixed.
 */
package com.belviro.android.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.SearchLocationActivity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.mall.entity.AddressChildHost;
import com.belviro.android.mall.entity.ChangeAddresssEntity;
import com.belviro.android.mall.entity.CurrentLocationAreaEntity;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.mall.fragment.ShopCarFragmentTest;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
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
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;

import java.util.Date;
import java.util.List;

/**
 * Change the shopping area: the level picker (areaHost), the result extras and the
 * MallAddressHistory rows; a history row and the "last level required" rule.
 */
@RunWith(RobolectricTestRunner.class)
public class MallChangeAddressActivityTest {

    /**
     * Database handle taken in setUp and shared by the tests and saveHistory.
     */
    private DbManager db;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AreaEntity area = new AreaEntity("bbbbbbbb010101", "西湖区", true);
        // The detail name is the dash-joined path. Results build addressName from it, so picking
        // 上城区 gives 浙江省-杭州市-上城区.
        area.setDetailName("浙江省-杭州市-西湖区");
        MyApplication.instance.setAreaEntity(area);
        db = Dbutils.getInstance().getDM();
        // Empty both tables so each test counts only the rows it made.
        db.delete(ChangeAddresssEntity.class);
        db.delete(CurrentLocationAreaEntity.class);
        NoDoubleClickUtils.initLastClickTime();   // the double-tap guard keeps real time across tests
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /**
     * True when any logged line has the path between spaces and contains the parameter text. This
     * is a substring match, so areaLayer=bbbbbbbb0101 also matches a line carrying
     * areaLayer=bbbbbbbb010101.
     */
    private static boolean requested(String path, String param) {
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ") && line.contains(param)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the picker as the mall does. needLast adds needType=needLast, under which a history
     * row that is not a last level is refused.
     */
    private static Intent fromMall(boolean needLast) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallChangeAddressActivity.class);
        intent.putExtra("fromType", "mall");
        if (needLast) {
            intent.putExtra("needType", "needLast");
        }
        return intent;
    }

    @Test
    public void pickingADistrictOfTheCurrentCityReturnsItAndKeepsItInTheHistory() throws Exception {
        MallChangeAddressActivity activity = Robolectric.buildActivity(MallChangeAddressActivity.class, fromMall(false)).setup().get();
        // the current area stands beside its word
        assertTrue(HomeFragmentTest.level(ShopCouponActivityTest.word(activity.getWindow().getDecorView(), "当前："), activity.findViewById(R.id.area_number)));

        // change_area opens the popup listing the levels around the current area.
        Touch.tap(activity.findViewById(R.id.change_area));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView levels = (ListView) pop.getContentView().findViewById(R.id.address_listview);
        Looper.runUntil(() -> levels.getAdapter() != null && levels.getAdapter().getCount() == 2, 10000);
        // The current area is 西湖区, bbbbbbbb010101, and the list is filled from a request for
        // bbbbbbbb0101, the 杭州市 layer the relocation test uses.
        assertTrue(requested("/area/virtualHost/areaHost.do", "areaLayer=bbbbbbbb0101"));

        Touch.tap(ShopCarFragmentTest.drawn(levels, 1));   // 上城区, which has no lower level
        // Picking 上城区 makes the popup ask areaHost for its layer.
        Looper.runUntil(() -> requested("/area/virtualHost/areaHost.do", "areaLayer=bbbbbbbb010102"), 10000);
        // Confirm is tapped only once it is clickable and the second request is logged.
        Looper.runUntil(() -> pop.getContentView().findViewById(R.id.confirm_address).isClickable()
                && StandInServers.http().getRequestLog().size() >= 2, 10000);
        // Let 500 ms of the looper's scheduled work run before the confirming tap.
        Looper.advance(500);
        Touch.tap(pop.getContentView().findViewById(R.id.confirm_address));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the picked layer as addressUrl, its name as lastName and the joined
        // path as addressName, along with an AreaEntity marked as a last level.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("bbbbbbbb010102", result.getStringExtra("addressUrl"));
        assertEquals("上城区", result.getStringExtra("lastName"));
        assertEquals("浙江省-杭州市-上城区", result.getStringExtra("addressName"));
        AreaEntity picked = (AreaEntity) result.getSerializableExtra("areaEntity");
        assertEquals("bbbbbbbb010102", picked.getLayer());
        assertTrue(picked.isLast());

        // One history row is written, with the path of its parents, which is the path minus the
        // picked name.
        List<ChangeAddresssEntity> history = db.findAll(ChangeAddresssEntity.class);
        assertEquals(1, history.size());
        assertEquals("bbbbbbbb010102", history.get(0).getLayer());
        assertEquals("浙江省-杭州市", history.get(0).getDetailFatherName());
        // The picked layer also becomes the stored current location.
        CurrentLocationAreaEntity current = db.selector(CurrentLocationAreaEntity.class).findFirst();
        assertEquals("bbbbbbbb010102", current.getCurrentLayer());
    }

    /**
     * Day counter for saveHistory. JUnit makes a fresh instance per test, so each test starts
     * counting again at day 1.
     */
    private long day = 1;

    private void saveHistory(String layer, String text, String father, boolean last) throws Exception {
        ChangeAddresssEntity row = new ChangeAddresssEntity();
        row.setLayer(layer);
        row.setText(text);
        row.setDetailFatherName(father);
        row.setIsLast(last);
        // Dates are whole days after the epoch: the first row gets 86400000 ms, the second
        // 172800000 ms, so later calls are newer.
        row.setDate(new Date(day++ * 86400000L));
        db.save(row);
    }

    @Test
    public void aHistoryRowIsReturnedAtOnceUnlessTheCallerNeedsTheLastLevel() throws Exception {
        // 广州市 is not a last level, so a needLast caller must refuse it.
        saveHistory("bbbbbbbb0201", "广州市", "广东省", false);

        MallChangeAddressActivity needLast = Robolectric.buildActivity(MallChangeAddressActivity.class, fromMall(true)).setup().get();
        ListView rows = needLast.findViewById(R.id.location_Histroy);
        // With needLast set, the row is refused with a toast and the picker stays open.
        Touch.tap(ShopCarFragmentTest.drawn(rows, 0));
        assertEquals("请选择最详细的地址哦", ShadowToast.getTextOfLatestToast());
        assertFalse(needLast.isFinishing());

        // Without needLast, the same row is returned at once. Here addressName is the row's parent
        // path, 广东省, not a joined path.
        MallChangeAddressActivity any = Robolectric.buildActivity(MallChangeAddressActivity.class, fromMall(false)).setup().get();
        Touch.tap(ShopCarFragmentTest.drawn(any.findViewById(R.id.location_Histroy), 0));
        assertTrue(any.isFinishing());
        Intent result = shadowOf(any).getResultIntent();
        assertEquals("bbbbbbbb0201", result.getStringExtra("addressUrl"));
        assertEquals("广东省", result.getStringExtra("addressName"));
        assertFalse(((AreaEntity) result.getSerializableExtra("areaEntity")).isLast());
    }

    @Test
    public void theHistoryKeepsOneRowALayerAndDropsTheOldestRows() throws Exception {
        saveHistory("bbbbbbbb01", "浙江省", "中国", false);
        saveHistory("bbbbbbbb0102", "宁波市", "浙江省", false);
        saveHistory("bbbbbbbb02", "广东省", "中国", false);
        saveHistory("bbbbbbbb0201", "广州市", "广东省", false);

        // picking a kept layer again refreshes its row instead of adding one
        MallChangeAddressActivity again = Robolectric.buildActivity(MallChangeAddressActivity.class, fromMall(false)).setup().get();
        ListView rows = again.findViewById(R.id.location_Histroy);
        // Footer views count in the adapter, so they are taken off to leave the 4 saved rows.
        assertEquals(4, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        // The list order is not assumed: 广州市's position is found by its layer.
        int guangzhou = -1;
        for (int i = 0; i < 4; i++) {
            if ("bbbbbbbb0201".equals(((ChangeAddresssEntity) rows.getAdapter().getItem(i)).getLayer())) {
                guangzhou = i;
            }
        }
        Touch.tap(ShopCarFragmentTest.drawn(rows, guangzhou));
        // Picking a layer already kept leaves the count at 4.
        assertEquals(4, db.selector(ChangeAddresssEntity.class).count());

        // a fifth layer pushes the oldest row out
        MallChangeAddressActivity fifth = Robolectric.buildActivity(MallChangeAddressActivity.class, fromMall(false)).setup().get();
        // Reset the double-tap guard again, since the last tap was moments ago.
        NoDoubleClickUtils.initLastClickTime();
        Touch.tap(fifth.findViewById(R.id.change_area));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView levels = (ListView) pop.getContentView().findViewById(R.id.address_listview);
        Looper.runUntil(() -> levels.getAdapter() != null && levels.getAdapter().getCount() == 2, 10000);
        // Confirming without choosing a level returns the area the popup opened at.
        pop.getContentView().findViewById(R.id.confirm_address).performClick();
        assertNotNull(shadowOf(fifth).getResultIntent());
        // At most five rows remain, and the oldest, 浙江省 dated day 1, is gone.
        assertTrue(db.selector(ChangeAddresssEntity.class).count() <= 5);
        assertEquals(null, db.selector(ChangeAddresssEntity.class).where("layer", "=", "bbbbbbbb01").findFirst());
    }

    @Test
    public void reLocatingOpensThePickerAtTheLocatedArea() throws Exception {
        // The non-mall picker, opened with fromType notMall.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeAddressActivity.class).putExtra("fromType", "notMall");
        ChangeAddressActivity activity = Robolectric.buildActivity(ChangeAddressActivity.class, intent).setup().get();
        activity.findViewById(R.id.reLocation).performClick();   // this screen's layout draws the button empty
        LocationManager locations = (LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Wait until the activity has registered a location listener with the LocationManager.
        Looper.runUntil(() -> !shadowOf(locations).getLocationUpdateListeners().isEmpty(), 10000);

        // the fix, as getCurrentArea.do hands it to the listener
        activity.onLocationSuccess(new AreaEntity("bbbbbbbb0101", "杭州市", false));
        // The popup opens at the located 杭州市 and lists its 2 levels.
        ListView levels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.address_listview);
        Looper.runUntil(() -> levels.getAdapter() != null && levels.getAdapter().getCount() == 2, 10000);
        // The path without .do still matches, because requested matches substrings.
        assertTrue(requested("/area/virtualHost/areaHost", "areaLayer=bbbbbbbb0101"));
    }

    @Test
    public void aSearchedAreaIsKeptInTheHistoryWithItsOwnLastFlag() throws Exception {
        // the current area, 西湖区, is a last level; 杭州市 is not
        NewMallChangeAddressActivity picker = Robolectric.buildActivity(NewMallChangeAddressActivity.class).setup().get();
        // rl_search starts SearchLocationActivity.
        Touch.tap(picker.findViewById(R.id.rl_search));
        Intent search = shadowOf(picker).getNextStartedActivity();
        SearchLocationActivity found = Robolectric.buildActivity(SearchLocationActivity.class, search).setup().get();
        ((EditText) found.findViewById(R.id.et_search)).setText("杭州");
        ListView list = found.findViewById(R.id.lv_search);
        // Typing 杭州 yields a single match.
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
        shadowOf(list).performItemClick(0);
        // Results do not pass between separately built activities, so the search result is handed
        // to the picker here.
        shadowOf(picker).receiveResult(search, Activity.RESULT_OK, shadowOf(found).getResultIntent());

        assertTrue(picker.isFinishing());
        // The row is saved with the searched area's isLast false, not the current area's true.
        assertFalse(db.selector(ChangeAddresssEntity.class).where("layer", "=", "bbbbbbbb0101").findFirst().isLast());
    }

    @Test
    public void confirmingTheCityTabReturnsTheCityWithItsWholePath() throws Exception {
        confirmTheCityTab(Robolectric.buildActivity(NewMallChangeAddressActivity.class).setup().get());
    }

    @Test
    public void confirmingTheCityTabOfTheMallPickerReturnsTheCityWithItsWholePath() throws Exception {
        confirmTheCityTab(Robolectric.buildActivity(MallChangeAddressActivity.class, fromMall(false)).setup().get());
        // The mall picker also stores the city with its parent path, 浙江省-杭州市.
        assertEquals("浙江省-杭州市", db.selector(ChangeAddresssEntity.class).where("layer", "=", "bbbbbbbb0101").findFirst().getDetailFatherName());
    }

    /** Taps the picker's city tab (杭州市, the picker being at 西湖区), confirms, and checks the returned city and path. */
    private static void confirmTheCityTab(Activity picker) throws Exception {
        Touch.tap(picker.findViewById(R.id.change_area));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup is ready once the county tab reads 请选择.
        Looper.runUntil(() -> "请选择".contentEquals(((TextView) pop.findViewById(R.id.select_county)).getText()), 10000);

        // Selecting the city tab lists 浙江省's cities, with 杭州市 first.
        Touch.tap(pop.findViewById(R.id.select_city));   // 杭州市, among 浙江省's cities
        ListView levels = pop.findViewById(R.id.address_listview);
        Looper.runUntil(() -> "杭州市".equals(((AddressChildHost) levels.getAdapter().getItem(0)).getText()), 10000);
        // Confirming while the city tab is selected returns the city itself with its whole path.
        Touch.tap(pop.findViewById(R.id.confirm_address));

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("杭州市", result.getStringExtra("lastName"));
        assertEquals("浙江省-杭州市", result.getStringExtra("addressName"));
    }
}
