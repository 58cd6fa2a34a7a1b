/*
 * Butter Knife Unbinder for ICBNVideoFragment: the constructor looks up the player and web view in
 * source and assigns them to the fragment's fields, and unbind clears them.
 */
package com.belviro.android.video.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Binds the video player and the box's web page.
 */
public class ICBNVideoFragment_ViewBinding implements Unbinder {
  private ICBNVideoFragment target;

  @UiThread
  public ICBNVideoFragment_ViewBinding(ICBNVideoFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here with an exception naming the field.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoPlayer'", JCVideoPlayerStandard.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ICBNVideoFragment target = this.target;
    // Clearing target first means a second unbind call throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
    target.mWebView = null;
  }
}
