/*
 * Shows the text decoded from a scanned QR code. onCreate inflates the layout and binds the
 * header, back control and result view through initViews, then copies the intent's "result" extra
 * into the result view. The back control only finishes the activity.
 */
package com.belviro.android.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;

/**
 * 二维码扫描结果
 *
 */
public class CaptureResultActivity extends Activity {



    private ImageView adress;

    private TextView tvTop;

    private LinearLayout ly_back;
    private RelativeLayout rl_top;

    private TextView capture_result;
    private LinearLayout ll_triangle_down;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_result);
        initViews();

        // The extra is read only after initViews, because it needs capture_result bound. When the
        // extra is missing, the text from the layout stays unchanged.
        String captureUrl = getIntent().getStringExtra("result");
        if (captureUrl != null) {
            capture_result.setText(captureUrl);
        }
    }

    private void initViews() {
        // This id comes from the photopicker library's R class, not the app's own R.
        rl_top = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_top);
        tvTop=(TextView) findViewById(R.id.top_tv);
        tvTop.setText("扫描内容");
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        // Back simply closes this screen and returns to whatever launched it.
        ly_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        capture_result = (TextView) findViewById(R.id.capture_result);

    }

}
