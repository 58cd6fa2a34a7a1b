/*
 * Swaps a content view for a status panel that shows loading, failure or no-data text. The
 * constructor inflates the panel once, adds it to the content view's parent beside the content,
 * and hides it. Each show method rewrites the panel's hint text, retry button and icon, records
 * the state in status, then calls show, which makes the panel visible and hides the content. hide
 * reverses this, and startLoading and stopLoading check status so repeated calls do nothing.
 */
package com.belviro.android.common.view;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.NewApplication;

public class EmptyView {
    /**
     * Values kept in status; HIDE means the content is showing and the panel is gone.
     */
    public final static int HIDE		 = 0;
    public final static int LOADING	 	 = 1;
    public final static int FAILURE		 = 2;
    public final static int NO_DATA		 = 3;

    private View contentView;
    private Builder builder;
    private View emptyView;
    /**
     * Last state requested; startLoading and stopLoading read it to skip redundant work.
     */
    private int status;

    /**
     * Order matters: the panel must be inflated before generateEmptyView attaches it, and it only
     * has layout params once attached. contentView must not be null, since generateEmptyView calls
     * getParent on it.
     */
    public EmptyView(Builder builder) {
        this.builder 	= builder;
        contentView 	= builder.contentView;
        // Inflated without a root, so the panel has no layout params until it is added to a
        // parent.
        emptyView 		= View.inflate(NewApplication.instance, R.layout.layout_empty_view,null);
        generateEmptyView();
        // The panel starts hidden and the content is left visible.
        emptyView.setVisibility(View.GONE);
        status			= HIDE;
    }

