/*
 * Builds the download folder, the file name and the full path of the cached update APK for a given
 * version.
 */
package com.belviro.android.common.update;

import com.belviro.android.hmt.util.DownloadUtil;

import java.io.File;
import java.io.IOException;

/**
 * @类功能说明 获取版本文件路径
 */

public class VersionFileUtils {
    //获取下载apk文件的路径
    public static String getApkDirPath() throws IOException {
        // The folder is whatever DownloadUtil.isExistDir returns for a fixed relative path, and it
        // can throw IOException.
        return DownloadUtil.isExistDir("/.hongmeng/update");
    }

    //获取apk的名字
    public static String getApkFileName(String version) {
        // For version "2.1.0" this gives "hm_2.1.0.apk". VersionUpdateBrokeHelper.subVersion
        // parses the version back out of names in this form.
        return "hm_"+version+".apk";
    }

    //获取apk的绝对路径
    public static String getApkDirAbsolutePath(String version) throws IOException {
        return getApkDirPath() + File.separator + getApkFileName(version);
    }
}
