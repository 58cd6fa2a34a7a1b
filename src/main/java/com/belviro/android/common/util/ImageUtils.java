package com.belviro.android.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Picture loading.
 */
public class ImageUtils {

    public static void loadImg(Context context, ImageView imageView, String url, int placeholderRes, int errorRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    /** Loads a picture into the cache and hands over the cached file. */
    public static void getImage(String url, CacheCallBackImple callBack) {
        ImageOptions options = new ImageOptions.Builder().setUseMemCache(true).build();
        x.image().loadFile(url, options, callBack);
    }
}
