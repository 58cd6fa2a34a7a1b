package com.belviro.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.belviro.android.common.activity.NewApplication;

import java.io.File;

/**
 * Installing downloaded apps, and the intent that hands a file to another app.
 */
public class ApkUtils {

    public static final String FILE_PROVIDER = "com.example.com.belviro.fileprovider";

    public static void install(String path) {
        install(NewApplication.instance, path);
    }

    public static void install(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        context.startActivity(viewIntent(context, file, "application/vnd.android.package-archive"));
    }

    /**
     * ACTION_VIEW of the file in a new task: on Android 7.0 and newer a content:// Uri from the
     * app's FileProvider with read permission granted, below that a file:// Uri.
     */
    public static Intent viewIntent(Context context, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        return intent;
    }
}
