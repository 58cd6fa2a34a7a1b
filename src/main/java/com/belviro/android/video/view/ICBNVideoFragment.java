/*
 * Shows the box's web pages in a WebView and plays chosen videos in a JCVideoPlayerStandard that
 * takes the WebView's place on screen. Link clicks pass through webViewClient: play-page links
 * become direct media URLs and are played, and other links are loaded by hand. Page loads report
 * back to VideoMainActivity to hide its loading image and set the title. Main-frame load errors,
 * and player errors while unlinked, ask that activity for the error screen. Back presses close the
 * player first, then walk the web history; the host must be VideoMainActivity, since it is cast to
 * it.
 */
package com.belviro.android.video.view;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.video.VideoUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.OnJCVideoError;

public class ICBNVideoFragment extends BackHandledFragment {

    @BindView(R.id.videoplayer)
    JCVideoPlayerStandard videoPlayer;
    @BindView(R.id.webView)
    WebView mWebView;

    /**
     * Static, so it is shared by every instance; it is set when playback starts and cleared on
     * release or on a player error.
     */
    public static boolean isPlaying = false;


    /**
     * Returns true when the press is used here. With the player showing, it leaves full screen if
     * in it, or else releases the player and swaps the WebView back. Otherwise it goes back in web
     * history, or returns false so the activity handles the press. A null WebView, as after
     * onDestroyView, also gives false.
     */
    @Override
    public boolean onBackPressed() {
        if (mWebView != null) {
            if(videoPlayer.getVisibility() == View.VISIBLE){
                mWebView.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
                if (JCVideoPlayer.isFullScreen()) {
                    JCVideoPlayerStandard.backPress();
                } else {
                    videoPlayer.release();
                    isPlaying = false;
                    mWebView.setVisibility(View.VISIBLE);
                    videoPlayer.setVisibility(View.GONE);
                }
            }else{
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_icbnvideo, container, false);
        ButterKnife.bind(this, view);
        if (videoPlayer != null) {
            videoPlayer.setIsCIBN(true);
        }
        // Settings and both clients are set before loadUrl, so the first page already uses them.
        configSettings();
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);
        //设置webview加载
        mWebView.loadUrl(VideoUtils.indexURL);

        return view;
    }

    private void configSettings() {
        WebSettings mWebSettings = mWebView.getSettings();
        // 设置与Js交互的权限
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setUseWideViewPort(true);
        //设置允许访问文件
        mWebSettings.setAllowFileAccess(true);
        //支持缩放，默认为true。是mWebSettings的缩放的前提。
        mWebSettings.setSupportZoom(true);
        //缩放使用
        mWebSettings.setLoadWithOverviewMode(true);
        // Pages are fetched from the network rather than the cache, so the box's current listing
        // is shown.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from API 21, hence the version check.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //设置编码格式
        mWebSettings.setDefaultTextEncodingName("utf-8");
        //支持自动加载图片
        mWebSettings.setLoadsImagesAutomatically(true);
        //设置可以使用localStorage
        saveData(mWebSettings);
    }

    /**
     * Releases and hides the player, then asks VideoMainActivity for the error fragment; does
     * nothing once detached from the activity.
     */
    private void resolveError(){
        if(getActivity() != null) {
            if(videoPlayer != null){
                videoPlayer.release();
                videoPlayer.setVisibility(View.GONE);
            }
            ((VideoMainActivity) getActivity()).replace(true);
        }
    }

