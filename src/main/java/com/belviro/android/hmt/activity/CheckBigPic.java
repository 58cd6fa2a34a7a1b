/*
 * Pages through a list of cover pictures handed over in the Intent and lets the user make the
 * picture on screen the cover. The "list" extra feeds MyCheckPicAdapter, the "post" extra picks
 * the first page, and the title shows the 1-based page over the list size, refreshed on each page
 * change. The set button posts the current page's cover picture to the server; a state of 0 shows
 * a short confirmation dialog and then opens MyCloudActivity.
 */
package com.belviro.android.hmt.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.hmt.adapter.MyCheckPicAdapter;
import com.belviro.android.hmt.entity.CoverSelectoinEntity;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.oa.entity.ScanEntity2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckBigPic extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ImageView mImgBack;
    private TextView mTvCheckSet;
    private ViewPager mViewPager;
    /**
     * Index of the picture to open on, taken from the "post" extra, or -1 when the extra is
     * absent.
     */
    private int post;
    private List<CoverSelectoinEntity.ResInfoBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_pic);
        initView();
    }

    public void initView() {
        post = getIntent().getIntExtra("post", -1);
        mImgBack = findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mViewPager = findViewById(R.id.viewPager);
        mTvCheckSet = findViewById(R.id.tv_check_set);
        mTvCheckSet.setOnClickListener(this);
        list = (List<CoverSelectoinEntity.ResInfoBean>) getIntent().getSerializableExtra("list");
        MyCheckPicAdapter adapter = new MyCheckPicAdapter(this, list);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(post);
        // Page indexes start at 0, so opening on post 2 of a five-item list shows "3/5".
        mTvTitle.setText((post + 1) + "/" + list.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTvTitle.setText((position + 1) + "/" + list.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_check_set:
                checkSet();
                break;
        }
    }

    private void checkSet() {
        String url = MyApplication.MY_CLOUD + "/phone/saveCoverPicture.vhtm";
        Map<String, String> params = new HashMap<>();
        // Uses the pager's current item rather than post, so the picture saved is the one the user
        // has swiped to; the + "" turns the value into a String for the map.
        params.put("url", list.get(mViewPager.getCurrentItem()).getCoverPicture() + "");
        HttpManager.getInstance().post(url, params, new BaseCallBack<ScanEntity2>() {
            @Override
            public void onFailure(int code, Exception e) {
                ToastTools.show(CheckBigPic.this, "网络不畅");
            }

            @Override
            public void onSuccess(ScanEntity2 entity) {
                // Only state 0 gives feedback; any other state leaves the screen unchanged and
                // shows no message.
                if (entity.getState() == 0) {
                    showDia();
                }
            }
        });
    }


    /**
     * 显示图片保存成功
     */
    private void showDia() {
        final Dialog myDialog = new Dialog(this, cn.jpush.client.android.R.style.MyDialogStyle);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.check_dialogview);
        myDialog.setCancelable(true);
        myDialog.show();
        // After 500 ms the dialog is closed and MyCloudActivity is started with action "CBP"; this
        // screen stays in the back stack because it does not call finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                myDialog.dismiss();
                Intent intent = new Intent(CheckBigPic.this, MyCloudActivity.class);
                intent.putExtra("action", "CBP");
                startActivity(intent);
            }
        }, 500);
    }
}
