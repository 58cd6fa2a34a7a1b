/*
 * Manages the cached update APKs in the download folder. It reports the size of the file for one
 * version and deletes the files whose embedded version differs from a given one. It is a lazily
 * created singleton that holds its context only through a SoftReference.
 */
package com.belviro.android.common.update;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class VersionUpdateBrokeHelper {
    private SoftReference<Context> mContext;

    private static VersionUpdateBrokeHelper mVersionUpdateHelper;

    private VersionUpdateBrokeHelper(Context context) {
        mContext = new SoftReference<>(context);
    }

    /**
     * Only the context from the first call is kept. Later calls return the same instance and
     * ignore their argument.
     */
    public static VersionUpdateBrokeHelper getInstance(Context context) {
        if (mVersionUpdateHelper == null) {
            synchronized (VersionUpdateHelper.class) {
                if (mVersionUpdateHelper == null) {
                    mVersionUpdateHelper = new VersionUpdateBrokeHelper(context);
                }
            }
        }
        return mVersionUpdateHelper;
    }

    public long getApkSize(String version){
        long size = 0;
        try {
            String oldApkName = VersionFileUtils.getApkDirAbsolutePath(version);
            File file = new File(oldApkName);
            // A missing path or a directory leaves size at 0, and so does an IOException while
            // building the path.
            if (file.isFile() && file.exists()) {
                size = file.length();
            }else {
                Log.e("test", "获取文件大小不存在!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String subVersion(String fileName){
        // Takes the text between the last "_" and the first ".apk". For "hm_2.1.0.apk" this gives
        // "2.1.0". A name without ".apk" makes indexOf return -1, and substring then throws.
        return fileName.substring(fileName.lastIndexOf("_") + 1, fileName.indexOf(".apk"));
    }

    //删除版本号与传递版本号不同的旧apk
    public void deleteApk(final String version) {
        try {
            File file = new File(VersionFileUtils.getApkDirPath());
            // The filter selects files for deletion. Any name that cannot be parsed throws inside
            // subVersion, is caught below, and that file is kept.
            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    String fileName = pathname.getName();
                    try {
                        String oldVersion = subVersion(fileName);
                        // Every file whose parsed version differs from the given version is
                        // selected, whether it is older or newer. The file for the current version
                        // survives.
                        if (!oldVersion.equals(version)) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            // listFiles returns null when the folder is missing or is not a directory, so the null
            // case skips deletion.
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
