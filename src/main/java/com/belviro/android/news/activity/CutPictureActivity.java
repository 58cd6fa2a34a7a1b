/*
 * Same crop screen as CropPictureActivity, started through its own launcher; all behaviour is
 * inherited.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * 裁剪头像: 与 {@link CropPictureActivity} 相同, 取图片中间的正方形, 结果以 "crop_image" 返回
 */
public class CutPictureActivity extends CropPictureActivity {

    /**
     * Starts this subclass for a result, passing the path under the inherited EXTRA_PATH key.
     */
    public static void CutstartActivity(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, CutPictureActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }
}
