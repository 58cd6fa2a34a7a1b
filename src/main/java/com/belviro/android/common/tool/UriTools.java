/*
 * Turns a Uri into a file path. File and scheme-less URIs give their path directly, content URIs
 * are looked up in the media DATA column, and any other scheme gives null.
 */
package com.belviro.android.common.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File paths of content uris.
 */
public class UriTools {

    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String data = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // Providers without a DATA column leave data null, and a query that throws is
                // caught, also giving null.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                data = null;
            } finally {
                // Closes the cursor on every path, including after an exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return data;
    }
}
