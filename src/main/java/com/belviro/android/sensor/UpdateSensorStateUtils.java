/*
 * Fetches one gateway's detector list by HTTP POST and stores it in the local detector table. On
 * success, Gson parses the JSON body into SensorItemBean and its data list is passed to
 * DefenceBeanDao.saveOrUpdate. On failure, a short toast is shown using the given context.
 */
package com.belviro.android.sensor;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belviro.android.sensor.ezbean.EzHttpManager;
import com.belviro.android.sensor.ezbean.SensorItemBean;

import java.util.List;

import org.xutils.x;

public class UpdateSensorStateUtils {

    public static void updateState(final Context context, final String deviceSerial) {
        x.http().post(EzHttpManager.getDetectorList(deviceSerial), new EzResultCallback<String>(context) {
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("test", "detector-->"+ result);
                // Parsing expects the body to be a JSON object matching SensorItemBean. If the
                // data list is null, nothing is stored and earlier rows stay as they are.
                SensorItemBean sensorItemBean = new Gson().fromJson(result, SensorItemBean.class);
                List<SensorItemBean.SensorItem> sensorItems = sensorItemBean.getData();
                // An empty list (the last detector deleted) is stored too, which deletes the
                // gateway's earlier rows.
                if (sensorItems != null) {
                    DefenceBeanDao.newInstance().saveOrUpdate(sensorItems, deviceSerial);
                }
            }



            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(context, "加载失败,请检查网络...", Toast.LENGTH_SHORT).show();
            }

        });
    }

}
