/*
 * Shows one picture from either a local file path or a network URL passed in the launching Intent.
 * Tapping any of its controls closes the screen. Only the delete button sets a result: RESULT_OK
 * with a true "delete" extra, which lets the caller tell a deletion apart from a plain close.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.com.belviro.R;

import java.io.File;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PreviewPictureActivity extends Activity implements View.OnClickListener{

    private ImageView back, preView;
    private Button del_img, confirm_img;

    private ImageOptions imageOptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);

        initViews();
        Intent intent=getIntent();
        String path = intent.getStringExtra("PREVIEW"); //传入的本地路径
        String url = intent.getStringExtra("url");  //传入的网络请求路径
        // The screen width read here becomes both sides of the square size requested for a network
        // image.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        // A local path takes priority when both extras are present. If neither extra is set, both
        // branches are skipped and no image is set here.
        if (path != null) {    //本地路径存在时加载本地图片
            preView.setImageURI(Uri.fromFile(new File(path)));
        } else if(url != null) {  //本地路径为空，加载网络路径
            // xUtils fetches the URL into preView with these options, showing the launcher icon
            // both while loading and on failure.
            imageOptions = new ImageOptions.Builder()
                    .setSize(DensityUtil.dip2px(screenWidth), DensityUtil.dip2px(screenWidth))
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER) //缩放模式
                    .setLoadingDrawableId(me.lxz.photopicker.R.mipmap.ic_launcher)
                    .setFailureDrawableId(me.lxz.photopicker.R.mipmap.ic_launcher)
                    .build();
            x.image().bind(preView, url, imageOptions);
        }

        // Must run after initViews, because it dereferences the views that initViews looks up.
        initEvents();
    }

    private void initViews() {
        back = (ImageView) findViewById(R.id.back);
        preView = (ImageView) findViewById(R.id.relea_img);
        del_img = (Button) findViewById(R.id.del_img);
        confirm_img = (Button) findViewById(R.id.confirm_pic);
    }

    private void initEvents() {
        back.setOnClickListener(this);
        preView.setOnClickListener(this);
        del_img.setOnClickListener(this);
        confirm_img.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Back, the picture itself and confirm all finish without setting a result, so the caller
        // sees the default canceled result.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.relea_img:
                finish();
                break;
            case R.id.del_img:
                // This intent only carries the extra back through setResult. ReleaseActivity is
                // not started from here.
                Intent intent = new Intent(this, ReleaseActivity.class);
                intent.putExtra("delete", true);
                // setResult comes before finish so the caller receives the flag when this screen
                // closes.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.confirm_pic:
                finish();//设置button的点击事件调用finish()方法，销毁当前Activity
                break;
        }
    }


}
