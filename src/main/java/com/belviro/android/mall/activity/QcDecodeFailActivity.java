/*
 * Sets the title, makes the back row close the screen, and fills the content text from the intent
 * extra.
 */
package com.belviro.android.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;

/**
 * 扫码后无法识别的内容：提示无法识别，并显示扫到的原文(extra "data"，可为空)。
 */
public class QcDecodeFailActivity extends Activity {

    private TextView tvTop;
    private LinearLayout ly_back;
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_qc_decode_fail);
        // These lookups depend on setContentView having run first.
        tvTop = (TextView) findViewById(R.id.top_tv);
        tvTop.setText("扫描结果");
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvContent = (TextView) findViewById(R.id.tv_decode_content);
        String data = getIntent().getStringExtra("data");
        if (TextUtils.isEmpty(data)) {
            // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so either
            // one hides the content view instead of showing a blank line.
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(data);
        }
    }
}
