/*
 * Shows the activity_regist layout and adds no behavior beyond that of the base Activity.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.os.Bundle;

import com.example.com.belviro.R;

public class RegistActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
    }
}
