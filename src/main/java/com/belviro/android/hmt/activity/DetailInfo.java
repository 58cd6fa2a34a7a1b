/*
 * Shows the activity_detail_info layout and does nothing else.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.os.Bundle;

import com.example.com.belviro.R;

public class DetailInfo extends Activity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_info);
    }


}
