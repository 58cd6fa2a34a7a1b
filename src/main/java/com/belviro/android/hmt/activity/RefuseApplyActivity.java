/*
 * Lets the user write an optional reason of at most 50 characters and send a refusal of a friend
 * request. The user id and nickname come from the launching intent. Tapping complete builds an
 * AddFriendNewMessage with agree status 2 and sends it through CallUtils, showing a progress
 * dialog only when the send reports a connection. The screen stays open until rejectOK is called
 * on the static instance, which closes it with RESULT_OK.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.AddFriendNewMessage;

public class RefuseApplyActivity extends Activity implements View.OnClickListener{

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
    /**
     * Maximum reason length, and also the starting value of the remaining-characters counter.
     */
    private int num = 50;
    private String userid;
    private String nickName;
    /**
     * Static handle to this screen; onDestroy clears it only if it still points at this instance,
     * so a newer instance is not dropped.
     */
    public static RefuseApplyActivity refuseApplyActivity;
    SFProgrssDialog sfProgrssDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_refuse_apply);
        ButterKnife.bind(this);
        getDataFromIntent();
        initview();
    }
    private void getDataFromIntent() {
        Intent intent = getIntent();
        // Either extra is null if the launcher left it out; the values are sent as they are.
        userid = intent.getStringExtra("userid");
        nickName = intent.getStringExtra("nickName");
    }
    private void initview(){
        refuseApplyActivity=this;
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
                // Keeps the latest text so afterTextChanged can compare its length with the limit.
                wordNum = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the characters left; 12 typed characters give 38.
                int number = num - s.length();
                tvNumber.setText("" + number);
                selectionStart = edittext.getSelectionStart();
                selectionEnd = edittext.getSelectionEnd();
                // Over the limit, the character before the cursor is removed and the text is set
                // again; the nested watcher call then sees the shorter text.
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
                refuseapply();
                break;
        }
    }
    private void refuseapply(){
        AddFriendNewMessage addFriendNewMessage=new AddFriendNewMessage();
        addFriendNewMessage.setFriendname(userid);
        // Agree status is fixed at 2 for every message sent from here; the requester's user id
        // goes in friendname and the nickname in friendmarkname.
        addFriendNewMessage.setAgreeStatus(2);
        addFriendNewMessage.setType(EnumMessageType.REQUEST_FRIEND);
        addFriendNewMessage.setRemark(edittext.getText().toString());
        addFriendNewMessage.setFriendmarkname(nickName);
        // sendClient's result decides whether the progress dialog appears; when it is false,
        // nothing is shown and the screen stays as it was.
        Boolean isConnect = CallUtils.sendClient("friendAction", "responseAddFriend", new Class[]{AddFriendNewMessage.class}, new Object[]{addFriendNewMessage}, this);
        if (isConnect) {
            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
            sfProgrssDialog.showCustomProgrssDialog("");
        }
    }
    @Override
    protected void onDestroy() {
        if (refuseApplyActivity == this) {
            refuseApplyActivity = null;
        }
        super.onDestroy();
    }
    /**
     * Hides the dialog if one was shown, then returns RESULT_OK with an empty intent and closes.
     */
    public void rejectOK(){
        if (sfProgrssDialog != null)
            sfProgrssDialog.hideCustomProgressDialog();
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
