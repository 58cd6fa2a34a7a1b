/*
 * Sends a refusal, with an optional reason of at most 50 characters, for a member's request to
 * join a group. The member name and group id come from the launching intent. Tapping complete
 * sends them with the trimmed reason through CallUtils and shows a progress dialog. Either outcome
 * closes the screen: rejectOK returns RESULT_OK, while an EBMsgEvent.RefuseFailed posted on
 * EventBus shows its message and returns RESULT_FAILED. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.CallUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RefuseApplyForJoinGroupActivity extends Activity implements View.OnClickListener {
    @BindView(R.id.top_tv)
    TextView topTv;
    @BindView(R.id.top_iv_left)
    ImageView topIvLeft;
    @BindView(R.id.ly_back)
    LinearLayout lyBack;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.edittext)
    EditText edittext;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    private int num = 50;
    private String memberName;
    /**
     * Becomes 0 when the intent has no "groupId" extra.
     */
    private int groupId;
    /**
     * Result code sent back to the caller when the refusal fails, distinct from RESULT_OK.
     */
    public static final int RESULT_FAILED = 100;
    /**
     * onDestroy clears this handle only if it still refers to this instance.
     */
    public static RefuseApplyForJoinGroupActivity refuseApplyForJoinGroupActivity;
    SFProgrssDialog sfProgrssDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the same layout as the friend-refusal screen, so the same view ids are bound here.
        setContentView(R.layout.activity_refuse_apply);
        ButterKnife.bind(this);
        refuseApplyForJoinGroupActivity = this;
        // Registration lets onRefuseFailed receive failure events; onDestroy must unregister it.
        EventBus.getDefault().register(this);
        getDataFromIntent();
        initview();
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        memberName = intent.getStringExtra("memberName");
        groupId = intent.getIntExtra("groupId", 0);
    }


    private void initview() {
        lyBack.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
        edittext.addTextChangedListener(new TextWatcher() {
            private CharSequence wordNum;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the characters left; 50 typed characters give 0.
                int number = num - s.length();
                tvNumber.setText("" + number);
                selectionStart = edittext.getSelectionStart();
                selectionEnd = edittext.getSelectionEnd();
                // Over the limit, the character before the cursor is dropped and the text is set
                // again.
                if (wordNum.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    edittext.setText(s);
                    edittext.setSelection(tempSelection);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.tv_complete:
                refuseapply();
                break;
        }
    }

    /**
     * The argument order and types must match the remote refuseJoinGroup signature: member name,
     * boxed group id, trimmed reason. The dialog is shown whatever sendClient returns.
     */
    private void refuseapply() {
        CallUtils.sendClient("CustomGroupAction", "refuseJoinGroup",
                new Class[]{String.class, Integer.class, String.class}, new Object[]{memberName, groupId, edittext.getText().toString().trim()}, this);
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
    }


    /**
     * Hides the dialog if present, returns RESULT_OK with an empty intent and closes.
     */
    public void rejectOK() {
        if (sfProgrssDialog != null)
            sfProgrssDialog.hideCustomProgressDialog();
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, EventBus no longer delivers events to this destroyed screen.
        EventBus.getDefault().unregister(this);
        if (refuseApplyForJoinGroupActivity == this)
            refuseApplyForJoinGroupActivity = null;
    }

    /**
     * Delivered on the main thread, so the dialog and toast are handled directly; the screen then
     * closes with RESULT_FAILED after showing the event's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefuseFailed(EBMsgEvent.RefuseFailed refuseFailed) {
        if (sfProgrssDialog != null)
            sfProgrssDialog.hideCustomProgressDialog();
        Toast.makeText(RefuseApplyForJoinGroupActivity.this, refuseFailed.msg, Toast.LENGTH_SHORT).show();
        setResult(RESULT_FAILED, new Intent());
        finish();
    }


}
