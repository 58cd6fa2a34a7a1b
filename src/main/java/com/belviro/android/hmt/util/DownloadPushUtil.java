/*
 * Downloads a single file over HTTP into a folder under external storage and reports progress and
 * the outcome to a listener. downloadPush queues the request on one shared OkHttpClient, held by a
 * lazily created instance. The response callback streams the body into a file named after the last
 * URL segment. OkHttp runs these callbacks on its own background threads, so listener methods are
 * called off the main thread.
 */
package com.belviro.android.hmt.util;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadPushUtil {

    private final OkHttpClient okHttpClient;
    private static DownloadPushUtil downloadPushUtil;

    /**
     * Creates the single instance on the first call; later calls return the same object and
     * therefore the same client.
     */
    public static DownloadPushUtil get() {
        if (downloadPushUtil == null) {
            downloadPushUtil = new DownloadPushUtil();
        }
        return downloadPushUtil;
    }

    private DownloadPushUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * Returns the enqueued Call so the caller can cancel it; the method returns before any data
     * arrives.
     */
    public Call downloadPush(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 writes a file. Any other status reports a failed download.
                if (response.code() == 200) {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    // 储存下载文件的目录
                    String savePath = DownloadUtil.isExistDir(saveDir);
                    try {
                        is = response.body().byteStream();
                        long total = response.body().contentLength();
                        // The file name is everything after the last '/', so ".../files/a.png"
                        // gives "a.png"; an existing file with that name is overwritten.
                        File file = new File(savePath, getNameFromUrl(url));
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Progress is reported only when the server sent a content length:
                            // 1024 of 4096 bytes gives (int)(0.25 * 100) = 25. With an unknown
                            // length (-1) the listener gets no progress calls, only success or
                            // failure.
                            if (total > 0) {
                                int progress = (int) (sum * 1.0f / total * 100);
                                // 下载中
                                listener.onDownloading(progress);
                            }
                        }
                        fos.flush();
                        // 下载完成
                        listener.onDownloadSuccess(file.getAbsolutePath());
                    } catch (Exception e) {
                        listener.onDownloadFailed();
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                } else {
                    response.close();
                    listener.onDownloadFailed();
                }
            }
        });
        return call;
    }

    @NonNull
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String filePath);
        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(int progress);
        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
