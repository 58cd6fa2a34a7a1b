/*
 * Builds the approval hub screen, wires click handlers onto its entry rows, and opens a different
 * screen for each row tapped. The views are looked up from the layout in initView and are first
 * used in initData, so initView must run before initData or the listener calls hit null fields.
 * One shared onClick routes six rows by view id, while the back row gets its own listener.
 */
package com.belviro.android.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;

public class ExamineActivity extends OABaseActivity implements View.OnClickListener {
    private LinearLayout lyMyApply;
    private LinearLayout lyWaitForExamine;

    private RelativeLayout rlLeave;
    private RelativeLayout rlBusinessTrip;
    private RelativeLayout rlWorkOvertime;
    private RelativeLayout rlRemedyCard;
    private TextView tvTop;
    private RelativeLayout rlBack;

    /**
     * Nothing needs preparing here; every field is filled from the layout in initView.
     */
    @Override
    public void initVariables() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The layout must be inflated first, since findViewById only finds views in the content
        // already set.
        setContentView(R.layout.activity_examine);
        lyMyApply = (LinearLayout) findViewById(R.id.ly_my_apply);
        lyWaitForExamine = (LinearLayout) findViewById(R.id.ly_wait_for_examine);

        rlLeave = (RelativeLayout) findViewById(R.id.rl_leave);
        rlBusinessTrip = (RelativeLayout) findViewById(R.id.rl_business_trip);
        rlWorkOvertime = (RelativeLayout) findViewById(R.id.rl_work_overtime);
        rlRemedyCard = (RelativeLayout) findViewById(R.id.rl_remedy_card);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        tvTop = (TextView) findViewById(R.id.tv_top);

    }

    @Override
    public void initData() {


        // This activity is the listener for six views, so taps on any of them end up in the id
        // switch in onClick.
        lyMyApply.setOnClickListener(this);
        lyWaitForExamine.setOnClickListener(this);
        rlLeave.setOnClickListener(this);
        rlBusinessTrip.setOnClickListener(this);
        rlWorkOvertime.setOnClickListener(this);
        rlRemedyCard.setOnClickListener(this);
        // The back row has its own listener, so onClick never sees rl_back; it closes this screen
        // rather than opening another.
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header title is set in code, so it replaces whatever text the layout gives tv_top.
        tvTop.setText("审批");

    }

    @Override
    public void onClick(View view) {
        // Each id maps to one target screen; for example, tapping rl_leave builds an intent for
        // LeaveActivity and starts it, leaving this screen on the back stack.
        switch (view.getId()) {
            case R.id.ly_my_apply:
                Intent applyIntent = new Intent(ExamineActivity.this, MyApplyActivity.class);
                startActivity(applyIntent);
                break;

            case R.id.ly_wait_for_examine:
                Intent examineIntent = new Intent(ExamineActivity.this, WaitExamineActivity.class);
                startActivity(examineIntent);
                break;
            case R.id.rl_leave:
                Intent leaveIntent = new Intent(ExamineActivity.this, LeaveActivity.class);
                startActivity(leaveIntent);
                break;
            case R.id.rl_business_trip:
                Intent businessIntent = new Intent(ExamineActivity.this, BusinessAwayActivity.class);
                startActivity(businessIntent);
                break;
            case R.id.rl_work_overtime:
                Intent workovertimeIntent = new Intent(ExamineActivity.this,WorkOverTimeActivity.class);
                startActivity(workovertimeIntent);
                break;
            case R.id.rl_remedy_card:
                Intent remredycardIntent = new Intent(ExamineActivity.this,RemedyCardActivity.class);
                startActivity(remredycardIntent);
                break;

            // Ids not listed here do nothing, though only the six registered views can reach this
            // method.
            default:
                break;
        }
    }
}
