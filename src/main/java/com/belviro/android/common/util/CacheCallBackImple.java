/*
 * Implements the xUtils file cache callback with empty handlers. onSuccess forwards to onCache, so
 * a subclass can keep its handling of the loaded file in one override.
 */
package com.belviro.android.common.util;

import org.xutils.common.Callback;

import java.io.File;

/**
 * A file-loading callback with empty defaults; override what you need (ImageUtils.getImage).
 */
public class CacheCallBackImple implements Callback.CacheCallback<File> {

    @Override
    public boolean onCache(File result) {
        return false;
    }

    @Override
    public void onSuccess(File result) {
        onCache(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
