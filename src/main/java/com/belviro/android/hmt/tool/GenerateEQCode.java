/*
 * Holds only a private constructor, which shows an empty alert dialog built from the given
 * context; nothing outside the class can call it.
 */
package com.belviro.android.hmt.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.PopupWindow;

public class GenerateEQCode {

	private GenerateEQCode(Context mContext){
		PopupWindow window = new PopupWindow();

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.show();
		builder.create();
		
		
	}
	
}
