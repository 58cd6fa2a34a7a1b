/*
 * Shows a two-column grid of system covers fetched from the server and lets the user take or pick
 * a photo to upload as a cover instead. getInfo fills both coverList and the adapter from one
 * response; tapping a grid item opens CheckBigPic with coverList and the tapped position. A photo
 * comes back through onActivityResult, which PhotoPopUtils processes before reporting a path to
 * uploadImg; the upload reply reaches onReceiveMsg as type 100, and its returned string is sent to
 * the save endpoint by checkSet. After a successful save a dialog shows briefly and
 * MyCloudActivity is opened.
 */
package com.belviro.android.hmt.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.utils.PhotoPopUtils;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.hmt.adapter.SingleImageAdapter;
import com.belviro.android.hmt.entity.CoverSelectoinEntity;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.oa.entity.ScanEntity2;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class CoverSelectionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImgBack;
    private LinearLayout mPhotoUpload;
    private LinearLayout mAlbumUpload;
    private RecyclerView mImgRecyclerview;
    private SingleImageAdapter adapter;
    /**
     * Null until the first successful getSystemCover response, then the same list object the
     * adapter received.
     */
    private List<CoverSelectoinEntity.ResInfoBean> coverList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coverselect);
        initView();
        getInfo();
        // Must be set before any permission or activity result arrives, because
        // onRequestPermissionsResult uses it without a null check.
        photoPopUtils= new PhotoPopUtils(CoverSelectionActivity.this);
    }

    private void getInfo() {
        String url = MyApplication.MY_CLOUD + "/phone/getSystemCover.vhtm";
        Map<String, String> map = new HashMap<>();
        // Posts an empty parameter map; a failure shows a network toast, and a non-zero state is
        // dropped without a message.
        HttpManager.getInstance().post(url, map, new BaseCallBack<CoverSelectoinEntity>() {

            @Override
            public void onFailure(int errorCode, Exception errorMsg) {
                ToastTools.show(CoverSelectionActivity.this, "网络不畅");
            }

            @Override
            public void onSuccess(CoverSelectoinEntity mOaGtask) {
                // Only state 0 counts as success; the list is kept in coverList so a grid tap can
                // pass it to the big-picture screen.
                if (mOaGtask.getState() == 0) {
                    coverList = mOaGtask.getResInfo();
                    adapter.addList(mOaGtask.getResInfo());

                }
            }
        });
    }

    private void initView() {
        mImgBack = (ImageView)findViewById( R.id.img_back );
        mImgBack.setOnClickListener(this);

        mPhotoUpload = (LinearLayout)findViewById( R.id.photo_upload );
        mPhotoUpload.setOnClickListener(this);

        mAlbumUpload = (LinearLayout)findViewById( R.id.album_upload );
        mAlbumUpload.setOnClickListener(this);

        mImgRecyclerview = (RecyclerView)findViewById(R.id.img_recyclerview);
        // Two covers per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        mImgRecyclerview.setLayoutManager(layoutManager);
        adapter = new SingleImageAdapter(this);
        mImgRecyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new SingleImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CoverSelectionActivity.this,CheckBigPic.class);
                //将封面集合放进去
                intent.putExtra("list", (Serializable) coverList);
                // The index travels under the key "post", not "position", next to the list under
                // "list"; the receiving screen has to read these same keys.
                intent.putExtra("post",position);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case R.id.img_back:
               finish();
               break;
           case R.id.photo_upload:
               // The trailing arguments go to SelectPicUtils unchanged; the photo comes back
               // through onActivityResult.
               SelectPicUtils.openCamera(this, 1, 2569, "ucrop_clip_temp.jpg");
               break;
           case R.id.album_upload:
               //打开相册
               SelectPicUtils.selectPicLocal(this, 0, 2568);
               break;
       }
    }
    PhotoPopUtils photoPopUtils;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result is handed to photoPopUtils, and super is not called.
        photoPopUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(photoPopUtils != null){
            // The listener is set again on every result, before photoPopUtils handles it, so it is
            // in place when that call reports a path; 692, 324 and false are passed through
            // unchanged.
            photoPopUtils.setOnResultLisener(new PhotoPopUtils.onResultLisener() {
                @Override
                public void onCameraResult(String path) {
                    uploadImg(path);
                }
            });
            photoPopUtils.onActivityResult(requestCode, resultCode, data, 692, 324,false);
        }
    }
    private void uploadImg(String path) {
        RequestParams requestParams = new RequestParams(MyApplication.MY_CLOUD + "/phone/fileUpload.vhtm");
        // Multipart is needed to send the file part, and the SSO ticket rides in the Cookie header
        // as SSOID.
        requestParams.setMultipart(true);
        requestParams.addHeader("Cookie", "SSOID=" + MyApplication.instance.getTicketKey());
        File file = new File(path);
        requestParams.addBodyParameter("multipartFile", file);
        // localUrl repeats the device path next to the file part.
        requestParams.addBodyParameter("localUrl", path);
        // Request type 100 routes the reply to the type == 100 branch of onReceiveMsg.
        PostEntity<ScanEntity2> postEntity = new PostEntity<>(this, 100, ScanEntity2.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object data, int type) {
        if (type == 100) {
            if (data instanceof ScanEntity2) {
                if (data instanceof ScanEntity2) {
                    ScanEntity2 mScanEntity = (ScanEntity2) data;
                    if (mScanEntity.getState() == 0) {
                        // On state 0 resInfo is cast to String and saved as the cover url; any
                        // other state shows the server's stateInfo instead.
                        checkSet((String) mScanEntity.getResInfo());
                    } else {
                        ToastTools.show(this, ((ScanEntity2) data).getStateInfo());
                    }
                }
            }
        }
    }

    private void checkSet(String resInfo) {
        String url = MyApplication.MY_CLOUD + "/phone/saveCoverPicture.vhtm";
        Map<String, String> map = new HashMap<>();
        map.put("url",resInfo);
        HttpManager.getInstance().post(url, map, new BaseCallBack<ScanEntity2>() {
            @Override
            public void onFailure(int errorCode, Exception errorMsg) {
                ToastTools.show(CoverSelectionActivity.this, "网络不畅");
            }

            @Override
            public void onSuccess(ScanEntity2 mOaGtask) {
                // Only state 0 shows the dialog; failures other than network errors give no
                // message.
                if (mOaGtask.getState() == 0) {
                    showDia();
                }
            }
        });

    }

    private void showDia(){
        final Dialog myDialog=new Dialog(this, cn.jpush.client.android.R.style.MyDialogStyle);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.check_dialogview);
        myDialog.setCancelable(true);
        myDialog.show();
        // The Handler binds to the looper of the thread running this callback; after 500 ms the
        // dialog is dismissed and MyCloudActivity is opened with action "CBP".
        Handler handler = new Handler();
        Runnable run=new Runnable(){
            @Override
            public void run() {
                myDialog.dismiss();
                startActivity(new Intent(CoverSelectionActivity.this,MyCloudActivity.class).putExtra("action","CBP"));
            }
        };
        handler.postDelayed(run, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoPopUtils != null) {
            // Asks PhotoPopUtils to clean up its image directory, passing the "after_crop_img_"
            // name prefix, when the screen is destroyed.
            photoPopUtils.deleteDirectory(PhotoPopUtils.imgDirecPath, "after_crop_img_");
        }
    }

}
