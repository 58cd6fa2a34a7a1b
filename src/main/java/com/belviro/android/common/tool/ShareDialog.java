package com.belviro.android.common.tool;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that share screens keep while a share is chosen.
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
