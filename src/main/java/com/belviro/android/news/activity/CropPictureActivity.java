/*
 * Shows the largest centred square of an image file. On confirm, it saves that square as a JPEG in
 * the cache directory and returns the file's path to the caller. The caller passes the source path
 * as the "path" extra through startActivity with a request code. The result carries the saved path
 * under "crop_image" with RESULT_OK, or is RESULT_CANCELED when the user cancels or the image
 * cannot be read. The image is decoded downsampled and cropped once in onCreate, and that same
 * bitmap is written when OK is tapped.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.belviro.android.news.tool.SdcardTool;
import com.example.com.belviro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片: 取图片中间的正方形区域保存为新文件, 结果以 "crop_image" 返回新文件的路径
 */
public class CropPictureActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_PATH = "path";
    public static final String RESULT_CROP_IMAGE = "crop_image";
    /**
     * 解码时的最大边长, 避免大图占用过多内存
     */
    private static final int MAX_SIDE = 1080;

    private ImageView iv_crop_picture;
    private Button btn_crop_cancel;
    private Button btn_crop_ok;
    private Bitmap cropBitmap;

    public static void startActivity(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, CropPictureActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_picture);
        iv_crop_picture = (ImageView) findViewById(R.id.iv_crop_picture);
        btn_crop_cancel = (Button) findViewById(R.id.btn_crop_cancel);
        btn_crop_ok = (Button) findViewById(R.id.btn_crop_ok);
        btn_crop_cancel.setOnClickListener(this);
        btn_crop_ok.setOnClickListener(this);

        String path = getIntent().getStringExtra(EXTRA_PATH);
        // decode returns null for an empty path, a missing file or an undecodable one, and
        // cropCenter passes null through, so all three cases end in the toast and a cancelled
        // result.
        cropBitmap = cropCenter(decode(path));
        if (cropBitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        iv_crop_picture.setImageBitmap(cropBitmap);
    }

    private Bitmap decode(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until both sides fit in MAX_SIDE. A 4000x3000 image gives
        // 2000x1500 at 2, then 1000x750 at 4, so 4 is used. If the bounds could not be read,
        // outWidth and outHeight are -1 and the loop stops at 1.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 取中间的正方形
     */
    protected Bitmap cropCenter(Bitmap source) {
        if (source == null) {
            return null;
        }
        // For a 1000x750 bitmap, side is 750, x is 125 and y is 0, which cuts 125 px from both the
        // left and the right.
        int side = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - side) / 2;
        int y = (source.getHeight() - side) / 2;
        return Bitmap.createBitmap(source, x, y, side, side);
    }

    /**
     * 保存裁剪后的图片
     *
     * @return 文件路径, 失败时为null
     */
    private String save(Bitmap bitmap) {
        String dir = SdcardTool.getDiskCacheDir(this) + "/.hongmeng/";
        SdcardTool.checkCacheDirectory(dir);
        // The millisecond timestamp gives each save a new file name.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 on a scale of 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_crop_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_crop_ok:
                String cropPath = save(cropBitmap);
                // When the save fails, the activity stays open so the user can retry or cancel.
                if (cropPath == null) {
                    Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra(RESULT_CROP_IMAGE, cropPath);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
