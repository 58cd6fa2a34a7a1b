/*
 * Two static helpers: a bounds-checked lookup of a device's camera by index, and saving a bitmap
 * as a JPEG file at quality 90. Save failures that it detects surface as an InnerException with
 * code ERROR_SAVE_PICTURE.
 */
package com.belviro.android.ezsdk.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.videogo.exception.InnerException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 取设备下的某路摄像机、把抓图存成 JPEG 文件。
 */
public class EZUtils {

    /** 保存抓图失败时 InnerException 的错误码 */
    public static final int ERROR_SAVE_PICTURE = 400100;

    /**
     * @param deviceInfo 设备
     * @param cameraIndex 摄像机在 getCameraInfoList() 里的下标
     * @return 该路摄像机；设备没有摄像机或下标越界时为 null
     */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int cameraIndex) {
        if (deviceInfo == null) {
            return null;
        }
        List<EZCameraInfo> cameraInfoList = deviceInfo.getCameraInfoList();
        // A negative or too-large index returns null instead of throwing.
        if (cameraInfoList == null || cameraIndex < 0 || cameraIndex >= cameraInfoList.size()) {
            return null;
        }
        return cameraInfoList.get(cameraIndex);
    }

    /**
     * 把抓图以 JPEG 存到 filePath，必要时先建好目录。
     *
     * @throws InnerException 路径为空、目录建不了或写文件失败
     */
    public static void saveCapturePictrue(String filePath, Bitmap bitmap) throws InnerException {
        if (TextUtils.isEmpty(filePath) || bitmap == null) {
            throw new InnerException("invalid capture picture or path", ERROR_SAVE_PICTURE);
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // getParentFile is null when the path has no directory part; otherwise a missing directory
        // is created, and an mkdirs failure is reported.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new InnerException("cannot create folder " + parent, ERROR_SAVE_PICTURE);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 on the 0..100 scale; a false return means encoding failed, and the
            // finally block still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new InnerException("save capture picture failed: compress returned false", ERROR_SAVE_PICTURE);
            }
            // Flushes before the close in finally.
            out.flush();
        } catch (IOException e) {
            // Keeps only the message of the underlying exception and none of its stack trace; a
            // partly written file is left in place.
            throw new InnerException("save capture picture failed: " + e.getMessage(), ERROR_SAVE_PICTURE);
        } finally {
            if (out != null) {
                try {
                    // Errors while closing are ignored, so they cannot replace an exception
                    // already on its way out.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
