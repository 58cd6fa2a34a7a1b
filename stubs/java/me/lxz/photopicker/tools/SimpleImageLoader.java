/*
 * Stand-in for the app's local photo-picker module (me.lxz.photopicker): the image loader that
 * the picker is set up with. It keeps the application context and decodes a local picture at a
 * reduced size for a thumbnail.
 */
package me.lxz.photopicker.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class SimpleImageLoader {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context != null ? context.getApplicationContext() : null;
    }

    public static Context getContext() {
        return sContext;
    }

    /** Shows the picture file at path in the view, scaled down to about the given size. */
    public static void display(ImageView view, String path, int reqSize) {
        if (view == null || path == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (reqSize > 0 && (options.outWidth / (sample * 2) >= reqSize || options.outHeight / (sample * 2) >= reqSize)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
