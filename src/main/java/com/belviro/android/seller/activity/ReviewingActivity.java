/*
 * Shows a fixed screen titled as an application under review, whose back control returns to the
 * main market screen.
 */
package com.belviro.android.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.mall.activity.MainMarketActivity;

public class ReviewingActivity extends BaseActivity {

	private TextView mTop;
	private LinearLayout mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reviewing);
		mTop = (TextView) findViewById(R.id.top_tv);
		mTop.setText("申请审核中");
		mBack = (LinearLayout) findViewById(R.id.ly_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the market screen explicitly and then finishes, so pressing Back from the
				// market screen does not come back to this page.
				Intent intent = new Intent(ReviewingActivity.this, MainMarketActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
