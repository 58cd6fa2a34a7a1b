/*
 * Logs out of the Open SDK on a background thread while a non-cancelable translucent dialog covers
 * the screen. If the caller passed true, it then sends the user to log in again and finishes the
 * activity. The context must be an Activity for that step, since it is cast.
 */
package com.belviro.android.ezsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.ezsdk.regist.ActivityUtils;

public class LogoutTask extends AsyncTask<Boolean, Void, Boolean> {

    private Dialog mWaitDialog = null;
    private Context mContext = null;

    public LogoutTask(Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWaitDialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Translucent_NoTitleBar).setCancelable(false).create();
        mWaitDialog.show();
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        if (NewApplication.getOpenSDK() != null) {
            NewApplication.getOpenSDK().logout();
        }
        // The argument only chooses what happens afterwards: execute(true) returns true, and
        // execute() with no arguments returns false; the logout runs either way.
        return params.length == 0 ? Boolean.valueOf(false) : params[0];
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }

        if (result) {
            if (mContext != null) {
                ActivityUtils.goToLoginAgain((Activity) mContext);
                ((Activity) mContext).finish();
            }
        }
    }
}
