/*
 * Lets the user write a message and apply to join the group whose id arrives in the groupId extra.
 * A text watcher keeps the message to 50 characters and shows how many remain, and the filter from
 * EmojiFilters is installed on the box. Tapping complete sends CustomGroupAction.applyGroup and
 * shows a progress dialog. reuqestFeedback, reachable through the static applyJoinGroupActivity
 * handle, then shows the given message, closes the dialog and finishes the screen.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import com.belviro.android.common.util.EmojiFilters;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.CallUtils;

public class ApplyJoinGroupActivity extends Activity implements View.OnClickListener {
    @BindView(R.id.edittext)
    EditText edittext;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.top_tv)
    TextView topTv;
    @BindView(R.id.top_iv_left)
    ImageView topIvLeft;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.ly_back)
    LinearLayout lyBack;
    /**
     * Static handle to the live instance, cleared in onDestroy only if it still points here.
     */
    public static ApplyJoinGroupActivity applyJoinGroupActivity;

    private SFProgrssDialog sfProgrssDialog;
    /**
     * Read by getIntExtra, so it is 0 when the launching intent has no groupId extra.
     */
    private int groupId;//申请的群Id，由上一个页面传来
    /**
     * Character limit that the watcher enforces and counts down from.
     */
    private int num = 50;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apply_join_group);
        ButterKnife.bind(this);
        applyJoinGroupActivity = this;
        getDataFormIntent();
        initview();
    }

    private void getDataFormIntent() {
        groupId = getIntent().getIntExtra("groupId", 0);
    }

    private void initview() {
        lyBack.setOnClickListener(this);
        tvComplete.setOnClickListener(this);

        // setFilters replaces the whole filter array, so the length limit is applied by the
        // watcher below rather than by a filter.
        InputFilter[] emojiFilters = new InputFilter[1];
        emojiFilters[0] = EmojiFilters.getFilters(this);
        edittext.setFilters(emojiFilters);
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
                // Remaining count shown beside the box: 48 characters give "2".
                int number = num - s.length();
                tvNumber.setText("" + number);
                selectionStart = edittext.getSelectionStart();
                selectionEnd = edittext.getSelectionEnd();
                // wordNum is set in onTextChanged just before this, so it holds the same text;
                // when it exceeds 50, the range from one before the cursor start to the cursor end
                // is removed, e.g. a 51st character typed at the end with the cursor at 51 gives
                // delete(50, 51).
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
        switch (v.getId()){
            case R.id.ly_back:
                finish();
                break;
            case R.id.tv_complete:
                RequestJoinGroup();
                break;
        }
    }

    private void RequestJoinGroup() {

        // Sends the group id with the trimmed message; the dialog below is shown whatever
        // sendClient returns.
        CallUtils.sendClient("CustomGroupAction", "applyGroup", new Class[]{Integer.class,String.class},
                new Object[]{groupId,edittext.getText().toString().trim()},this);

        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");

    }
    @Override
    protected void onDestroy() {
        if (applyJoinGroupActivity == this) {
            applyJoinGroupActivity = null;
        }
        super.onDestroy();
    }

    public void reuqestFeedback(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        if (sfProgrssDialog != null) {
            sfProgrssDialog.hideCustomProgressDialog();
        }
        finish();
    }
}
