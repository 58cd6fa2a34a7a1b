/*
 * Builds a PopupWindow and shows it over an activity, dimming the activity window while the popup
 * is open. The Builder collects the content view, anchor view, gravity and size, defaulting to
 * centred and WRAP_CONTENT. build() creates, configures and shows the window in one step. The
 * instance keeps the Builder so that show() can configure and display the same window again after
 * a dismiss. A dismiss listener restores the activity to full opacity.
 */
package com.belviro.android.hmt.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class ConfigToShowPop {
    private PopupWindow popupWindow;
    private Builder builder;
    /**
     * popView and baseOnView must both be set before build(), because build() passes baseOnView
     * straight to showAtLocation.
     */
    public static class Builder{
        Activity mContext;
        View popView;
        View baseOnView;
        int gravity = Gravity.CENTER;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Activity mContext) {
            this.mContext = mContext;
        }

        public Builder setPopView(View popView) {
            this.popView = popView;
            return this;
        }

        public Builder setBaseOnView(View baseOnView) {
            this.baseOnView = baseOnView;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ConfigToShowPop build(){
            return new ConfigToShowPop(this);
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }
    }
    /**
     * Runs initView before showing, so the dimming and the dismiss listener are already in place
     * when the window first appears.
     */
    private ConfigToShowPop(final Builder builder) {
        this.builder = builder;
        this.popupWindow = new PopupWindow(builder.popView,builder.width,builder.height);
        initView(builder);
        showAtLocation(builder.baseOnView,builder.gravity);
    }

    /**
     * Does nothing while the popup is already showing, so a repeated call neither shows it twice
     * nor dims again.
     */
    public void show(){
        if (null!=popupWindow && null!=builder && !popupWindow.isShowing()){
            initView(builder);
            showAtLocation(builder.baseOnView,builder.gravity);
        }
    }

    /**
     * Dims the activity to alpha 0.6 and makes the popup focusable so it takes key and touch
     * input. It also resizes the popup for the soft keyboard. The dismiss listener sets alpha back
     * to 1, which also clears the dim flag.
     */
    private void initView(final Builder builder){
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        final WindowManager.LayoutParams params = builder.mContext.getWindow().getAttributes();
        backgroundAlpha(0.6f,builder.mContext);
        builder.mContext.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f,builder.mContext);
                builder.mContext.getWindow().setAttributes(params);
            }
        });
       
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
       
    }

    public View getShowingView(){
        return builder.popView;
    }

    /**
     * Any value other than exactly 1 adds FLAG_DIM_BEHIND, and 1 clears it; for example, 0.6f dims
     * the window and 1f restores it.
     */
    public void backgroundAlpha(float bgAlpha, Activity mActivity){
        WindowManager.LayoutParams lp =mActivity. getWindow().getAttributes();
        lp.alpha=bgAlpha;
        if (bgAlpha==1){
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Both offsets are zero, so gravity alone places the popup within the anchor's window.
     */
    private PopupWindow showAtLocation(View baseOnView, int gravity) {
        popupWindow.showAtLocation(baseOnView, gravity,0,0);
        return popupWindow;
    }


    public void hindPopView(){
        if (popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }
    
    /**
     * Unlike hindPopView, this calls dismiss without first checking isShowing.
     */
    public void dissmissPopView(){
        if (popupWindow!=null){
            popupWindow.dismiss();
        }
    }
    
}
