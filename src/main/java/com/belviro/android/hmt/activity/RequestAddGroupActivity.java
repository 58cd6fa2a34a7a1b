/*
 * Shows a group's name and summary and lets the user apply to join it. The group arrives as a
 * serializable intent extra. The join button sends an applyGroup request through CallUtils with
 * the group id and shows a loading popup. reuqestFeedback later reports the outcome on the UI
 * thread and closes the screen.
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
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.hmt.domain.CustomGroup;

/**
 * 加入群组
 */

public class RequestAddGroupActivity extends BaseActivity {

    private Button button;
    private CustomGroup customGroup;
    private TextView tvGroupName;
    private TextView tvGroupSummary;
    private TextView tvTop;

    private ImageView imgRight;
    private LinearLayout lyBack;

    /**
     * Reassigned to each newly created instance in onCreate and never cleared in this class.
     */
    public static RequestAddGroupActivity requestAddGroupActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_add_group);
        requestAddGroupActivity = this;
        button = (Button) findViewById(R.id.bt_add_group);
        // Assumes the intent carries a CustomGroup under "group"; the name and summary lines below
        // dereference it directly.
        customGroup = (CustomGroup) getIntent().getSerializableExtra("group");
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        tvGroupSummary = (TextView) findViewById(R.id.tv_group_summary);
        tvTop = (TextView) findViewById(R.id.top_tv);
        imgRight = (ImageView) findViewById(R.id.top_iv_right);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);

        tvTop.setText("加入群");
        // The shared top bar's right icon has no use on this screen.
        imgRight.setVisibility(View.GONE);

        tvGroupName.setText(customGroup.getName());
        tvGroupSummary.setText(customGroup.getBrief());

        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parameter-type array and value array line up one to one, so the group id
                // goes as a single Integer argument; this activity is passed along with the
                // request.
                CallUtils.sendClient("CustomGroupAction", "applyGroup", new Class[]{Integer.class}, new Object[]{customGroup.getId()}, RequestAddGroupActivity.this);
                // Shown after the request is sent; reuqestFeedback is where it is hidden.
                showLoadingPop("");
            }
        });
    }


    /**
     * Posts its work to the UI thread, so it can be called from a background thread: a short toast
     * of msg, hide any progress dialog, then finish.
     */
    public void reuqestFeedback(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RequestAddGroupActivity.this, msg, Toast.LENGTH_SHORT).show();
                // The dialog field may be null if no progress dialog was created.
                if (sfProgrssDialog != null)
                    sfProgrssDialog.hideCustomProgressDialog();
                finish();
            }
        });
    }
}
