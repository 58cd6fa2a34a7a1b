/*
 * Builds CustomAlertDialog instances through its Builder and resolves string resource ids into
 * text on the way. The overloads differ in button count, whether an explicit layout size is set,
 * the content text size, and whether the content arrives as a resource id or a ready string. Every
 * overload casts the Context to Activity, so a non-Activity context throws ClassCastException. A
 * titleId of -1 passes a null title; every other id, including the option ids, must exist or
 * getString throws Resources.NotFoundException.
 */
package com.belviro.android.chci.terminal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.com.belviro.R;

public class CreateDialogHelper {

    /**
     * 创建Dialog方法
     */
    public static Dialog createDailog(Context context, int contentNoGravity, int titleId, int contentId,
                                      boolean isBold, boolean hasTitle, boolean isOneOption, int optStrId,
                                      View.OnClickListener listener) {
        // Single-listener variant. Content size is fixed at 15 and setTitle gets flags true and
        // false; the one listener is bound through setOptListener.
        Dialog dialog = new CustomAlertDialog.Builder((Activity) context)
                .setTitle(hasTitle, titleId == -1 ? null : context.getString(titleId), true, false)
                .setContent(context.getString(contentId), 15, isBold, contentNoGravity).setOneOption(isOneOption)
                .setOptListener(context.getString(optStrId), listener).build();
        return dialog;
    }

    /**
     * Two-button variant in which the caller picks the content size and gravity. isWarmContent is
     * passed as setTitle's last flag.
     */
    public static Dialog createDailog(Context context, int titleId, int contentId, boolean isWarmContent,
                                      boolean isBold, int contentGravity, int contentSize, boolean hasTitle, int optOneStrId,
                                      int optTwoStrId, View.OnClickListener listenerOne, View.OnClickListener listenerTwo) {

        // setOneOption(false) is set explicitly here, so the caller's two listeners and labels are
        // always wired, whatever the builder's default.
        Dialog dialog = new CustomAlertDialog.Builder((Activity) context)
                .setTitle(hasTitle, titleId == -1 ? null : context.getString(titleId), false, isWarmContent)
                .setContent(context.getString(contentId), contentSize, isBold, contentGravity).setOneOption(false)
                .setOneOptListener(context.getString(optOneStrId), listenerOne)
                .setTwoOptListener(context.getString(optTwoStrId), listenerTwo).build();
        return dialog;
    }

    /**
     * Same as the first overload, except that it sets the layout size before anything else and
     * uses content size 18 instead of 15.
     */
    public static Dialog createDailog(Context context, int layW, int layH, int contentNoGravity, int titleId, int contentId,
                                      boolean isBold, boolean hasTitle, boolean isOneOption, int optStrId,
                                      View.OnClickListener listener) {
        Dialog dialog = new CustomAlertDialog.Builder((Activity) context)
                .setLayoutSize(layW, layH)
                .setTitle(hasTitle, titleId == -1 ? null : context.getString(titleId), true, false)
                .setContent(context.getString(contentId), 18, isBold, contentNoGravity).setOneOption(isOneOption)
                .setOptListener(context.getString(optStrId), listener).build();
        return dialog;
    }

    /**
     * Same as the two-button variant at the top, plus a layout size. The first option's text also
     * gets the color999999 resource colour.
     */
    public static Dialog createDailog(Context context, int layW, int layH, int titleId, int contentId, boolean isWarmContent,
                                      boolean isBold, int contentGravity, int contentSize, boolean hasTitle, int optOneStrId,
                                      int optTwoStrId, View.OnClickListener listenerOne, View.OnClickListener listenerTwo) {

        Dialog dialog = new CustomAlertDialog.Builder((Activity) context)
                .setLayoutSize(layW, layH)
                .setTitle(hasTitle, titleId == -1 ? null : context.getString(titleId), false, isWarmContent)
                .setContent(context.getString(contentId), contentSize, isBold, contentGravity).setOneOption(false)
                .setOneOptListener(context.getString(optOneStrId), (context.getResources().getColor(R.color.color999999)), listenerOne)
                .setTwoOptListener(context.getString(optTwoStrId), listenerTwo).build();
        return dialog;
    }

    /**
     * Content is a ready String, so it is shown as given with no resource lookup. The title and
     * both option labels still come from resource ids.
     */
    public static Dialog createDailog(Context context, int layW, int layH, int titleId, String content, boolean isWarmContent,
                                      boolean isBold, int contentGravity, int contentSize, boolean hasTitle, int optOneStrId,
                                      int optTwoStrId, View.OnClickListener listenerOne, View.OnClickListener listenerTwo) {

        Dialog dialog = new CustomAlertDialog.Builder((Activity) context)
                .setLayoutSize(layW, layH)
                .setTitle(hasTitle, titleId == -1 ? null : context.getString(titleId), false, isWarmContent)
                .setContent(content, contentSize, isBold, contentGravity).setOneOption(false)
                .setOneOptListener(context.getString(optOneStrId), listenerOne)
                .setTwoOptListener(context.getString(optTwoStrId), listenerTwo).build();
        return dialog;
    }

}
