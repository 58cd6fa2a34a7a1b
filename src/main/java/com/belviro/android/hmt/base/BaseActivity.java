/*
 * Base Activity that adds itself to NewApplication.instance once created and removes itself when
 * destroyed, so every subclass gets this registration automatically.
 */
package com.belviro.android.hmt.base;

import android.app.Activity;
import android.os.Bundle;

import com.belviro.android.common.activity.NewApplication;

public class BaseActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NewApplication.instance.addActivity(BaseActivity.this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NewApplication.instance.removeActivity(BaseActivity.this);
	}
}
