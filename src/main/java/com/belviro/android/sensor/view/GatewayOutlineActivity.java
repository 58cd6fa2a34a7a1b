/*
 * Shows a help screen for a device that is not online. When the views are set up, keywords inside
 * hint2 and hint4 are coloured and made tappable through SpanUtils, and the title is set. Tapping
 * hint2 opens the Wi-Fi configuration screen, and the back button finishes.
 */
package com.belviro.android.sensor.view;

import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.ezsdk.EzBaseActivity;
import com.belviro.android.sensor.SpanUtils;
import com.belviro.android.sensor.view.wificonfig.AutoWifiNetConfigActivity;

public class GatewayOutlineActivity extends EzBaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.text_top_title)
    TextView textTopTitle;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.hint1)
    TextView hint1;
    @BindView(R.id.hint2)
    TextView hint2;
    @BindView(R.id.hint3)
    TextView hint3;

    @BindView(R.id.hint4)
    TextView hint4;


    @Override
    public int getLayoutId() {
        return R.layout.activity_gateway_outline;
    }

    @Override
    public void initViews() {
        // Spans are built from the current text of hint2 and hint4, so this runs after those views
        // are bound.
        coloredKeywd();
        textTopTitle.setText(R.string.camera_not_online);
    }

    @Override
    public void initData() {
    }

    @OnClick({R.id.iv_back, R.id.hint2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.hint2:
                // Starts the Wi-Fi configuration screen with no extras, unlike EzSettingActivity,
                // which passes a serial and device type.
                Intent intent = new Intent(this, AutoWifiNetConfigActivity.class);
                startActivity(intent);
                break;
        }
    }


    // highlights the keywords in hint2 and hint4
    private void coloredKeywd(){

        // Both spans start as null and are only assigned if SpanUtils returns without throwing.
        SpannableString span1 = null;
        SpannableString span2 = null;
        try {
            span1 = SpanUtils.getKeyWordSpan(getResources().getColor(R.color.ez_title_color_exp), hint2.getText().toString().trim(),
                    getString(R.string.color_hint1), true, new SpanUtils.SpanClickListener() {
                @Override
                public void onSpanClick( Object view) {
                    // Tapping the coloured keyword shows that same keyword as a toast.
                    Toast.makeText(GatewayOutlineActivity.this, getString(R.string.color_hint1), Toast.LENGTH_SHORT).show();
                }
            }, false);

            span2 = SpanUtils.getKeyWordSpan(getResources().getColor(R.color.ez_title_color_exp),
                    hint4.getText().toString().trim(), getString(R.string.color_hint2), true, new SpanUtils.SpanClickListener() {
                @Override
                public void onSpanClick(Object view) {
                    Toast.makeText(GatewayOutlineActivity.this, getString(R.string.color_hint2), Toast.LENGTH_SHORT).show();
                }
            }, true);
        }catch (Exception e){
            e.printStackTrace();
        }


            hint2.setText(span1);
            // The underline flag applies to hint4's whole paint, not just the keyword span.
            hint4.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            hint4.getPaint().setAntiAlias(true);
            hint4.setText(span2);
    }
}
