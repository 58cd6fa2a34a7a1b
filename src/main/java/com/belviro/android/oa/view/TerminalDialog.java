/*
 * Shows a dialog in the dialog_oa style with the dialog_terminal layout: a title, three content
 * lines, a confirm view and a dismiss view. The caller fills the public text views, registers a
 * listener and shows the dialog. ButterKnife routes taps on the two action views to onViewClicked.
 */
package com.belviro.android.oa.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;

public class TerminalDialog extends Dialog {
    public TextView tvDialogTitle;
    public TextView tvDialogContent1;
    public TextView tvDialogContent2;
    public TextView tvDialogContent3;
    public TextView tvTerminal;
    private TerminalLisner terminalLisner;

    public  interface TerminalLisner {
        public void TerLis();
    }

    public void setTerminalLisner(TerminalLisner terminalLisner) {
        this.terminalLisner = terminalLisner;
    }

    public TerminalDialog(@NonNull Context context) {
        super(context, R.style.dialog_oa);
        setContentView(R.layout.dialog_terminal);
        // Binding needs the content view in place, so setContentView runs first.
        ButterKnife.bind(this);
        tvDialogTitle = findViewById(R.id.tv_dialog_title);
        tvDialogContent1 = findViewById(R.id.tv_dialog_content1);
        tvDialogContent2 = findViewById(R.id.tv_dialog_content2);
        tvDialogContent3 = findViewById(R.id.tv_dialog_content3);
        tvTerminal = findViewById(R.id.tv_terminal);
    }

    @OnClick({R.id.tv_terminal, R.id.tv_dismis})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_dismis:
                TerminalDialog.this.dismiss();
                break;
            case R.id.tv_terminal:
                // The listener is called directly and the dialog stays open, so setTerminalLisner
                // must run before this view can be tapped, and the listener decides whether to
                // close.
                terminalLisner.TerLis();
                break;
        }
    }
}
