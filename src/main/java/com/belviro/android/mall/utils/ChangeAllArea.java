/*
 * Switches the app to a new area: changAll replaces the stored current-area row in the local
 * database, tags the area with how it was chosen, and then changAllUI makes it the application's
 * current area and passes its name to MainActivity.mActivity.logMsg when that activity exists.
 * saveorUpdataLastArea separately records an area as the last location, always tagged AUTO.
 * Database errors are printed and otherwise ignored, so the in-memory switch still happens when a
 * save fails.
 */
package com.belviro.android.mall.utils;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.mall.entity.CurrentLocationAreaEntity;
import com.belviro.android.mall.entity.LastAreaEntity;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.news.entity.AreaEntity;

import java.util.Date;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class ChangeAllArea {
    /**
     * One database manager, fetched when the class is first loaded, serves every method.
     */
    private static DbManager dm = Dbutils.getInstance().getDM();

    public static void changAll(AreaEntity areaEntity, EnumLocationStatus type) {
        try {
            // Deleting every current-area row first leaves exactly one row when both calls
            // succeed.
            dm.delete(CurrentLocationAreaEntity.class);
            CurrentLocationAreaEntity currentLocationAreaEntity = new CurrentLocationAreaEntity();
            currentLocationAreaEntity.setCurrentLayer(areaEntity.getLayer());
            currentLocationAreaEntity.setCurrentName(areaEntity.getName());
            currentLocationAreaEntity.setDate(new Date());
            currentLocationAreaEntity.setType(type.name());
            dm.saveOrUpdate(currentLocationAreaEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        areaEntity.setEnumLocationStatus(type);
        changAllUI(areaEntity);

    }

    public static void changAllUI(AreaEntity areaEntity) {
        MyApplication.instance.setAreaEntity(areaEntity);
        if (MainActivity.mActivity != null) {
            MainActivity.mActivity.logMsg(MyApplication.instance.getAreaEntity().getName());
        }

    }

    /**
     * Builds a bare area from a layer and a name only; no other area fields are set.
     */
    public static void changAll(String layer, String areaName, EnumLocationStatus status) {
        AreaEntity entity = new AreaEntity();
        entity.setLayer(layer);
        entity.setName(areaName);
        changAll(entity, status);
    }

    //存储上次所在位置
    public static void saveorUpdataLastArea(AreaEntity newArea, LastAreaEntity lastAreaEntity) {
        // With no row passed, a new entity is created and saved; a passed row is overwritten with
        // the new values.
        if (lastAreaEntity==null){
            lastAreaEntity=new LastAreaEntity();
        }
        lastAreaEntity.setLastLayer(newArea.getLayer());
        lastAreaEntity.setLastName(newArea.getName());
        lastAreaEntity.setDate(new Date());
        lastAreaEntity.setType(EnumLocationStatus.AUTO.name());
        try {
            dm.saveOrUpdate(lastAreaEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
