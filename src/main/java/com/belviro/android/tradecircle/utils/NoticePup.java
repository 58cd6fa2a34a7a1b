/*
 * Builds a centred confirm popup from the circle_notice_pup layout and forwards its cancel and
 * submit taps to a PupClickListener. showPup dims the host activity's window while the popup is
 * open, and the dismiss listener restores full opacity however the popup is closed. Taps do not
 * close the popup themselves; the caller decides when to call closePup.
 */
package com.belviro.android.tradecircle.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.com.belviro.R;

/**
 * 圈子提示弹窗
 */
public class NoticePup {

    private View pupView;
    private Context context;
    private PupClickListener pupClickListener;

    private TextView tvCancle, tvSubmit;

    private PopupWindow popupWindow;
    private Window window;

    /**
     * The context must be an Activity, because its window is taken for dimming.
     */
    public NoticePup(final Context context) {

        this.context = context;

        pupView = View.inflate(context, R.layout.circle_notice_pup, null);

        tvCancle = (TextView) pupView.findViewById(R.id.tv_cancel);

        tvSubmit = (TextView) pupView.findViewById(R.id.tv_submit);


        popupWindow = new PopupWindow(pupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        window = ((Activity) context).getWindow();


        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a listener is set. The listener is read on each tap, so
                // it may be set or replaced after construction.
                if (pupClickListener != null)
                    pupClickListener.cancelClick();
            }
        });


        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pupClickListener != null)
                    pupClickListener.submitClick();
            }
        });


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets alpha to 1 on any dismissal, undoing the 0.8 set in showPup.
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 1f;
                window.setAttributes(params);
            }
        });
    }

    public void showPup(View view) {
        //弹出时让背景变暗
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.8f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);
        //设置弹窗可获取焦点
        popupWindow.setFocusable(true);
        // Focus lets the popup receive key events such as back while open, and the popup is
        // centred in the window that holds the given view.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);


    }

    public void closePup() {
        popupWindow.dismiss();
    }

    public void setPupClickListener(PupClickListener pupClickListener) {
        this.pupClickListener = pupClickListener;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public interface PupClickListener {
        void cancelClick();

        void submitClick();
    }


}