    private void generateEmptyView() {
        ViewParent contentParent = contentView.getParent();
        // When the content has no ViewGroup parent the panel is never attached; show still toggles
        // visibility, but the panel is not on screen.
        if (null!=contentParent && contentParent instanceof ViewGroup) {
            ViewGroup contentGroup = (ViewGroup) contentParent;
            // addView gives the panel default layout params of the parent's type, which is what
            // lets the casts below succeed; a parent of any other type keeps those defaults, with
            // no centering or offset.
            contentGroup.addView(emptyView);
            if (contentParent instanceof LinearLayout) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)emptyView.getLayoutParams();
                // Full height with centered gravity; offset is in pixels because setMargins takes
                // pixels, and 0 means no margin is set.
                lp.height 	= LinearLayout.LayoutParams.MATCH_PARENT;
                lp.gravity 	= Gravity.CENTER;
                if (builder.offset != 0)
                    lp.setMargins(0, builder.offset, 0, 0);
                emptyView.setLayoutParams(lp);
            } else if (contentParent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                // -1 equals RelativeLayout.TRUE, which turns the centering rule on.
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                if (builder.offset != 0)
                    lp.setMargins(0, builder.offset, 0, 0);
                emptyView.setLayoutParams(lp);
            } else if(contentParent instanceof FrameLayout){
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)emptyView.getLayoutParams();
                // Same sizing as the LinearLayout branch, using FrameLayout params.
                lp.height 	= FrameLayout.LayoutParams.MATCH_PARENT;
                lp.gravity 	= Gravity.CENTER;
                if (builder.offset != 0)
                    lp.setMargins(0, builder.offset, 0, 0);
                emptyView.setLayoutParams(lp);
            }
        }
    }

    public void showLoading() {
        if(emptyView != null){
            TextView tv = (TextView) emptyView.findViewById(R.id.tv_load_hint);
            // A tip from the builder wins; a null tip falls back to the string resource.
            tv.setText(builder.loadingTip != null ?
                    builder.loadingTip :
                    NewApplication.instance.getString(R.string.loading_str));
            emptyView.findViewById(R.id.bt_retry).setVisibility(View.GONE);
            Drawable loadingIcon = NewApplication.instance.getResources().getDrawable(
                    R.drawable.dialog_loading);
            // Bounds must be set before setCompoundDrawables, which draws at those bounds; here
            // they are the drawable's minimum size.
            loadingIcon.setBounds(0,0, loadingIcon.getMinimumWidth(), loadingIcon.getMinimumHeight());
            tv.setCompoundDrawables(loadingIcon, null, null, null);
            // Not clickable while loading, so a listener set by showFailure does not fire on this
            // screen.
            emptyView.setClickable(false);
        }
        status = LOADING;
        show();
    }

    public void showFailure() {
        if(emptyView != null){
            TextView tv = (TextView) emptyView.findViewById(R.id.tv_load_hint);
            // Only the failure state shows the retry button.
            emptyView.findViewById(R.id.bt_retry).setVisibility(View.VISIBLE);
            tv.setText(builder.failureTip != null?
                    builder.failureTip :
                    NewApplication.instance.getString(R.string.loading_fauilre_tip));
            // Clears the loading icon left by showLoading.
            tv.setCompoundDrawables(null ,null ,null ,null);
            // With no listener, the panel keeps whatever clickable state an earlier call left, and
            // showLoading and showNoData leave it false.
            if(builder.onFailureClickListener != null) {
                emptyView.setClickable(true);
                emptyView.setOnClickListener(builder.onFailureClickListener);
            }
        }
        status = FAILURE;
        show();
    }

    public void showNoData(){
        if(emptyView != null){
            TextView tv = (TextView) emptyView.findViewById(R.id.tv_load_hint);
            tv.setText(builder.noDataTip != null?
                    builder.noDataTip :
                    NewApplication.instance.getString(R.string.empty_message_1));
            emptyView.findViewById(R.id.bt_retry).setVisibility(View.GONE);
            // Turns off clicks left enabled by showFailure.
            emptyView.setClickable(false);
            tv.setCompoundDrawables(null ,null ,null ,null);
        }
        status = NO_DATA;
        show();
    }

    private void show(){
        if(null != emptyView)
            emptyView.setVisibility(View.VISIBLE);
        if(null != contentView)
            contentView.setVisibility(View.GONE);
    }

    public void hide(){
        if(null != emptyView)
            emptyView.setVisibility(View.GONE);
        if(null != contentView)
            contentView.setVisibility(View.VISIBLE);
        // Resetting status lets the next startLoading show the loading panel again.
        status	=HIDE;
    }

    public void startLoading(){
        // Shows loading only when not already loading, so repeated calls do not reload the text
        // and icon; it still switches from FAILURE or NO_DATA to loading.
        if(status != LOADING)
            showLoading();
    }

    public void stopLoading(){
        // Hides only while loading, so a failure or no-data panel stays up and callers can call
        // this after every request.
        if(status == LOADING)
            hide();
    }

    /**
     * Collects options read by the EmptyView constructor and show methods; a null tip means the
     * default string and offset 0 means no top margin. Each build call creates a new EmptyView,
     * which adds another panel to the parent.
     */
    public static class Builder {
        String loadingTip;
        String failureTip;
        String noDataTip;
        View contentView;
        View.OnClickListener onFailureClickListener;
        int offset;

        public Builder(View contentView){
            this.contentView	= contentView;
        }

        public Builder setLoadingTip(String loadingTip) {
            this.loadingTip = loadingTip;
            return this;
        }

        public Builder setFailureTip(String failureTip) {
            this.failureTip = failureTip;
            return this;
        }

        public Builder setNoDataTip(String noDataTip) {
            this.noDataTip = noDataTip;
            return this;
        }

        /**
         * The offset is a top margin in pixels, applied once when the EmptyView is constructed.
         */
        public Builder setIsOffest(int offset) {
            this.offset = offset;
            return this;
        }

        public EmptyView build() {
            return new EmptyView(this);
        }

        public Builder setOnFailureClickListener(View.OnClickListener onFailureClickListener) {
            this.onFailureClickListener = onFailureClickListener;
            return this;
        }

    }
}
