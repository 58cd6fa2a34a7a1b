/*
 * Shows one group's number, name and brief from the CustomGroupVo in the launching Intent, and
 * lets the user apply to join that group. Tapping the add button sends an applyGroup request
 * through CallUtils with the "groupId" extra parsed to an Integer, then shows a progress dialog.
 * reuqestFeedback is the completion entry point: it toasts the given message, hides that dialog
 * and closes the screen. The displayed details and the id sent come from two separate extras,
 * "customGroupVo" and "groupId".
 */
package com.belviro.android.hmt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.vo.CustomGroupVo;

public class ScanAddGroupActivity extends BaseActivity {


    private LinearLayout lyBack;
    private TextView tvTop, tvGroupId, tvGroupName, tvBrief;
    private Button button;
    private CustomGroup customGroup;
    private SFProgrssDialog sfProgrssDialog;
    private String groupId;
    private ImageView imageView;

    public static ScanAddGroupActivity scanAddGroupActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_detail);
        // Static handle to the most recent instance. Each onCreate overwrites it, and onDestroy
        // clears it if it still points at this instance.
        scanAddGroupActivity = this;

        tvGroupId = (TextView) findViewById(R.id.tv_group_id);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name) ;
        tvBrief = (TextView) findViewById(R.id.tv_group_brief) ;
        tvTop = (TextView) findViewById(R.id.top_tv) ;
        lyBack = (LinearLayout) findViewById(R.id.ly_back) ;

        button = (Button) findViewById(R.id.bt_add_group) ;
        imageView = (ImageView)findViewById(R.id.top_iv_right);
        imageView.setVisibility(View.GONE);
        // Kept as a String and parsed only when the add button is tapped, so a non-numeric extra
        // fails at tap time rather than at startup.
        groupId = getIntent().getStringExtra("groupId");
        tvTop.setText("群详情");
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        CustomGroupVo customGroupVo = (CustomGroupVo)getIntent().getSerializableExtra("customGroupVo");
        // Fills the three labels straight from the extra; the screen makes no server request for
        // details.
        setView(customGroupVo);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes out before the dialog is created, so the dialog field is still
                // null until this listener has run once.
                CallUtils.sendClient("CustomGroupAction", "applyGroup", new Class[]{Integer.class}, new Object[]{Integer.parseInt(groupId)}, ScanAddGroupActivity.this);
                sfProgrssDialog = SFProgrssDialog.createProgrssDialog(ScanAddGroupActivity.this);
                sfProgrssDialog.showCustomProgrssDialog("");

            }
        });



    }




    @Override
    protected void onDestroy() {
        if (scanAddGroupActivity == this) {
            scanAddGroupActivity = null;
        }
        super.onDestroy();
    }

    //调用服务器方法获取群详情信息
    private void getInfoDetail() {
        groupId = getIntent().getStringExtra("groupId");
        int groupId2 = Integer.parseInt(groupId);
        CallUtils.sendClient("CustomGroupAction", "newGroupDetail", new Class[]{Integer.class}, new Object[]{groupId2}, this);

    }

    //显示群号、群名称和群简介
    public void setView(CustomGroupVo customGroup){
        // Concatenating with "" turns the id into text, and a null name or brief displays as the
        // text "null" instead of throwing.
        tvGroupId.setText(""+customGroup.getId());
        tvGroupName.setText(""+customGroup.getName());
        tvBrief.setText(""+customGroup.getBrief());
    }


    public void reuqestFeedback(String msg){
        // Posting to the UI thread lets callers on any thread use this, since the toast and
        // finish() must run on the main thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ScanAddGroupActivity.this, msg, Toast.LENGTH_SHORT).show();
                // Covers feedback that arrives before the add button ever created the dialog.
                if (sfProgrssDialog != null) {
                    sfProgrssDialog.hideCustomProgressDialog();
                }
                finish();
            }
        });
    }



}
