/*
 * Inflates the aaa layout, then shows one of two short toasts depending on a HashSet lookup.
 */
package com.belviro.android.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.example.com.belviro.R;

import java.util.HashSet;
import java.util.Set;

public class testActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa);
		
		Set<String> set = new HashSet<String>();
		set.add("1001");
		
		// contains compares whole strings with equals, so "100" does not match "1001" and the else
		// toast is shown.
		if(set.contains("100")){
			
			Toast.makeText(this, "包含", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(this, "buubububu包含", Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
