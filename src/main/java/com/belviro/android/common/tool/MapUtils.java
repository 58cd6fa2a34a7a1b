/*
 * Starts device location requests. A lazily created singleton passes each caller's context and
 * MapLocationInterface callback to a new AMapLocation and starts it.
 */
package com.belviro.android.common.tool;

import android.content.Context;

import com.belviro.android.common.Interface.MapLocationInterface;

import org.xutils.common.Callback;

/**
 * 地图工具类
 *
 */
public class MapUtils {
    public static Callback.Cancelable iscancle = null;

    private MapUtils(){

    }
    //单例模式中获取对象的方法
    public static MapUtils getInstance() {
        return LazyHolder.INSTANCE;
    }
    //该方法用于获取现在所在的位置
    public void onCurrentLocation(Context context,MapLocationInterface mapLocationInterface){
        AMapLocation aMapLocation=new AMapLocation(context ,mapLocationInterface);
        aMapLocation.startLocation();
    }
    //该方法用于获取一次现在所在的位置
    public void onCurrentLocationOnce(Context context,MapLocationInterface mapLocationInterface){
        AMapLocation aMapLocation=new AMapLocation(context ,mapLocationInterface,true);
        aMapLocation.startLocation();
    }
    //静态内部类持有单例
    private static class LazyHolder {
        private static final MapUtils INSTANCE = new MapUtils();
    }

}
