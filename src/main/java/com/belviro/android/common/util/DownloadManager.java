/*
 * Runs file downloads on a shared two-thread pool, moving each DownloadInfo through WAITTING,
 * DOWNLOADING and then FINISH or ERROR, and keeping a DownloadSize row per download in the
 * database. download() writes or updates that row, then queues a DownloadTask that streams the
 * HTTP body into the info's download path and updates the current size as bytes arrive. Every
 * state or progress change calls the one registered observer from a pool thread, so
 * registDownloadObserver must be called before the first task runs. The single instance is built
 * when the class loads, and its constructor creates the download directory.
 */
package com.belviro.android.common.util;

import android.os.Environment;

import com.belviro.android.common.entity.DownloadInfo;
import com.belviro.android.common.entity.DownloadSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DownloadManager {

    /**
     * Built once at class load from the external storage root; the constructor creates it.
     */
    public static String dirPath = Environment.getExternalStorageDirectory()+"/belviro";
    /**
     * State codes stored on DownloadInfo; WAITTING is 3 and ERROR is 4, so numeric order is not
     * the order a download passes through.
     */
    public static final int NONE = 0;
    public static final int DOWNLOADING = 1;
    public static final int FINISH = 2;
    public static final int ERROR = 4;
    public static final int WAITTING = 3;
    /**
     * Eager singleton: loading the class runs the constructor, which needs Dbutils ready.
     */
    public static DownloadManager downloadManager = new DownloadManager();
    private DownloadObserver downloadObserver;

    /**
     * At most two downloads run at once; further tasks wait in the pool's queue.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(2);

    private final OkHttpClient okHttpClient = new OkHttpClient();

    private final DbManager dm;

    private DownloadManager(){
        dm = Dbutils.getInstance().getDM();
        createDownloadDir();
    }

    public static DownloadManager create(){
        return downloadManager;
    }

    /**
     * The row is written before the task is queued, so it exists by the time the task finishes and
     * updates it.
     */
    public void download(final DownloadInfo info){
        saveToDb(info);
        executorService.execute(new DownloadTask(info));

    }


    /**
     * An existing directory is left alone; the mkdirs result is not checked.
     */
    private void createDownloadDir() {
        File file = new File(dirPath);
        if(!file.exists()){
            file.mkdirs();
        }
    }

    /**
     * 注册一个下载的回调
     * @param downloadObserver
     */
    public void registDownloadObserver(DownloadObserver downloadObserver){
        this.downloadObserver = downloadObserver;
    }


    /**
     * The cast holds because newFixedThreadPool returns a ThreadPoolExecutor; the count is a
     * snapshot.
     */
    public int getActiveThreadCount(){
        return ((ThreadPoolExecutor)executorService).getActiveCount();
    }


    private class DownloadTask implements Runnable{

        private DownloadInfo info;

        /**
         * Runs on the caller's thread, so the info reads WAITTING before execute() returns.
         */
        private DownloadTask(DownloadInfo info) {
            info.setState(WAITTING);
            this.info = info;
        }

        @Override
        public void run() {
            info.setState(DOWNLOADING);
            downloadObserver.onDownloadNotify();
            //netWork get file data
            File file = new File(info.getDownloadPath());
            InputStream inputStream = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(info.getDownloadUrl());
                connection = (HttpURLConnection) url.openConnection();
                // Connect timeout of 10 000 ms.
                connection.setConnectTimeout(10*1000);
                // Only HTTP 200 yields a stream; any other code, or an exception above, leaves
                // inputStream null and takes the ERROR branch.
                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    inputStream = connection.getInputStream();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(inputStream == null){
                if(connection != null){
                    connection.disconnect();
                }
                info.setState(ERROR);
                downloadObserver.onDownloadNotify();
                return;
            }
            FileOutputStream fileOutputStream = null;
            byte[] buffer = new byte[8192];
            int len;
            long currentlength = 0;
            try {
                fileOutputStream = new FileOutputStream(file);
                // Progress is pushed once per chunk of up to 8192 bytes; a 20 000-byte body
                // notifies at 8192, 16384 and 20000.
                while ((len=inputStream.read(buffer)) != -1){
                    fileOutputStream.write(buffer,0,len);
                    currentlength += len;
                    info.setCurrentSize(currentlength);
                    downloadObserver.onDownloadNotify();
                }
            } catch (IOException e) {
                e.printStackTrace();
                info.setState(ERROR);
                downloadObserver.onDownloadNotify();
            }finally {
                // Success means the byte count equals totalSize: with totalSize 20000, reading
                // 20000 gives FINISH, while a failure after 16384 deletes the partial file, with
                // ERROR already set in the catch.
                if(info.getCurrentSize() == info.getTotalSize()){
                    info.setState(FINISH);
                    saveToDb(info);
                    downloadObserver.onDownloadNotify();
                }else {
                    file.delete();
                }
                if(fileOutputStream != null){
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(inputStream != null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Non-null here, since reaching this point needed a stream from this connection.
                connection.disconnect();
            }
        }
    }

    /**
     * 下载状态或进度变化时回调
     */
    public interface DownloadObserver{
        void onDownloadNotify();
    }

    /**
     * Looks the row up by apkId equal to the info's id; with none found it inserts one with
     * current size 0 and the info's total size and path, otherwise it changes only the stored
     * current size. Database errors are printed and swallowed.
     */
    public void saveToDb(DownloadInfo downloadInfo){
        WhereBuilder whereBuilder = WhereBuilder.b("apkId","=",downloadInfo.getId());
        try {
            DownloadSize downloadSize = dm.selector(DownloadSize.class).where(whereBuilder).findFirst();
            if(downloadSize == null){
                dm.save(DownloadSize.create(downloadInfo.getId(),0L,downloadInfo.getTotalSize(),downloadInfo.getDownloadPath()));
            }else {
                downloadSize.setCurrentSize(downloadInfo.getCurrentSize());
                dm.saveOrUpdate(downloadSize);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
