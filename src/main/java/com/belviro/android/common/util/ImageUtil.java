package com.belviro.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picking or taking a picture for a page's file input.
 */
public class ImageUtil {

    private static final String IMAGE_DIR = "belviro/images";
    private static String lastPicturePath;

    public static String getDirPath() {
        return new File(Environment.getExternalStorageDirectory(), IMAGE_DIR).getAbsolutePath();
    }

    /** An intent that picks a picture from the gallery. */
    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return Intent.createChooser(intent, null);
    }

    /** An intent that takes a photo into a new file of getDirPath(). */
    public static Intent takeBigPicture() {
        File dir = new File(getDirPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        lastPicturePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("picture_path", lastPicturePath);
        return intent;
    }

    /**
     * The file of the picture: for a photo, the file the camera wrote; for a pick, the path of the
     * returned content uri.
     */
    public static String retrievePath(Context context, Intent sourceIntent, Intent dataIntent) {
        if (sourceIntent != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(sourceIntent.getAction())) {
            String path = sourceIntent.getStringExtra("picture_path");
            return path != null ? path : lastPicturePath;
        }
        if (dataIntent == null || dataIntent.getData() == null) {
            return null;
        }
        Uri uri = dataIntent.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
