/*
 * Fixes the setup order for subclass activities: title removal, layout from getLayoutId(),
 * translucent status bar on API 19 and up, view binding, then the initIntent, initViews and
 * initData hooks. useEventBus() decides both registration at the end of onCreate and
 * unregistration in onDestroy, so it must return the same value both times.
 */
package com.belviro.android.ezsdk;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.belviro.android.sensor.UpdateSensorStateUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class EzBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(getLayoutId());
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		ButterKnife.bind(this);
		initIntent();
		initViews();
		initData();

		if (useEventBus()) {
			EventBus.getDefault().register(this);
		}
	}

	public abstract int getLayoutId();

	public void initIntent() {

	}

	public abstract void initViews();

	public abstract void initData();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (useEventBus()) {
			EventBus.getDefault().unregister(this);
		}
	}

	public boolean useEventBus() {
		return false;
	}

	/**
	 * Refreshes sensor state only for a non-empty serial; it does not close the activity.
	 */
	public void finish(String boxDeviceSerial) {
		if (!TextUtils.isEmpty(boxDeviceSerial)) {
			UpdateSensorStateUtils.updateState(this, boxDeviceSerial);
		}

	}
}
