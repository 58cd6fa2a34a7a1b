/*
 * Confirms that an exhibition was created and offers to invite members to it, passing its id on to
 * the invite page.
 */
package com.belviro.android.tradecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;

public class CreateExhibitionSuccessActivity extends BaseActivity {
	private LinearLayout ly_back;
	private TextView top_tv;
	private Button join_exhabation;
	private int exId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_exhibition_success);
		getDataFromIntent();
		initView();
		initListners();
	}
	
	private void getDataFromIntent() {
		Intent intent = getIntent();
		// Defaults to -1 when the intent carries no exId; the value is only forwarded to the
		// invite page.
		exId = intent.getIntExtra("exId", -1);
	}

	private void initView() {
		ly_back = (LinearLayout) findViewById(R.id.ly_back);
		top_tv = (TextView) findViewById(R.id.top_tv);
		top_tv.setText("创建成功");
		
		join_exhabation = (Button) findViewById(R.id.join_exhabation);
	}

	private void initListners() {
		ly_back.setOnClickListener(this);
		join_exhabation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ly_back:
			this.finish();
			break;
		case R.id.join_exhabation:
			// Opens the invite page with the exhibition id and the type exhabation, then finishes
			// this screen so that back does not return to it.
			Intent intent = new Intent(this,InviteMemActivity.class);
			intent.putExtra("exId", exId);
			intent.putExtra("type", "exhabation");
			startActivity(intent);
			finish();
			break;
		}
	}
}
