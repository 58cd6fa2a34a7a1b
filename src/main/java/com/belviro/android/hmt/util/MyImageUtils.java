/*
 * Loads avatar images into ImageViews through three tiers: an in-memory LRU of circular drawables,
 * a file cache under the app's cache directory, and an HTTP download on an AsyncTask. bind checks
 * the tiers in that order. getLocalCache fills the memory tier on a disk hit, and the download
 * task fills both the memory and disk tiers. Every key is the url with the online flag appended,
 * and offline images are shown desaturated to grayscale.
 */
package com.belviro.android.hmt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.hmt.view.CircleImageDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具类
 */
public class MyImageUtils {

    /**
     * Keyed by url plus "true" or "false", so the colour and grayscale versions of one image are
     * cached as separate entries.
     */
    public LruCache<String,CircleImageDrawable> mMemoryCache;
    public String localCachePath;

    public MyImageUtils() {
        // The budget is one eighth of the heap limit in bytes, e.g. 32 MB when maxMemory is 256
        // MB, which matches the byte count that sizeOf returns per entry.
        int maxMemory=(int) (Runtime.getRuntime().maxMemory()/8);
        mMemoryCache=new LruCache<String, CircleImageDrawable>(maxMemory){
            @Override
            protected int sizeOf(String key, CircleImageDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };

        //获取本地缓存路径
        //固定的路径，固定的应用环境
        if (NewApplication.instance.getExternalCacheDir()!=null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // External cache is used only when it exists and storage is mounted, otherwise the
            // internal cache dir. NewApplication.instance must already be set when this
            // constructor runs.
            localCachePath=NewApplication.instance.getExternalCacheDir().getAbsolutePath();
        }else{
            localCachePath=NewApplication.instance.getCacheDir().getAbsolutePath();
        }
    }

    public void bind (ImageView imageView,String imgName,Boolean isOnline){
        imageView.setImageResource(R.mipmap.head_loading);//加载之前展示的图片
        // The tag records which request the view currently wants, and ImageTask compares it before
        // drawing, so a view reused for another image ignores a late result. For imgName
        // ".../a.jpg" and true the tag is ".../a.jpgtrue".
        imageView.setTag(imgName+isOnline);//避免多个图片加载时出现图片加载闪烁异常的bug

        CircleImageDrawable cd=mMemoryCache.get(imgName+isOnline);//在内存缓存中查找相应的图片<key,value>
        if (cd!=null) {//已经找到
            imageView.setImageDrawable(cd);
        }else{//未找到
          // A disk hit also puts the drawable into the memory cache under the same url-plus-flag
          // key.
          cd=  getLocalCache(imgName,isOnline);
            if(cd!=null){//在本地缓存中找到了
                imageView.setImageDrawable(cd);
            } else{//内存缓存和本地缓存都没有找到，去网络下载
                // Arguments must be in the order view, url, flag, because doInBackground casts
                // them by position.
                new ImageTask().execute(imageView,imgName,isOnline);//去网络下载图片
            }
        }
    }

    //改
    public void putlocalCacle(String url,Bitmap bitmap){//第一个参数为图片路径，第二个为BitMap图片
        try {
            //去掉主机部分，剩余路径作为本地文件名
            String [] slitName = new String[0];
            // The local file name is the url piece after the first host match, so cache files
            // mirror the server path under localCachePath. A url with neither host leaves the
            // array empty, the index below throws, and the catch prints the trace, so nothing is
            // written.
            if (url.contains(MyApplication.HMT_HOST)) {
                slitName =url.split(MyApplication.HMT_HOST);
            } else if(url.contains(MyApplication.LOGIN_HOST)) {
                slitName =url.split(MyApplication.LOGIN_HOST);
            }

            String filePath=localCachePath+ slitName[1];

            File file=new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            //保存bitmap到文件夹
            FileOutputStream fos=new FileOutputStream(file);
            try {
                // Stored as full-quality JPEG with no colour filter, so grayscale is applied again
                // each time the file is loaded.
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查
    public CircleImageDrawable getLocalCache(String url,Boolean isonline){//传入图片地址方便在本地缓存中找到相应的图片存在与否
        try {
            // Same path derivation as putlocalCacle, so a file saved there is found here for the
            // same url.
            String [] slitName = new String[0];
            if (url.contains(MyApplication.HMT_HOST)) {
                slitName =url.split(MyApplication.HMT_HOST);
            } else if(url.contains(MyApplication.LOGIN_HOST)) {
                slitName =url.split(MyApplication.LOGIN_HOST);
            }
            File file=new File(localCachePath+slitName[1]);//传入文件路径，得到file对象
            if(file.exists()){//判断文件是否存在
                FileInputStream fis=new FileInputStream(file);
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(fis);//将file流转换为Bitmap图片
                } finally {
                    fis.close();
                }
                CircleImageDrawable circleImageDrawable = new CircleImageDrawable(bitmap);
                // The memory key is rebuilt from url and flag, matching the key bind builds from
                // imgName and isOnline.
                if(isonline){
                    mMemoryCache.put(url+true, circleImageDrawable);

                    return circleImageDrawable ;
                }else{
                    ColorMatrix cm=new ColorMatrix();
                    cm.setSaturation(0);//饱和度   0黑色，1正常彩色
                    ColorMatrixColorFilter colorMatrixColorFilter=new ColorMatrixColorFilter(cm);
                    circleImageDrawable.setColorFilter(colorMatrixColorFilter);
                    mMemoryCache.put(url+false, circleImageDrawable );
                    return  circleImageDrawable ;
                }
            }
            // Null here, and on any exception below, sends bind on to a network download.
            return null;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    class ImageTask extends AsyncTask<Object,Void,Bitmap>{

        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background writes
         * visible on the main thread.
         */
        private ImageView imageView;
        private Boolean isOnline;
        private String url;

        @Override
        protected Bitmap doInBackground(Object... params) {
            imageView=(ImageView)params[0];
            url=(String) params[1];
            isOnline=(Boolean)params[2];
            HttpURLConnection conn=null;
            try {
                URL mURL=new URL(url);
                conn=(HttpURLConnection)mURL.openConnection();
                // Each timeout is 5000 ms. A timeout throws, is caught below, and the task returns
                // null.
                conn.setConnectTimeout(5000);//5s
                conn.setReadTimeout(5000);//5s
                conn.setRequestMethod("GET");
                conn.connect();

                // Only HTTP 200 is decoded; any other status falls through to return null.
                if(conn.getResponseCode() == 200){
                    //建立一个cookie管理器对象
                    CookieManager cookieManager = new CookieManager();
                    cookieManager.getCookieStore();
                    InputStream is = conn.getInputStream();

                    // The return value is computed before the finally block disconnects, so
                    // decoding finishes while the stream is still open.
                    return BitmapFactory.decodeStream(is);
                }

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if(conn != null){
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if(bitmap != null){
                CircleImageDrawable cid = new CircleImageDrawable(bitmap);
                // Runs on the main thread. The drawable is shown and cached only if the view's tag
                // still equals this request's key; at most one of the two checks can match.
                if (imageView.getTag()!=null && imageView.getTag().equals(url+true)) {
                    imageView.setImageDrawable(cid);//显示在线图片
                    mMemoryCache.put(url+true,cid);
                }
                if (imageView.getTag()!=null &&imageView.getTag().equals(url+false)) {

                    ColorMatrix cm=new ColorMatrix();
                    cm.setSaturation(0);//饱和度   0黑色，1正常彩色
                    ColorMatrixColorFilter colorMatrixColorFilter=new ColorMatrixColorFilter(cm);
                    cid.setColorFilter(colorMatrixColorFilter);
                    imageView.setImageDrawable(cid);//显示未在线图片
                    mMemoryCache.put(url+false,cid);
                }
                // Saved to disk even when the view has moved on to another image, so a later bind
                // for this url can find it.
                putlocalCacle(url,bitmap);//创建目录文件夹+创建图片文件
            }else if ((url+isOnline).equals(imageView.getTag())){
                // On failure the default head replaces the loading image, but only if the view
                // still wants this request.
                imageView.setImageResource(R.mipmap.head_default);
            }
        }
    }
}
