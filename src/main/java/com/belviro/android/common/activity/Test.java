/*
 * Creates a CharacterParser when started and passes getSelling the first character of a fixed
 * string, a comma; the returned value is not kept.
 */
package com.belviro.android.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.belviro.android.hmt.tool.CharacterParser;

public class Test extends Activity{
	private CharacterParser characterParser;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		characterParser = new CharacterParser();
		String name = ",012";
		characterParser.getSelling(name.substring(0, 1));
		Log.i("", "");
	}

	
}
