/*
 * Sets activity_i369 as its layout, hands off to PlatFormChange with the SHOPPING platform key,
 * and finishes at once in onCreate, so it never stays open.
 */
package com.belviro.android.six;

import android.app.Activity;
import android.os.Bundle;

import com.example.com.belviro.R;
import com.belviro.android.common.tool.PlatFormChange;

public class I369Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_i369);
		PlatFormChange.changePlatForm(this, "SHOPPING");
		finish();
	}

}
