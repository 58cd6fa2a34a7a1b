/*
 * Loads images into ImageViews through a per-instance memory cache and greys out images marked
 * offline. bind shows a loading placeholder and tags the view with the URL plus the online flag.
 * It then shows a cached drawable or starts an ImageTask. The task downloads on a background
 * thread and, back on the main thread, draws only if the view's tag still matches. A view that was
 * bound again in the meantime keeps its newer image.
 */
package com.belviro.android.mall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.NewApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShopCarImageUtils {
   public String localCachePath;
   public LruCache<String, BitmapDrawable> mMemoryCache;

   public ShopCarImageUtils(){

       // The cache budget is one eighth of the maximum heap, in bytes, to match sizeOf, which
       // counts bitmap bytes; for example, a 256 MB heap gives 32 MB.
       long maxMemory = Runtime.getRuntime().maxMemory() / 8;
       mMemoryCache = new LruCache<String, BitmapDrawable>((int) maxMemory) {
           @Override
           protected int sizeOf(String key, BitmapDrawable value) {
               return value.getBitmap().getByteCount();
           }
       };
       // Uses the external cache dir only when it exists and storage is mounted; otherwise the
       // internal cache dir.
       if (NewApplication.instance.getExternalCacheDir() != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
          localCachePath = NewApplication.instance.getExternalCacheDir().getAbsolutePath();
       } else {
          localCachePath = NewApplication.instance.getCacheDir().getAbsolutePath();
       }

   }

   public void bind(ImageView imageView,String url,Boolean isOnline){
      imageView.setImageResource(R.mipmap.head_loading);
       // The same key serves as both tag and cache key. For example, url "a.png" with true gives
       // "a.pngtrue", so online and offline copies of one URL are cached separately.
       imageView.setTag(url+isOnline);
	   BitmapDrawable bitmapDrawable = mMemoryCache.get(url+isOnline);
       if (bitmapDrawable != null) {
          imageView.setImageDrawable(bitmapDrawable);
       }else{
          new ImageTask().execute(imageView,url,isOnline);
       }

    }

   class ImageTask extends AsyncTask<Object, Void, Bitmap> {
      private ImageView imageView;
      private String url;
      private Boolean isOnline;
      @Override
      protected Bitmap doInBackground(Object... params) {
          Bitmap bitmap = null;
          HttpURLConnection conn = null;
          imageView = (ImageView) params[0];
          url = (String) params[1];
          isOnline = (Boolean) params[2];
          try {
              URL touxiangUrl = new URL(url);
              conn = (HttpURLConnection) touxiangUrl.openConnection();
              conn.setConnectTimeout(5 * 1000);
              conn.setReadTimeout(5 * 1000);
              conn.setRequestMethod("GET");
              conn.connect();
              int sc = conn.getResponseCode();
              // Any status other than 200 returns null without reading the body; exceptions are
              // printed and also end with null.
              if (sc != 200) {
                  return null;
              } else {
                  InputStream is = conn.getInputStream();
                  bitmap = BitmapFactory.decodeStream(is);
              }
          } catch (Exception e) {
              e.printStackTrace();
          } finally {
              if (conn != null) {
                  conn.disconnect();
              }
          }
          return bitmap;
      }

      @Override
      protected void onPostExecute(Bitmap bitmap) {
          super.onPostExecute(bitmap);
          if (bitmap != null) {
              BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
              // The tag check drops results for views bound since to another URL or flag. A null
              // isOnline gives a "null" suffix, which matches neither branch, so nothing is shown
              // or cached.
              if (imageView.getTag() != null && imageView.getTag().equals(url + "true")) {
                  imageView.setImageDrawable(bitmapDrawable);
                  mMemoryCache.put(url+"true", bitmapDrawable);
              }

              if (imageView.getTag() != null && imageView.getTag().equals(url + "false")) {

                  // grey out the image for the offline state
                  ColorMatrix cm = new ColorMatrix();
                  cm.setSaturation(0);
                  bitmapDrawable.setColorFilter(new ColorMatrixColorFilter(cm));
                  imageView.setImageDrawable(bitmapDrawable);
                  mMemoryCache.put(url+"false", bitmapDrawable);
              }


          } else {
              // A failed download shows the default image without checking the tag.
              imageView.setImageResource(R.mipmap.head_default);
          }
      }
  }


}
