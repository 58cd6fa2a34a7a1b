/*
 * Lists featured emotion packs from the server, then downloads, unpacks and records the one the
 * user taps. getCommendListFromNet asks for page currentPage of 15 items, and BaseActivity
 * delivers the reply to onReceiveMsg, which builds the adapter and posts CODE_GET_DYNAMIC_LIST to
 * mHandler to refresh it. A tap on an item's button checks storage permission, downloads the zip
 * with progress shown in that row, reports the pack id to the server, unzips the pack and saves it
 * through DynamicDBUtils. A failed download or unzip resets the row's button.
 */
package com.belviro.android.hmt.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.RequestPermissionUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.MyTitleBar;
import com.belviro.android.hmt.adapter.CommendEmotionAdapter;
import com.belviro.android.hmt.entity.DynamicEntity;
import com.belviro.android.hmt.entity.DynamicResEntity;
import com.belviro.android.hmt.util.DownloadUtil;
import com.belviro.android.hmt.util.DynamicDBUtils;
import com.belviro.android.hmt.util.ZipUtils;
import com.belviro.android.mall.utils.ToastTools;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * @Description: 精选表情
 */
public class CommendEmotionActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MyTitleBar titleBar;
    @BindView(R.id.rv_commend_emotion)
    RecyclerView rvCommend;
    private Context mContext;
    /**
     * Request codes handed to PostEntity and matched in onReceiveMsg; CODE_GET_DYNAMIC_LIST is
     * also the handler message that refreshes the adapter.
     */
    private final int CODE_GET_DYNAMIC_LIST = 1;
    private final int CODE_LOADED_SUCCESS = 2;
    private int currentPage = 1;
    private CommendEmotionAdapter emotionAdapter;

    /**
     * Created with the activity on the main thread, so notifyDataSetChanged reaches the list from
     * that thread; the null check skips a message that arrives before any adapter exists.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_GET_DYNAMIC_LIST:
                    if (emotionAdapter != null)
                        emotionAdapter.notifyDataSetChanged();
                    break;
                default:
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commend_emotion);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        this.mContext = this;
        titleBar.setTitleText("精选表情");
        titleBar.setRightVisable(false);
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCommend.setLayoutManager(linearLayoutManager);

        getCommendListFromNet();
        // Checks storage permission with request code 0 when the screen opens; the result is not
        // used here, and each download tap checks again.
        RequestPermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
    }

    @Override
    public void onReceiveMsg(Object t, int code) {
        // The loading popup opened in getCommendListFromNet is hidden for every reply, including
        // the one from addMy.do.
        hindLoadingPop();
        switch (code) {
            case CODE_GET_DYNAMIC_LIST:
                DynamicResEntity dynamicResEntity = (DynamicResEntity) t;
                // A null reply or a missing resInfo leaves the list without an adapter, and no
                // message is shown.
                if (dynamicResEntity != null && dynamicResEntity.getResInfo() != null)
                    initAdapter(dynamicResEntity.getResInfo().getDynamicList());

                break;
            case CODE_LOADED_SUCCESS:
                Log.e("sendLoadedSuccess","---------------"+t.toString());
                break;
        }
    }

    private void initAdapter(List<DynamicEntity> mList) {
        // Each reply builds a fresh adapter around its own list instead of adding to the previous
        // one.
        emotionAdapter = new CommendEmotionAdapter(mList, mContext);
        emotionAdapter.setItemBtnClickListener(clickListener);
        rvCommend.setAdapter(emotionAdapter);
        mHandler.sendEmptyMessage(CODE_GET_DYNAMIC_LIST);
    }

    CommendEmotionAdapter.onItemBtnClick clickListener = new CommendEmotionAdapter.onItemBtnClick() {
        @Override
        public void onItemClick(final DynamicEntity emotionEntity, final CommendEmotionAdapter.ViewHolder viewHolder) {
            boolean hasPermission = RequestPermissionUtils.hasPermission(CommendEmotionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
            if (!hasPermission) {
                ToastTools.show(mContext, "手机存储权限未开启！");
            } else {
                // The download comes from the host plus the pack url and is written under
                // "/.hongmeng" plus the url's directory: a url of /emo/cat/pack.zip gives
                // /.hongmeng/emo/cat. The url must contain a '/', since a lastIndexOf result of -1
                // would make substring throw.
                String path = MyApplication.HMT_HOST + emotionEntity.getUrl();

                String outPath = emotionEntity.getUrl();
                outPath = "/.hongmeng" + outPath.substring(0, outPath.lastIndexOf("/"));
                // The row switches to a disabled grey 下载中 state so it cannot start a second
                // download; resetLoadButton undoes this on failure.
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.btnLoad.setBackgroundResource(R.drawable.bg_btn_corner_gray);
                viewHolder.btnLoad.setEnabled(false);
                viewHolder.btnLoad.setText("下载中");
                viewHolder.btnLoad.setTextColor(mContext.getResources().getColor(R.color.download_gray));

                DownloadUtil.get().download(path, outPath, false, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(String path) {
                        // Order: tell the server, unzip, then, once the unzip succeeds, store the
                        // entity as downloaded under the current user id.
                        sendLoadedSuccess(emotionEntity.getId());
                        DecompressZip(path, viewHolder, emotionEntity);
                    }

                    @Override
                    public void onDownloading(int progress) {
                        viewHolder.progressBar.setProgress(progress);
                        Log.e("onDownloading", "onDownloading::" + progress);
                    }

                    @Override
                    public void onDownloadFailed() {
                        Log.e("onDownloading", "onDownloadFailed");
                        // The button reset is posted with runOnUiThread so the view changes run on
                        // the main thread, whatever thread calls onDownloadFailed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetLoadButton(viewHolder);
                            }
                        });
                    }
                });
            }
        }
    };

    private void getCommendListFromNet() {
        showLoadingPop("");
        RequestParams params = new RequestParams(MyApplication.HMT_HOST + "/dynamic_expression/get.do");
        // 10 * 60 * 1000 ms is a ten-minute connect timeout.
        params.setConnectTimeout(10 * 60 * 1000);
        params.addBodyParameter("currentPage", currentPage + "");
        params.addBodyParameter("pageSize", "15");
        PostEntity postEntity = new PostEntity(this, CODE_GET_DYNAMIC_LIST, DynamicResEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    private void DecompressZip(final String path, final CommendEmotionAdapter.ViewHolder viewHolder, final DynamicEntity emotionEntity) {
        try {
            // The unzip target is the downloaded path without its extension, so /x/pack.zip
            // unpacks into /x/pack.
            String outPath = path.substring(0, path.lastIndexOf("."));
            ZipUtils.UnZipFolder(path, outPath, new ZipUtils.unZipFinishListener() {
                @Override
                public void onDecompressComplite(String path) {
                    // The completion listener receives the unzipped folder path, and the row shows
                    // 已下载 only after the GIFs from that folder are stored.
                    DynamicDBUtils.toSaveNewDynamicGifs(path,emotionEntity);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewHolder.btnLoad.setText("已下载");
                            viewHolder.progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            });
            // These lines run once UnZipFolder returns without throwing: they tag the pack with
            // the current user's id and mark it downloaded. If UnZipFolder throws, the pack is not
            // saved and the catch resets the button.
            emotionEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
            emotionEntity.setIfDownload(true);
            DynamicDBUtils.saveDynaminc(emotionEntity);
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetLoadButton(viewHolder);
                }
            });
        }
    }

    /**
     * A failed download or unzip gives the item back its 下载 button, as the adapter shows it.
     */
    private void resetLoadButton(CommendEmotionAdapter.ViewHolder viewHolder) {
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.btnLoad.setBackgroundResource(R.drawable.bg_btn_corner_blue);
        viewHolder.btnLoad.setEnabled(true);
        viewHolder.btnLoad.setText("下载");
        viewHolder.btnLoad.setTextColor(mContext.getResources().getColor(R.color.download_blue));
    }

    /**
     * 通知下载成功
     * @param dynamicId
     */
    private void sendLoadedSuccess(int dynamicId){
        // Tells the server the pack with this id was downloaded; the reply comes back to
        // onReceiveMsg as CODE_LOADED_SUCCESS and is only logged.
        final RequestParams params = new RequestParams(MyApplication.HMT_HOST + "/dynamic_expression/addMy.do");
        params.setConnectTimeout(10 * 60 * 1000);
        params.addBodyParameter("dynamicExpressionId", dynamicId + ""); // 已经下载的id
        PostEntity postEntity = new PostEntity(this, CODE_LOADED_SUCCESS, DynamicResEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

}
