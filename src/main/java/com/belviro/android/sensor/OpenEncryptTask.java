/*
 * Turns a device's video encryption on or off through the Open SDK on a background thread and
 * reports the outcome to a listener. The three-argument constructor supplies the device serial,
 * the validate code and the listener. The listener's onPreExecute and onPostExecute run before and
 * after the background call.
 */
package com.belviro.android.sensor;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.util.LogUtil;
import com.belviro.android.common.activity.NewApplication;

public class OpenEncryptTask extends AsyncTask<Boolean, Void, Boolean> {
	private Dialog mWaitDialog;
	private int mErrorCode = 0;

	private String mDeviceSerail;
	private String mValidateCode;
	private boolean bAction;

	private Context mContext;

	public interface OpenEncryptTaskLisenter {
		public void onPreExecute();
		public void onPostExecute(boolean result);
	}

	private OpenEncryptTaskLisenter mTaskLisener;

	/**
	 * Leaves the serial, code and listener null, so no listener callbacks run.
	 */
	public OpenEncryptTask(Context context) {
		mContext = context;
	}

	public OpenEncryptTask(String deviceSerail, String validateCode,
			OpenEncryptTaskLisenter taskLisener) {
		this.mDeviceSerail = deviceSerail;
		this.mValidateCode = validateCode;
		this.mTaskLisener = taskLisener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mTaskLisener != null) {
			mTaskLisener.onPreExecute();
		}
	}

	@Override
	protected Boolean doInBackground(Boolean... action) {
		boolean result = false;
		// execute must be given at least one Boolean, because only the first is read. It is passed
		// to setDeviceEncryptStatus as the requested encryption state.
		bAction = action[0];
		try {
			// EZSDK：开启或关闭设备视频加密
			NewApplication.getOpenSDK().setDeviceEncryptStatus(mDeviceSerail,
					mValidateCode, bAction);
			result = true;
		} catch (BaseException e) {
			ErrorInfo errorInfo = e.getObject();
			// The error code is only stored here; the listener just receives false.
			mErrorCode = errorInfo.errorCode;
			LogUtil.debugLog("ezsdk", errorInfo.toString());
			LogUtil.errorLog("ezsdk", "error description: " + e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (mTaskLisener != null) {
			mTaskLisener.onPostExecute(result);
		}
	}

}
