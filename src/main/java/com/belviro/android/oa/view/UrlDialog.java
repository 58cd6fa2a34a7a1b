/*
 * Shows a two-field dialog for a link name and address and passes the trimmed values to
 * OnOkListener when OK is pressed. Input is checked only on OK; Cancel just closes the dialog and
 * never calls the listener.
 */
package com.belviro.android.oa.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;

/**
 * 写日志时添加链接的对话框：填写链接名称和地址，确定后回调 OnOkListener。
 * 名称为空时用地址作名称；地址为空时提示且不回调。
 */
public class UrlDialog extends Dialog {

    private EditText etUrlName;
    private EditText etUrl;
    private OnOkListener onOkListener;

    public interface OnOkListener {
        void getUrlName(String urlName, String url);
    }

    public UrlDialog(@NonNull Context context) {
        // The dialog_oa style is applied through the Dialog constructor, before the content view
        // is set.
        super(context, R.style.dialog_oa);
        setContentView(R.layout.dialog_add_url);
        etUrlName = findViewById(R.id.et_url_name);
        etUrl = findViewById(R.id.et_url);
        TextView tvCancel = findViewById(R.id.tv_url_cancel);
        TextView tvOk = findViewById(R.id.tv_url_ok);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes an address of only spaces count as empty.
                String url = etUrl.getText().toString().trim();
                String urlName = etUrlName.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(getContext(), "请输入链接地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(urlName)) {
                    // Example: a blank name and the address "a" call the listener with ("a", "a").
                    urlName = url;
                }
                // 关闭由调用方决定
                if (onOkListener != null) {
                    onOkListener.getUrlName(urlName, url);
                }
            }
        });
    }

    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }
}
