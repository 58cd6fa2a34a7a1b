package com.belviro.android.chci.activity;

import static com.belviro.android.chci.activity.ChciDirectoryTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.belviro.android.mall.entity.AddressChildHost;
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
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * Marking a site's position on a map. The AMap map and its geocoder are native code and a
 * web service that do not run here, so the test hands the screen the map centre and the address
 * the geocoder would give for it, then follows the screen's own requests to the area stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectAddActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        NoDoubleClickUtils.initLastClickTime();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private static SelectAddActivity pickAt(String kqLayer) throws Exception {
        return pickAt(kqLayer, "杭州市", "西湖区");
    }

    private static SelectAddActivity pickAt(String kqLayer, String city, String district) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAddActivity.class)
                .putExtra("area", "西湖区").putExtra("kqLayer", kqLayer);
        SelectAddActivity activity = Robolectric.buildActivity(SelectAddActivity.class, intent).setup().get();
        // where the map came to rest, and what the geocoder says is there
        Field centre = SelectAddActivity.class.getDeclaredField("latLng");
        centre.setAccessible(true);
        centre.set(activity, new LatLng(30.25, 120.15));
        RegeocodeAddress address = new RegeocodeAddress();
        address.setProvince("浙江省");
        address.setCity(city);
        address.setDistrict(district);
        address.setTownship("北山街道");
        address.setAdCode("330106");
        address.setFormatAddress("浙江省杭州市西湖区北山街道");
        StreetNumber number = new StreetNumber();
        number.setStreet("北山路");
        number.setNumber("1号");
        address.setStreetNumber(number);
        activity.onRegeocodeSearched(new RegeocodeResult(null, address), 1000);
        activity.findViewById(R.id.tv_sure).performClick();
        return activity;
    }

    @Test
    public void aSpotInsideTheSitesAreaIsSavedAsItsPosition() throws Exception {
        SelectAddActivity activity = pickAt("bbbbbbbb010101");
        Looper.runUntil(activity::isFinishing, 10000);
        String where = request("/area/getCurrentByPosition.do");
        assertTrue(where, where.contains("provice=浙江省") && where.contains("city=杭州市") && where.contains("county=西湖区")
                && where.contains("longitude=120.15") && where.contains("latitude=30.25"));
        String saved = request("/chciadmin/phone/saveAddress.vhtm");
        assertTrue(saved, saved.contains("kqLayer=bbbbbbbb010101") && saved.contains("coordinate=120.15,30.25") && saved.contains("type=2"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aCityPickedInThePopupIsSavedAsThePickedCity() throws Exception {
        // the geocoder knows only the province here, so the screen lists its cities to pick from
        SelectAddActivity activity = pickAt("bbbbbbbb010102", "", "余杭区");
        // the popup's list and confirm button are not in the activity's own window
        View popup = ReflectionHelpers.<ListView>getField(activity, "addressListView").getRootView();
        ListView list = popup.findViewById(R.id.address_listview);
        Looper.runUntil(() -> list.getCount() == 2, 10000);
        Touch.tap(list.getChildAt(0));   // 杭州市, whose districts then fill the list
        Looper.runUntil(() -> "西湖区".equals(((AddressChildHost) list.getItemAtPosition(0)).getText()), 10000);
        Touch.tap(popup.findViewById(R.id.confirm_address));
        Looper.runUntil(activity::isFinishing, 10000);
        String saved = request("/chciadmin/phone/saveAddress.vhtm");
        assertTrue(saved, saved.matches(".*kqLayer=bbbbbbbb0101[,}].*"));
    }

    @Test
    public void aSpotOutsideTheSitesAreaIsRefused() throws Exception {
        SelectAddActivity activity = pickAt("bbbbbbbb020101");
        Looper.runUntil(() -> ShadowToast.showedToast("此位置已超出您所属地区范围，请重新选择"), 10000);
        assertNull(request("/chciadmin/phone/saveAddress.vhtm"));
        assertTrue(!activity.isFinishing());
        // the back control shows the back picture, and a touch on it leaves
        ImageView back = activity.findViewById(R.id.iv_back);
        assertNotNull(back.getDrawable());
        Touch.tap(back);
        assertTrue(activity.isFinishing());
    }
}
