/*
 * Edits a single group text field (the name, summary or the user's group nickname), chosen by the
 * pageType extra. onCreate sets the title and a length limit (30, 120 or 20 characters) and
 * prefills the current value. Save sends the trimmed text through CallUtils to the action that
 * matches the page. Results come back through reviseSuccess, reviseFail or saveNickSucess, reached
 * via the static groupEditActivity. A success returns the sent text to the caller in a "content"
 * extra with RESULT_OK.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.GroupNickNameTools;

public class GroupEditActivity extends BaseActivity {

    private LinearLayout lyBack;
    private TextView tvTopRight;
    private TextView tvTop;
    private ImageView imgTopRight;
    private EditText editText;
    private String pageType;
    private String hintContent;
    private int groupId;
    private String etContent;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
     * older screen cannot clear a newer one.
     */
    public static GroupEditActivity groupEditActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit);

        groupEditActivity = this;

        Intent intent = getIntent();
        pageType = intent.getStringExtra("pageType");
        // Defaults to 0 when the extra is missing.
        groupId = intent.getIntExtra("groupId", 0);
        hintContent = intent.getStringExtra("content");

        editText = (EditText) findViewById(R.id.et_content);
        tvTopRight = (TextView) findViewById(R.id.top_tv_right);
        imgTopRight = (ImageView) findViewById(R.id.top_iv_right);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tvTop = (TextView) findViewById(R.id.top_tv);

        // Any other pageType leaves the title unchanged with no length limit, and the save branch
        // then treats it as a name change.
        if ("name".equals(pageType)) {
            tvTop.setText("群名称");
            InputFilter[] filters = {new InputFilter.LengthFilter(30)};//长度控制
            editText.setFilters(filters);
        } else if ("summary".equals(pageType)) {
            tvTop.setText("群简介");
            InputFilter[] filters = {new InputFilter.LengthFilter(120)};//长度控制
            editText.setFilters(filters);
        } else if ("nick".equals(pageType)) {
            tvTop.setText("群昵称");
            InputFilter[] filters = {new InputFilter.LengthFilter(20)};//长度控制
            editText.setFilters(filters);
        }
        editText.setText(hintContent);
        imgTopRight.setVisibility(View.GONE);
        tvTopRight.setVisibility(View.VISIBLE);
        tvTopRight.setText("保存");

        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in a field because the success callbacks return this same text;
                // whitespace-only input trims to empty and is rejected.
                etContent = editText.getText().toString().trim();
                if (TextUtils.isEmpty(etContent)) {
                    Toast.makeText(GroupEditActivity.this, "输入的内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if ("summary".equals(pageType)) {
                        // Argument order differs per action: the summary and name calls pass
                        // (text, groupId), the nickname call passes (groupId, text), and each
                        // Class array must match its own order.
                        CallUtils.sendClient("CustomGroupAction", "modificationGroupBrief", new Class[]{String.class, Integer.class}, new Object[]{etContent, groupId}, GroupEditActivity.this);
                    } else if ("nick".equals(pageType)) {
                        //修改网络数据
                        CallUtils.sendClient("groupMemberAction", "saveGroupNickname", new Class[]{Integer.class, String.class}, new Object[]{groupId,etContent}, GroupEditActivity.this);
                    } else {
                        CallUtils.sendClient("CustomGroupAction", "modificationGroupName", new Class[]{String.class, Integer.class}, new Object[]{etContent, groupId}, GroupEditActivity.this);
                    }
                }
            }
        });

        //处理回车事件
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events are reported as handled, while actions without a KeyEvent (null
                // event) return false and get default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (groupEditActivity == this) {
            groupEditActivity = null;
        }
        super.onDestroy();
    }


    public void reviseSuccess(String groupBriefs) {

        // Posted to the UI thread because the result may arrive on another thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent();
                i.putExtra("content", etContent);
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    /**
     * Shows the given message and leaves the screen open so the user can edit and retry.
     */
    public void reviseFail(final String string) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GroupEditActivity.this, string, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void saveNickSucess(String groupNickname) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //修改本地数据
                GroupNickNameTools.changeLocalGroupNickName(MyApplication.instance.getCurrentUser().getName(), groupId + "", etContent);
                Intent i = new Intent();
                i.putExtra("content", etContent);
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }
}