    WebViewClient webViewClient = new WebViewClient() {

        // Returns true in every branch, so the WebView never loads a URL on its own; any other
        // link is loaded with loadUrl here.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The play page with an empty path has nothing to play, so only a toast is shown.
            if (VideoUtils.videoURL.equals(url)) {
                Toast.makeText(getActivity(), "该视频无法播放!", Toast.LENGTH_SHORT).show();
            } else {
                if (url.startsWith(VideoUtils.videoURL)) {
                    // Trace: preURL + "/phone/4.html?path=/ntfs0/a%2520b.mp4" becomes preURL +
                    // "/ntfs0/a%20b.mp4", as undoing "%25" turns a doubly encoded percent into
                    // one. The text after the last dot, here "MP4", is uppercased for the format
                    // check.
                    url = url.replace(VideoUtils.fourURL, "").replaceAll("%25", "%");
                    String itemVideoFormat = url.substring(url.lastIndexOf(".") + 1).toUpperCase();
                    // Unsupported formats, and files outside preURL + "/ntfs0", are swallowed:
                    // true is returned and nothing is loaded.
                    if (!VideoUtils.videoType.contains(itemVideoFormat)
                            || !url.contains(VideoUtils.videoClickPlayURL)) {
                        return true;
                    }
                    if (videoPlayer == null) {
                        return true;
                    }
                    mWebView.setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.VISIBLE);
                    startPlay(url);
                } else {
                    view.loadUrl(url);
                }
            }

            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only the index page hides the loading image, as soon as its load starts.
            if (VideoUtils.indexURL.equals(url)) {
                if(getActivity() != null){
                    ((VideoMainActivity)getActivity()).setLoadingUrlSuccess();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(getActivity() != null){
                ((VideoMainActivity)getActivity()).setTitle(view.getTitle());
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Below API 23 this is the only error callback. From 23 the overload below handles
            // errors, so this one skips them and the error screen is not asked for twice.
            if(android.os.Build.VERSION.SDK_INT < 23){
                resolveError();
            }
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures switch to the error screen; a failed image or script leaves
            // the page showing.
            if(request.isForMainFrame()){
                resolveError();
            }
        }

    };
    WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);

        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Geolocation is granted only to pages from the box host, and the grant is not
            // remembered.
            callback.invoke(origin, isDeviceOrigin(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin,callback);
        }


        // Requested new windows open in this same WebView, handed back through the transport
        // message, so popups stay in place.
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView.WebViewTransport trans = (WebView.WebViewTransport) resultMsg.obj;
            trans.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }

    };

    /**
     * Compares only scheme and host, ignoring case, against preURL; ports and paths are not
     * checked, and a null origin gives false.
     */
    private static boolean isDeviceOrigin(String origin) {
        if (origin == null) {
            return false;
        }
        Uri originUri = Uri.parse(origin);
        Uri deviceUri = Uri.parse(VideoUtils.preURL);
        return deviceUri.getScheme().equalsIgnoreCase(originUri.getScheme())
                && deviceUri.getHost().equalsIgnoreCase(originUri.getHost());
    }

    private void startPlay(String url) {
        videoPlayer.setUp(url, 1, "");
        JCVideoPlayerStandard.setContext(getActivity());
        isPlaying = true;
        // If isCIBNLinked is true only a toast is shown, otherwise the error screen is requested;
        // in both cases isPlaying is cleared.
        videoPlayer.setOnJCVideoError(new OnJCVideoError() {
            @Override
            public void onJCVideoError() {
                if (VideoUtils.getInstance(getActivity()).isCIBNLinked()) {
                    Toast.makeText(getActivity(), "该视频播放地址无效，无法播放!", Toast.LENGTH_SHORT).show();
                } else if(getActivity() != null){
                    resolveError();
                }

                isPlaying = false;
            }
        });

    }

    /**
     * Turns on DOM storage, databases and app cache; the cache path is set only while attached to
     * an activity.
     */
    private void saveData(WebSettings mWebSettings) {
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        //保存缓存路径
        if(getActivity() != null){
            String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
            mWebSettings.setAppCachePath(appCachePath);
        }
    }

    /**
     * The WebView is paused only while visible. A visible player is released rather than paused,
     * so playback does not resume later.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mWebView != null && mWebView.getVisibility() == View.VISIBLE){
            mWebView.onPause();
            mWebView.pauseTimers();
        }

        if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE) {
            videoPlayer.release();
            isPlaying = false;
        }


    }

    /**
     * Mirrors onPause by resuming the WebView only when it is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }

    }


    @Override
    public void onDestroyView() {
        // Clears history, detaches the WebView from its parent, loads a blank page, stops loading
        // and drops both clients before destroy. Nulling the field makes onBackPressed return
        // false afterwards.
        if (mWebView != null) {
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            isPlaying = false;
        }

        super.onDestroyView();
    }
}
