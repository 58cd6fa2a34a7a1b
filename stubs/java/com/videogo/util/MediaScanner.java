/*
 * Stand-in for the camera vendor SDK (com.videogo), which is not rebuilt here: 
 * adds a saved picture or video to the media library.
 */
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanner {

    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    public void scanFile(String path, String extension) {
        String mime = "jpg".equalsIgnoreCase(extension) ? "image/jpeg"
                : ("mp4".equalsIgnoreCase(extension) ? "video/mp4" : null);
        MediaScannerConnection.scanFile(context, new String[]{path}, mime == null ? null : new String[]{mime}, null);
    }
}
