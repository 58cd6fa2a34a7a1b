/*
 * Encodes text into black-and-white QR bitmaps and decodes QR codes from files, bitmaps and remote
 * images using zxing. Both createQRImage overloads share encode, which paints the BitMatrix pixel
 * by pixel. scanningImage downsamples a file and hands it to decode, which returns null instead of
 * throwing. recognitionQR loads an image through xUtils, decodes it and passes the text to
 * openResult. openResult tries the chosen payment app, then any viewer, then the clipboard.
 */
package com.belviro.android.common.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.Hashtable;

/**
 * Making and reading QR codes (zxing).
 */
public class QRCodeTools {

    /** A black-on-white QR code of the text; null when it cannot be made. */
    public static Bitmap createQRImage(String url, int width, int height) {
        // Empty text or a non-positive size gives null before zxing is called, and encoding
        // failures also become null, so callers only need to check for null.
        if (url == null || "".equals(url) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            return encode(url, width, height);
        } catch (WriterException e) {
            return null;
        }
    }

    /** Shows a QR code of the text in the view; an encoding failure is thrown to the caller. */
    public static void createQRImage(ImageView view, String url, int width, int height) throws WriterException {
        // Inputs are not checked here as they are in the overload above, and the caller must
        // handle a WriterException.
        view.setImageBitmap(encode(url, width, height));
    }

    private static Bitmap encode(String url, int width, int height) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        // UTF-8, so non-ASCII text such as Chinese is encoded as intended.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
        // Holds one ARGB int per pixel in row-major order: pixel (x, y) sits at y * width + x, so
        // x=3, y=2 in a 100-wide image is index 203.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black; all others become opaque white.
                pixels[y * width + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Reads the QR code in a picture file; null when there is none. */
    public static Result scanningImage(String path) {
        if (path == null || "".equals(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only reads the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Downsamples toward a height of about 400 px. A 1700 px tall image gives 4.25, truncated
        // to 4, which decodes to about 425 px; images under 400 px give 0, which is replaced by 1
        // (full size).
        int sampleSize = (int) (options.outHeight / 400f);
        options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
        options.inJustDecodeBounds = false;
        // Null when the file cannot be decoded, in which case decode also returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return decode(bitmap);
    }

    public static Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            // HybridBinarizer turns luminance into black and white. Any exception, including
            // zxing's NotFoundException when no code is present, yields null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the payment QR code shown at imageUrl and opens its link (in the payment app of
     * payWay when one handles it); without a handler the link is copied to the clipboard.
     */
    public static void recognitionQR(final Activity activity, final String payWay, String imageUrl) {
        // Only a BitmapDrawable result can be decoded; a load error shows the same toast as an
        // unreadable code.
        x.image().loadDrawable(imageUrl, new ImageOptions.Builder().build(), new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                Result qr = result instanceof BitmapDrawable ? decode(((BitmapDrawable) result).getBitmap()) : null;
                if (qr == null) {
                    Toast.makeText(activity, "无法识别二维码", Toast.LENGTH_SHORT).show();
                    return;
                }
                openResult(activity, payWay, qr.getText());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(activity, "无法识别二维码", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private static void openResult(Activity activity, String payWay, String text) {
        // The decoded text is used as the URI as it stands.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
        // Only the two known payWay values pin a package; any other value, including null, leaves
        // the intent open to any handler.
        if ("WECHAT".equals(payWay)) {
            intent.setPackage("com.tencent.mm");
        } else if ("ALIPAY".equals(payWay)) {
            intent.setPackage("com.eg.android.AlipayGphone");
        }
        // Tries the pinned app first, then any app that views the URI, and finally copies the text
        // to the clipboard with a toast.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
            } catch (ActivityNotFoundException e2) {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    cm.setPrimaryClip(ClipData.newPlainText("qr", text));
                }
                Toast.makeText(activity, "已复制二维码内容", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
