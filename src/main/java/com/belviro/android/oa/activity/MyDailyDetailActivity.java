/*
 * Only shows the activity_my_daily_detail layout. It extends AppCompatActivity directly, so the
 * OABaseActivity init sequence does not apply.
 */
package com.belviro.android.oa.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.com.belviro.R;

public class MyDailyDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_daily_detail);
    }
}
