/*
 * Builds, without showing, an alert dialog that asks for a device verification code as masked
 * single-line text of at most MAX_LENGTH characters, with the device serial in the title. OK hands
 * the trimmed text to onInputVerifyCode. Cancel and the back key both end in the dialog's cancel
 * path, so listener.cancel is reached through the one OnCancelListener. A null listener is
 * allowed; both buttons then just close the dialog.
 */
package com.belviro.android.ezsdk.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.example.com.belviro.R;

/**
 * 输入设备验证码 (视频加密密码) 的对话框。
 */
public class VerifyCodeInput {

    /**
     * 验证码最长位数
     */
    private static final int MAX_LENGTH = 12;

    public interface VerifyCodeInputListener {
        /**
         * 点了确定；verifyCode 可能为空串
         */
        void onInputVerifyCode(String verifyCode);

        /**
         * 点了取消或按了返回
         */
        void cancel();
    }

    /**
     * 建好对话框 (调用方 show)。
     *
     * @param deviceSerial 设备序列号，显示在标题里
     */
    public static Dialog VerifyCodeInputDialog(Context context, String deviceSerial, final VerifyCodeInputListener listener) {
        final EditText editText = new EditText(context);
        editText.setSingleLine(true);
        // The password variation masks the typed characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Typed or pasted text beyond 12 characters is cut off by this filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        editText.setHint(R.string.ez_verify_code_hint);
        FrameLayout container = new FrameLayout(context);
        // 20dp converted to pixels for the current screen; at a density of 3.0 that gives 60px on
        // the sides and 30px on top.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(editText);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.ez_verify_code_title, deviceSerial == null ? "" : deviceSerial))
                .setView(container)
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Trimming turns input of only spaces into an empty string, which is
                            // still passed on.
                            listener.onInputVerifyCode(editText.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel() rather than dismiss(), so the OnCancelListener below runs and
                        // the listener is told.
                        dialog.cancel();
                    }
                })
                .create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        // Only the buttons or the back key close the dialog; a touch outside it does nothing.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
