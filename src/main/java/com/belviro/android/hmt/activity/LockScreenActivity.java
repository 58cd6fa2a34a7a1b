package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.news.activity.MyCenterActivity;

public class LockScreenActivity extends AppCompatActivity {

    private TextView tv_lock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags turn the screen on and let this activity show above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lock_screen);

        tv_lock = (TextView) findViewById(R.id.tv_lock);
        tv_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LockScreenActivity.this, MyCenterActivity.class));
                // Finishing keeps this screen out of the back stack once MyCenterActivity opens.
                finish();
            }
        });
    }
}
