/*
 * Starts a high-accuracy, single-fix location request through the AMap location client, delivering
 * results to the given listener, after checking fine-location permission. The returned client is
 * already started; null means the permission is missing.
 */
package com.belviro.android.oa.utils;

import android.Manifest;
import android.app.Activity;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belviro.android.common.util.RequestPermissionUtils;

/**
 * 定位工具类
 *
 */
public class OaLocationUtils {


    /**
     * 初始化定位，无定位权限时返回null
     * @param activity
     */
    public static AMapLocationClient initLoacation(Activity activity, AMapLocationListener listener){
            // Without the permission a toast is shown and null is returned, so callers must
            // null-check the result before using the client.
            boolean hasPermission = RequestPermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, 111);
            if(!hasPermission){
                    Toast.makeText(activity,"请开启定位权限",Toast.LENGTH_SHORT).show();
                    return null;
            }
            AMapLocationClient mLocationClient;
            mLocationClient = new AMapLocationClient(activity);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            // Only one fix is requested, with address details filled in.
            mLocationOption.setOnceLocation(true);
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(true);
            // 设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            // The listener and options are set before startLocation so the first result uses them.
            mLocationClient.setLocationListener(listener);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
            return mLocationClient;
    }

}
