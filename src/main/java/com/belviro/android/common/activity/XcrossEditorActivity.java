/*
 * Declares an Activity subclass that adds no behaviour of its own.
 */
package com.belviro.android.common.activity;

import android.app.Activity;

public class XcrossEditorActivity extends Activity {

}
