/*
 * Shows the text from the VersonDescribe Intent extra under a fixed title, with the right-hand top
 * icon hidden and a back control that finishes the screen.
 */
package com.belviro.android.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;

public class VersionDescriptionActivity extends Activity {
    private TextView mTextTop;
    private TextView mVersonText;
    private ImageView mRight;
    private LinearLayout mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_description);
        mTextTop = (TextView) findViewById(R.id.top_tv);
        mTextTop.setText("版本说明");
        mRight = (ImageView) findViewById(R.id.top_iv_right);
        mRight.setVisibility(View.GONE);
        mVersonText = (TextView) findViewById(R.id.id_verson_text);
        mBack = (LinearLayout) findViewById(R.id.ly_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra gives null, which TextView shows as empty text.
        String describe = getIntent().getStringExtra("VersonDescribe");
        mVersonText.setText(describe);
    }
}
