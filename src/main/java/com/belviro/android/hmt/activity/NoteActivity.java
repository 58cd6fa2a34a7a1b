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
import com.belviro.android.common.activity.MyApplication;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.tools.Client;

/**
 * Edits a note limited to 30 characters with a live remaining count, sends the text to the server
 * as the user's remark, and returns it to the caller as the "note" result.
 */
public class NoteActivity extends Activity  implements View.OnClickListener{

    @BindView(R.id.ly_back)
    LinearLayout lyBack;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.top_tv)
    TextView topTv;
    @BindView(R.id.top_iv_left)
    ImageView topIvLeft;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.activity_note)
    LinearLayout activityNote;
    @BindView(R.id.edittext)
    EditText edittext;
    @BindView(R.id.tv_number)
    TextView tvNumber;

    /**
     * Maximum note length; both the counter and the trimming in afterTextChanged use it.
     */
    private int num=30;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        setContentView(R.layout.activity_note);
        ButterKnife.bind(this);
        getDataFormIntent();
        initview();

    }

    private void getDataFormIntent() {
        String note = getIntent().getStringExtra("note");
        // The placeholder value the caller may pass for an empty note is shown as an empty field.
        edittext.setText("未填写".equals(note)?"":note);
    }

    private void initview() {
        // The counter is set once here because setText in getDataFormIntent ran before the watcher
        // was attached.
        tvNumber.setText(""+(num-edittext.getText().toString().length()));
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
                wordNum=s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count; it can briefly go negative before the trim below runs.
                int number=num-s.length();
                tvNumber.setText(""+number);
                //输入文字中的光标位置
                selectionStart = edittext.getSelectionStart();
                selectionEnd = edittext.getSelectionEnd();
                // Over the limit, the character just before the cursor is removed. Example: typing
                // a 31st character with the cursor at 31 deletes the range 30..31. setText then
                // runs the watcher again with 30 characters, which stops the trimming, and the
                // cursor is put back at 30.
                if (wordNum.length() > num) {
                    //删除多余输入的字（不会显示出来）
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    edittext.setText(s);
                    edittext.setSelection(tempSelection);//光标放回删除处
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
                // The remark is sent to the server first, then the same text is returned with
                // RESULT_OK; the result does not wait for any server reply.
                submitNote();
                Intent intent = new Intent();
                intent.putExtra("note", edittext.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submitNote() {
        // Only the remark is filled in on the UserInfo that goes with the "userAction"/"update"
        // call, authenticated by the application's ticket key.
        UserInfo userInfo=new UserInfo();
        userInfo.setRemark(edittext.getText().toString());
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "userAction", "update",
                new Class[]{UserInfo.class},
                new Object[]{userInfo},
                MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
    }
}
