/*
 * Sets activity_mall2 as its layout, switches to the MALL platform through PlatFormChange, and
 * finishes inside onCreate, so no screen of its own stays open.
 */
package com.belviro.android.six;

import android.app.Activity;
import android.os.Bundle;

import com.example.com.belviro.R;
import com.belviro.android.common.tool.PlatFormChange;

public class MallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall2);
		PlatFormChange.changePlatForm(this, "MALL");
		finish();
	}

}
