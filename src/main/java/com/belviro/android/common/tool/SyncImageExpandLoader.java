/*
 * Loads images through xUtils with memory caching and returns each result to a listener. The
 * result comes back with the group and child positions and the online flag the caller passed in.
 * One lock flag per instance blocks new requests while set; requests already started still
 * deliver.
 */
package com.belviro.android.common.tool;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Loads the head pictures of an expandable list; the listener gets the group and child position
 * back with the picture, so it can find the row.
 */
public class SyncImageExpandLoader {

    public interface OnImageLoadListener {
        void onImageLoad(Integer t, Integer c, Drawable drawable, Boolean online);

        void onError(Integer t, Integer c);
    }

    /**
     * Bound to the main looper, so successful results reach the listener on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean allowLoad = true;

    /**
     * While locked this returns at once, and the listener is never called for this request.
     */
    public void loadImage(final Integer t, final Integer c, String imageUrl, final Boolean online,
                          final OnImageLoadListener listener) {
        if (!allowLoad) {
            return;
        }
        ImageOptions options = new ImageOptions.Builder().setUseMemCache(true).build();
        x.image().loadDrawable(imageUrl, options, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(final Drawable result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImageLoad(t, c, result, online);
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike success, errors go straight to the listener without passing through the
                // main-thread handler.
                listener.onError(t, c);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Only affects later loadImage calls and does not cancel requests already in flight.
     */
    public void lock() {
        allowLoad = false;
    }

    public void unlock() {
        allowLoad = true;
    }
}
