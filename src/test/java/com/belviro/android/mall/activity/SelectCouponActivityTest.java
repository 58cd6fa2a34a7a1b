/*
 * Robolectric test of SelectCouponActivity, fed locally built Coupon objects and a store id
 * through its intent. It checks the row text built from a coupon's condition and end date, then
 * taps a row's use control and expects the activity to finish with RESULT_OK, returning the chosen
 * coupon and the store id. No server is involved.
 */
package com.belviro.android.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.mall.entity.Coupon;
import com.belviro.android.mall.fragment.ShopCarFragmentTest;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Confirm an order, the coupon picked for a store (SelectCouponActivity, request code 1
 * of CommitOrderActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCouponActivityTest {

    /**
     * Only the id, the threshold and the discount vary, so these are what tell the rows apart.
     */
    private static Coupon coupon(int id, double condition, double price) {
        Coupon coupon = new Coupon();
        coupon.setId(id);
        coupon.setStoreName("湖畔茶行");
        coupon.setUseCondition(condition);
        coupon.setUsePrice(price);
        coupon.setStartDate("2026-12-01");
        coupon.setEndDate("2026-12-31");
        return coupon;
    }

    @Test
    public void theBuyerPicksOneOfTheStoresCouponsAndItGoesBackToTheOrder() {
        ArrayList<Coupon> coupons = new ArrayList<>();
        coupons.add(coupon(11, 100, 10));
        coupons.add(coupon(12, 200, 30));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCouponActivity.class)
                .putExtra("coupons", coupons).putExtra("storeId", "301");
        SelectCouponActivity activity = Robolectric.buildActivity(SelectCouponActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.id_coupon_list);
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(1, null, list);
        // useCondition is a double, so 200 prints as 200.0 in the row text.
        assertEquals("购物满200.0元立减", ((TextView) row.findViewById(R.id.down_left_up_text)).getText().toString());
        assertEquals("至2026-12-31", ((TextView) row.findViewById(R.id.end_time)).getText().toString());
        // The tap lands on id_use inside the on-screen second row, so the result must come from
        // that row's coupon.
        Touch.tap(ShopCarFragmentTest.drawn(list, 1).findViewById(R.id.id_use));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Position 1 holds coupon 12, which comes back as a Serializable extra.
        assertEquals(Integer.valueOf(12), ((Coupon) result.getSerializableExtra("coupon")).getId());
        // The store id from the launching intent is returned with the coupon.
        assertEquals("301", result.getStringExtra("storeId"));
    }
}
