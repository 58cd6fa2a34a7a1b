/*
 * Handles fullscreen HTML5 video for a WebView. onShowCustomView moves the player view into a
 * separate FrameLayout in landscape and hides the WebView, and onHideCustomView undoes this in
 * portrait. xCustomView doubles as the fullscreen flag: non-null means a player is shown, and its
 * getter and setter let other code read or change that state and the stored callback. The loading
 * view is inflated once and reused.
 */
package com.belviro.android.common.tool;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.example.com.belviro.R;

public class VideoWebChromeClient extends WebChromeClient {
    private Activity activity;

    private View xprogressvideo;
    private View xCustomView;
    private FrameLayout video_fullView;// 全屏时视频加载view

    private WebView webView;



    public WebChromeClient.CustomViewCallback getxCustomViewCallback() {
        return xCustomViewCallback;
    }

    public void setxCustomViewCallback(WebChromeClient.CustomViewCallback xCustomViewCallback) {
        this.xCustomViewCallback = xCustomViewCallback;
    }

    public View getxCustomView() {
        return xCustomView;
    }

    public void setxCustomView(View xCustomView) {
        this.xCustomView = xCustomView;
    }


    private CustomViewCallback xCustomViewCallback;

    public VideoWebChromeClient(Activity activity,FrameLayout video_fullView,WebView webView ) {
        this.webView = webView;
        this.activity = activity;
        this.video_fullView = video_fullView;
    }


    // 播放网络视频时全屏会被调用的方法
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        Log.i("fangfa", "已经进入了。。。。。。。。");
        // Orientation and WebView visibility change before the check below, so they also apply
        // when a second view is refused.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        webView.setVisibility(View.INVISIBLE);

        // 如果一个视图已经存在，那么立刻终止
        if (xCustomView != null) {
            // Only one player view is kept; a second request is closed at once through its own
            // callback.
            callback.onCustomViewHidden();
        } else {

            video_fullView.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            video_fullView.setVisibility(View.VISIBLE);
        }
    }

    // 视频播放退出全屏会被调用的
    @Override
    public void onHideCustomView() {

        // A call with no shown view does nothing.
        if (xCustomView != null) {// 处于全屏播放状态
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            video_fullView.removeView(xCustomView);
            xCustomView = null;
            video_fullView.setVisibility(View.GONE);
            // The stored callback is notified only after the view is removed and the reference
            // cleared, and then the WebView is shown again.
            xCustomViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }
    }

    //视频加载时进程loading
    @Override
    public View getVideoLoadingProgressView() {
        // Inflated on first request with no parent, after which the same view is returned each
        // time.
        if (xprogressvideo == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
        }
        return xprogressvideo;
    }




}
