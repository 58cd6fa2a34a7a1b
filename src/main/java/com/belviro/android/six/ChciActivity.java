/*
 * Sets the activity_chci2 layout, switches the app to the CHCI platform through PlatFormChange,
 * and then finishes in onCreate, so no screen of its own stays open.
 */
package com.belviro.android.six;

import android.app.Activity;
import android.os.Bundle;

import com.example.com.belviro.R;
import com.belviro.android.common.tool.PlatFormChange;

public class ChciActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chci2);
		PlatFormChange.changePlatForm(this, "CHCI");
		finish();
	}

}
