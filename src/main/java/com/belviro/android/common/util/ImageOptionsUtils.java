/*
 * Builds fresh xUtils ImageOptions on each call, with center-crop scaling and a 300 ms fade-in.
 */
package com.belviro.android.common.util;

import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;

public class ImageOptionsUtils {
    public static ImageOptions getImageOptions() {
        // Starts at 0.1 alpha, so images fade in from nearly transparent to fully opaque.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1f);
        animation.setDuration(300);
        // 设置imageOptions
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setAnimation(animation)
                .setConfig(null)
                .build();
        return imageOptions;
    }
}
