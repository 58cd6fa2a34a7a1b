/*
 * Form for creating a custom group: the name is capped at 30 characters, the summary at 120, and
 * submit sends a CustomGroup with grouptype "500" through CallUtils.sendClient. A progress dialog
 * is shown only when sendClient returns true. createSunccess, reached through the static
 * createGroupActivity reference, hides that dialog, shows a success toast and closes the screen,
 * and it may be called from any thread.
 */
package com.belviro.android.hmt.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.hmt.domain.CustomGroup;

public class CreateGroupActivity extends BaseActivity{
	private EditText edGroupName,edSummary;
	private TextView tvTop;
	private LinearLayout lyBack;
	private ImageView imgRight;
	private Button btSubmit;
	/**
	 * Points at the most recently created instance and is set in onCreate; onDestroy clears it.
	 */
	public static CreateGroupActivity createGroupActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_group_create);
		createGroupActivity = this;

		edGroupName = (EditText) findViewById(R.id.ed_group_name);
		edSummary = (EditText) findViewById(R.id.ed_group_summary);
		tvTop = (TextView) findViewById(R.id.top_tv);
		imgRight = (ImageView) findViewById(R.id.top_iv_right);
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		btSubmit = (Button) findViewById(R.id.bt_submit);
		AdapteScreenUtils.adapteScreen(this, btSubmit, 340, 40);

		InputFilter[] filters1 = {new InputFilter.LengthFilter(30)};
		InputFilter[] filters2 = {new InputFilter.LengthFilter(120)};
		edGroupName.setFilters(filters1);
		edSummary.setFilters(filters2);

		tvTop.setText("创建群");
		imgRight.setVisibility(View.GONE);
		
		lyBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	btSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String groupName = edGroupName.getText().toString();
				// Only an exactly empty name is rejected; a name made only of spaces passes, and
				// the summary may be empty.
				if(groupName.equals("")){
                    Toast.makeText(CreateGroupActivity.this,"群名称不能为空",Toast.LENGTH_SHORT).show();
                }else{
					String summary = edSummary.getText().toString();
					CustomGroup group = new CustomGroup();
					group.setName(groupName);
					group.setBrief(summary);
					group.setGrouptype("500");
					// The remote action and method are named as strings, with parallel type and
					// argument arrays; no reply is handled here, and createSunccess is what ends
					// the progress dialog.
					Boolean isConnect = CallUtils.sendClient("CustomGroupAction", "creatGroup",
							new Class[]{CustomGroup.class}, new Object[]{group}, CreateGroupActivity.this);

					if(isConnect){
						sfProgrssDialog = SFProgrssDialog.createProgrssDialog(CreateGroupActivity.this);
						sfProgrssDialog.showCustomProgrssDialog("");
					}
				}
			}
		});
		
		edSummary.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Consumes Enter key events so the summary field does not act on them; editor
				// actions that come without a key event return false and take their default
				// handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;  
				}
				
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so a newer instance keeps its
		// reference when an older one is destroyed.
		if (createGroupActivity == this) {
			createGroupActivity = null;
		}
		super.onDestroy();
	}

	public void createSunccess() {
		// Runs on the UI thread so it can be called from a background thread; the dialog can be
		// null when sendClient never connected, hence the check.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(sfProgrssDialog != null){
					sfProgrssDialog.hideCustomProgressDialog();
				}
				Toast.makeText(CreateGroupActivity.this,"创建成功",Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
