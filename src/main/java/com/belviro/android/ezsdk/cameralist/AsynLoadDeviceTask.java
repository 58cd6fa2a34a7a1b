/*
 * Loads the device list from the Open SDK off the main thread and reports it to a TaskLisener. The
 * listener gets onPreExecute before the load and onPostExecute only with a non-empty result. It is
 * called without a null check, so it must be non-null.
 */
package com.belviro.android.ezsdk.cameralist;

import android.os.AsyncTask;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.belviro.android.common.activity.NewApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表Task
 */
public class AsynLoadDeviceTask extends AsyncTask<Integer, Void, List<EZDeviceInfo>> {
    private TaskLisener mTaskLisener;

    public AsynLoadDeviceTask(TaskLisener taskLisener) {
        mTaskLisener = taskLisener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mTaskLisener.onPreExecute();
    }


    @Override
    protected List<EZDeviceInfo> doInBackground(Integer... params) {
        int pageStart = params[0];
        List<EZDeviceInfo> result = null;
        List<EZDeviceInfo> resultDevices = new ArrayList<EZDeviceInfo>();
        try {
            // Requests page 0 with page size 20.
            result = NewApplication.getOpenSDK().getDeviceList(0, 20);
            if (result == null) {
                resultDevices = null;
            } else {
                for (EZDeviceInfo ezDeviceInfo : result) {
                    // Devices that report zero cameras are dropped, so camera counts 1, 0 and 2
                    // give a list of two.
                    if (ezDeviceInfo.getCameraNum() == 0) {
                        continue;
                    }
                    resultDevices.add(ezDeviceInfo);
                }
            }
        } catch (BaseException e) {
            e.printStackTrace();
        }
        return resultDevices;
    }

    @Override
    protected void onPostExecute(List<EZDeviceInfo> result) {
        super.onPostExecute(result);
        // Null and empty results both skip the listener, so after onPreExecute it may receive no
        // further call.
        if (result != null && result.size() > 0) {
            mTaskLisener.onPostExecute(result);
        }
    }

    public interface TaskLisener{
        void onPreExecute();
        void onPostExecute(List<EZDeviceInfo> ezDeviceInfos);
    }
}
