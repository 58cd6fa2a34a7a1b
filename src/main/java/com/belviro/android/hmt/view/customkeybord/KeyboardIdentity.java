/*
 * A keyboard whose keys come from the keyboard_identity XML, loaded through BaseKeyboard.init with
 * the given activity.
 */
package com.belviro.android.hmt.view.customkeybord;

import android.app.Activity;

import com.example.com.belviro.R;

public class KeyboardIdentity extends BaseKeyboard {

	public KeyboardIdentity(Activity activity) {
		super();
		init(activity, R.xml.keyboard_identity);

	}
}
