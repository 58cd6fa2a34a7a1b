/*
 * A dialog using the pushdowndialog style and the push_down_layout content that exposes its
 * circular progress bar and cancel image as public fields for callers to drive.
 */
package com.belviro.android.hmt.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.example.com.belviro.R;

public class PushDownDialog extends Dialog {
    public CircleProgressBar circleProgressBar;
    public ImageView image_cancel;

    public PushDownDialog(@NonNull Context context) {
        super(context, R.style.pushdowndialog);
        setContentView(R.layout.push_down_layout);

        // Both views are looked up right after setContentView, so the fields are set when the
        // constructor returns.
        circleProgressBar = (CircleProgressBar) findViewById(R.id.circleprogressbar);
        image_cancel = (ImageView) findViewById(R.id.image_cancel);

    }
}
