/*
 * Shows a dialog-style screen whose title, content and button labels come from intent extras. It
 * has either a single confirm button (dialogType "oneBt") or a row of submit and cancel buttons.
 * Each button tap runs its action, then finishes the screen and clears HomeActivity.dialogIsShow.
 * A SuccessConnect event from EventBus does the same. The back key does nothing. The live instance
 * and its type are held in public static fields.
 */
package com.belviro.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.tools.Client;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Points to the instance being shown. onDestroy clears it only if it still points to this
     * instance, so an older dialog's teardown does not clear a newer one.
     */
    public static DialogActivity dialogActivity;
    public static String dialogType;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvConfirm;
    private TextView tvSubmit;
    private TextView tvCancel;
    private LinearLayout lyButton;
    private View line1;
    private View line3;
    private String correcttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_common);
        dialogActivity = this;
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        lyButton = (LinearLayout) findViewById(R.id.ly_button);
        line1 = findViewById(R.id.line1);
        line3 = findViewById(R.id.line3);
        // Any dialogType other than "oneBt", including null, gets the two-button row.
        dialogType = getIntent().getStringExtra("dialogType");
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        String confirm = getIntent().getStringExtra("confirm");
        String submit = getIntent().getStringExtra("submit");
        String cancel = getIntent().getStringExtra("cancel");
        correcttime = getIntent().getStringExtra("correcttime");
        if ("oneBt".equals(dialogType)) {
            tvConfirm.setVisibility(View.VISIBLE);
            line3.setVisibility(View.GONE);
        } else {
            lyButton.setVisibility(View.VISIBLE);
            line1.setVisibility(View.GONE);
        }
        // A missing extra keeps the layout's default text for that view.
        if (title != null)
            tvTitle.setText(title);
        if (content != null)
            tvContent.setText(content);
        if (confirm != null)
            tvConfirm.setText(confirm);
        if (submit != null)
            tvSubmit.setText(submit);
        if (cancel != null)
            tvCancel.setText(cancel);
        tvConfirm.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Registered here and unregistered in onDestroy; onSuccessConnect is the only subscriber
        // method.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (dialogActivity == this) {
            dialogActivity = null;
        }
        super.onDestroy();
    }

    public void confirmClick() {
        // Opens MainActivity with action "startLogin".
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("action", "startLogin");
        startActivity(intent);
    }

    public void submitClick() {
        // Asks Client.INSTANCE to set up a reconnect.
        Client.INSTANCE.createReconnectClientServer();
    }

    public void cancelClick() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // When the correcttime extra equals "correcttime", confirm only closes the dialog
                // and skips the login jump.
                if ("correcttime".equals(correcttime)) {
                    finish();
                } else {
                    confirmClick();
                }
                break;
            case R.id.tv_submit:
                submitClick();
                break;
            case R.id.tv_cancel:
                cancelClick();
                break;
        }
        // Runs after every click, whichever case matched.
        finish();
        HomeActivity.dialogIsShow = false;
    }

    public interface DialogClickEvent {
        void confrim();

        void cancel();

        void submit();
    }

    public DialogClickEvent dialogClickEvent;

    public void setlistener(DialogClickEvent dialogClickEvent) {
        dialogClickEvent.confrim();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessConnect(EBMsgEvent.SuccessConnect successConnect) {
        finish();
        HomeActivity.dialogIsShow = false;
    }
}
