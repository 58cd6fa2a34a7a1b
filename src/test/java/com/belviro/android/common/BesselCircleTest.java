/*
 * Builds an activity under Robolectric, starts a BesselCircle flight of a 40×40 bitmap from (120,
 * 500) to (300, 900), and checks where the flying view is right after the start.
 */
package com.belviro.android.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A picture flying from one point of the screen to another. */
@RunWith(RobolectricTestRunner.class)
public class BesselCircleTest {

    @Test
    public void theFlightStartsAtTheStartPoint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        new BesselCircle(activity, picture, new PointF(120, 500), new PointF(300, 900)).start();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The last child of the decor view is taken as the flying view; its x must equal the start
        // x of 120, within 0.01.
        assertEquals(120f, decor.getChildAt(decor.getChildCount() - 1).getX(), 0.01f);
    }
}
