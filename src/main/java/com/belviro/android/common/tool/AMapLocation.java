/*
 * Gets a location fix from the AMap client and turns it into an area by posting the fix's address
 * parts to the area service. The result goes to the MapLocationInterface as an AreaEntity or as an
 * error message. startLocation must run first, since it builds the client with this object as
 * listener. Each fix arrives in onLocationChanged, which stores the coordinates and calls
 * requestArea. In one-shot mode the client is torn down on the first callback; otherwise it keeps
 * reporting every 60 seconds until stopLocation is called.
 */
package com.belviro.android.common.tool;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.news.entity.AreaEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Locates the device with the AMap client and turns the fix into the app's area
 * (AREA_HOST/getCurrentArea.do from province, city, district, street and adCode). The last
 * coordinates are kept in latitude/longitude for the radar and face-to-face features.
 */
public class AMapLocation implements AMapLocationListener {

    /**
     * Static, so every instance shares these and the latest successful fix from any of them
     * overwrites them; a failed fix leaves the old values.
     */
    public static double latitude;
    public static double longitude;

    private final Context context;
    private final MapLocationInterface mapLocationInterface;
    private final boolean once;
    private AMapLocationClient locationClient;

    public AMapLocation(Context context, MapLocationInterface mapLocationInterface) {
        this(context, mapLocationInterface, false);
    }

    public AMapLocation(Context context, MapLocationInterface mapLocationInterface, boolean once) {
        // The application context is kept so the client does not hold a reference to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.mapLocationInterface = mapLocationInterface;
        this.once = once;
    }

    public void startLocation() {
        // The field is replaced by a new client on each call, so call stopLocation first if a
        // client may already be running.
        locationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(once);
        // The address is needed because requestArea sends the fix's province, city, district,
        // street and adCode.
        option.setNeedAddress(true);
        if (!once) {
            option.setInterval(60 * 1000);
        }
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    /**
     * Does nothing when no client exists, so repeated calls or a call before startLocation have no
     * effect; clearing the field lets startLocation build a fresh client.
     */
    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onLocationChanged(com.amap.api.location.AMapLocation location) {
        // Released before any early return, so a one-shot client is stopped whether the fix
        // succeeded or failed.
        if (once) {
            stopLocation();
        }
        if (location == null) {
            mapLocationInterface.onLocationError("定位失败");
            return;
        }
        // A non-zero error code means no usable fix: its error text goes to the listener and no
        // area request is made.
        if (location.getErrorCode() != 0) {
            mapLocationInterface.onLocationError(location.getErrorInfo());
            return;
        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        requestArea(location);
    }

    private void requestArea(com.amap.api.location.AMapLocation location) {
        // Both outcomes of the post reach the listener: a network failure as a fixed message, a
        // success as the parsed AreaEntity.
        String url = MyApplication.AREA_HOST + "/getCurrentArea.do";
        Map<String, String> params = new HashMap<>();
        params.put("wd", "xUtils");
        params.put("provice", location.getProvince());
        params.put("city", location.getCity());
        params.put("county", location.getDistrict());
        params.put("town", location.getStreet());
        params.put("adCode", location.getAdCode());
        HttpManager.getInstance().post(url, params, new BaseCallBack<AreaEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                mapLocationInterface.onLocationError("网络不畅");
            }

            @Override
            public void onSuccess(AreaEntity areaEntity) {
                mapLocationInterface.onLocationSuccess(areaEntity);
            }
        });
    }
}
