/*
 * Downloads files over HTTP with OkHttp, and saves pictures from either URLs or local paths. A
 * download is either done in one pass to a folder under external storage or resumed for an APK
 * from a stored offset. download and downloadWithBroke enqueue their requests on a lazily created
 * shared client and report through listener callbacks on OkHttp's background threads.
 * downloadWithBroke writes into a RandomAccessFile at the saved offset and feeds updateProgress,
 * which formats sizes through formatFileSize. toSavePic checks whether a URL carries a query
 * suffix before handing it to download, or saves a local file through BitmapUtils.
 */
package com.belviro.android.hmt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import com.belviro.android.common.update.VersionFileUtils;
import com.belviro.android.common.update.VersionUpdateBrokeHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    /**
     * Lazily creates the single instance; every caller shares its OkHttpClient.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * iUrlSub selects how the file name is cut from the URL: true stops at the first '?', and
     * false keeps everything after the last '/'. The returned Call can be used to cancel the
     * download.
     */
    public Call download(final String url, final String saveDir, final Boolean iUrlSub, final OnDownloadListener listener) {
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
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String savePath = isExistDir(saveDir);
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    File file = new File(savePath, getNameFromUrl(url, iUrlSub));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is reported only when the content length is known; 2048 of 8192
                        // bytes gives 25.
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
            }
        });
        return call;
    }

    public Call downloadWithBroke(final Context context, final String url, final String version, final OnDownloadWithBrokeListener listener) {
        // The resume offset is the size recorded for this version. It is sent in a custom "start"
        // header so the server can skip the bytes already held.
        final long brokePoint = VersionUpdateBrokeHelper.getInstance(context).getApkSize(version);
        Request request = new Request.Builder()
                .url(url)
                .header("start", String.valueOf(brokePoint))
                .build();
        // A derived client keeps the shared client's setup but raises the timeouts to 1000 s for
        // connecting and 2000 s for reading.
        OkHttpClient okHttpClientNew = okHttpClient.newBuilder()
                .connectTimeout(1000, TimeUnit.SECONDS)
                .readTimeout(2000, TimeUnit.SECONDS).build();
        Call call = okHttpClientNew.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[100 * 1024];
                int len = 0;
                RandomAccessFile rwd = null;
                try {
                    is = response.body().byteStream();
                    String fileSize = response.header("fileSize");
                    // The full size comes from a custom "fileSize" response header. If that header
                    // is absent, Long.parseLong throws and the download is reported as failed.
                    final long total = Long.parseLong(fileSize);
                    listener.onDownloadStart();
                    updateProgress(brokePoint, total, listener);
                    File file = new File(VersionFileUtils.getApkDirPath(), VersionFileUtils.getApkFileName(version));
                    // Mode "rwd" writes each block's content to storage synchronously. Seeking to
                    // the offset keeps the bytes saved by an earlier attempt and appends after
                    // them.
                    rwd = new RandomAccessFile(file, "rwd");
                    rwd.seek(brokePoint);
                    long sum = brokePoint;
                    while ((len = is.read(buf)) != -1) {
                        rwd.write(buf, 0, len);
                        sum += len;
                        updateProgress(sum, total, listener);
                    }
                    // A final call with total/total forces the last reported value to 100 and the
                    // full size string.
                    updateProgress(total, total, listener); // 修正进度
                    listener.onDownloadSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    listener.onDownloadFailed();
                    Log.e("test",String.valueOf(e.getMessage()));
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (rwd != null)
                            rwd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return call;
    }


    private void updateProgress(long currentPoint, long total, OnDownloadWithBrokeListener listener) {
        // Converts bytes to a percentage with float math, so 5 MiB of 20 MiB gives 25, and passes
        // a "done/total" string such as "5.00M/20.00M".
        int currentProgress = (int) (currentPoint * 1.0f / total * 100);
        String totalSize = formatFileSize(currentPoint) + '/' + formatFileSize(total);
        listener.onDownloadingFormat(currentProgress, totalSize);
    }

    private String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Divides by 1024 twice and keeps two decimals, so 1572864 bytes becomes "1.50M".
        return df.format(size/1024.00/1024.00) + "M";
    }


    /**
     * Builds the path relative to the external storage root and tries to create the whole
     * directory chain. When mkdirs returns false, for example because the directory already
     * exists, createNewFile is attempted instead. The absolute path is returned either way.
     */
    public static String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    @NonNull
    private String getNameFromUrl(String url, boolean isHasSubs) {
        if (isHasSubs) {
           return url.substring(url.lastIndexOf("/") + 1, url.indexOf("?"));
        } else {
            return url.substring(url.lastIndexOf("/") + 1);
        }
    }


    public void toSavePic(Context mContext, String url, String saveDir, OnDownloadListener listener) {

        // Local images are saved into an "HM" folder at the external storage root.
        String fileName = Environment.getExternalStorageDirectory() + "/HM/";

        if (url.startsWith("http://") || url.startsWith("https://")) {

            boolean isUrlSub = false;

            Log.e("TTT", "url:" + url + "   .index:" + url.lastIndexOf(".") + "  length:"
                    + url.length() + "  length-5:" + url.indexOf(url.length() - 5));
            if (url.contains("?")) {
                if (url.lastIndexOf(".") < url.length() - 5) {
                    isUrlSub = true;
                }
            }
            Log.e("TTT", "isUrlSub:" + isUrlSub);

            get().download(url, saveDir, isUrlSub, listener);

        } else if (url.contains(".gif")) {
            // Non-HTTP paths containing ".gif" are copied under the same name instead of being
            // decoded.
            BitmapUtils.copyFileAsSameName(url, fileName, mContext);
        } else {
            // Any other local path is decoded to a Bitmap and saved under the text after its last
            // '/'.
            int index = url.lastIndexOf("/");
            String name = url.substring(index + 1);
            Bitmap bitmap = BitmapUtils.getDiskBitmap(url);
            BitmapUtils.saveBitmap(bitmap, fileName, name, mContext);
        }
    }


    /**
     * Listener for resumable downloads. onDownloadStart fires once the size header has been read,
     * before the first progress update.
     */
    public interface OnDownloadWithBrokeListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String apkPath);

        /**
         * @param progress 下载进度
         */
        void onDownloadingFormat(int progress, String totalSize);

        /**
         * 下载开始
         */
        void onDownloadStart();

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String filePath);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
