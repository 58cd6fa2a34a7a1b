/*
 * Loads an image URL into an ImageView through xUtils as a circular picture, with a loading
 * placeholder and a failure placeholder. The picture is shown in grey when isOnline is false and
 * in full colour otherwise. The same colour-filter step runs whether the drawable comes from the
 * cache (onCache) or from a fresh load (onSuccess), so the online state is applied on both paths.
 */
package com.belviro.android.hmt.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.example.com.belviro.R;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageUtils {
    /**
     * isOnline is unboxed by the ! test inside the callbacks, so passing null makes the callback
     * throw NullPointerException.
     */
    public static void imgStataSet(final ImageView imageView, String url, final Boolean isOnline) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.head_loading)
                .setFailureDrawableId(R.mipmap.head_default)
                .setUseMemCache(true)
                .setCircular(true).build();
        x.image().bind(imageView, url,  imageOptions, new Callback.CacheCallback<Drawable>() {
            // There is one matrix per bind call, shared by onCache and onSuccess. setSaturation
            // rewrites the whole matrix each time, so reusing it does not stack effects.
            ColorMatrix matrix = new ColorMatrix();
            @Override
            public boolean onCache(Drawable result) {
                // Saturation 0 gives a grayscale filter. Saturation 1 is the identity filter,
                // which replaces any grey filter set earlier on the same drawable object.
                if (!isOnline){
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    result.setColorFilter(filter);
                }else {
                    matrix.setSaturation(1);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    result.setColorFilter(filter);
                }
                // Returning true tells xUtils to accept the cached drawable.
                return true;
            }
            @Override
            public void onSuccess(Drawable result) {
                if (!isOnline){
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    result.setColorFilter(filter);
                }else {
                    matrix.setSaturation(1);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    result.setColorFilter(filter);
                }

            }
            // Errors, cancellation and finish need no handling here; xUtils shows the failure
            // drawable from the options.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

}
