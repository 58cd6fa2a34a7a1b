/*
 * Lets the signed-in user manage a grid of custom expression images. Entries are loaded from the
 * local database for the current user id. The grid's first cell is an add button that opens a
 * gallery/camera popup; the chosen picture is compressed unless it is a GIF, uploaded, then saved
 * locally and passed to an open ChatActivity. Icons on each cell plus a select-all control fill a
 * shared selection list, and the delete button sends the selected ids to the server. Server
 * replies come back through onReceiveMsg, keyed by the status code each request was created with,
 * and the local list, database and chat screen are updated there.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.hmt.entity.CustomEntity;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.android.hmt.util.SendPictureUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.tool.SdcardTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * Implements the compression listener so SendPictureUtils can report each non-GIF picture back
 * through compressSuccess, compressFail or compressError.
 */
public class CustomExpressionCollcctActivity extends BaseActivity implements SendPictureUtils.CompressPicListener {
    private RelativeLayout bg;
    private GridView mGridView;
    private CateAdapter mCateAdapter;

    private Button delete;
    private ImageView allSelect;
    private TextView topText;

    /**
     * Entries currently ticked for deletion. It is filled both by the select-all handler and by
     * the per-cell icons in CateAdapter, and it is cleared after a successful delete.
     */
    private List<LocalCustomExpressions> mSet;
    /**
     * Select-all state. Every path that changes it also swaps the bottom icon between the selected
     * and unselected image so the two stay in step.
     */
    private boolean all;
    private ProgressBar mBar;
    //popwindow
    private PopupWindow popupWindow;
    private Bitmap compressBitmap;
    private LinearLayout mBack;

    /**
     * Set in onCreate and used as the Context for uploads, path lookups, toasts and the popup's
     * window attributes.
     */
    public static CustomExpressionCollcctActivity instance;
    /**
     * Used as the permission request codes that onRequestPermissionsResult switches on; the codes
     * in the 0xa0 range below are the activity-result codes checked in onActivityResult.
     */
    private static final int REQUEST_GALLERY = 0;
    /**
     * 请求相机
     */
    private static final int REQUEST_CAMERA = 1;
    public static final String TMP_PATH = "clip_temp.jpg";
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_PREVIEW_REQUEST = 0x0f;//查看大图


    public DbManager dm;
    /**
     * Entry under construction for the current upload. It gets the user id and local path when the
     * upload starts, and the server url and id when the ADD_CUS reply arrives.
     */
    private LocalCustomExpressions addCus;
    /**
     * Status codes handed to PostEntity; the same value comes back as the status argument of
     * onReceiveMsg to tell an add reply from a delete reply.
     */
    private final int ADD_CUS = 100;
    private final int DEL_CUS = 200;
    /**
     * Backing list for the grid, shared by reference with CateAdapter. Index 0 is always a blank
     * placeholder that draws as the add button, so real expressions start at index 1.
     */
    private List<LocalCustomExpressions> mCusExpreImgUrlList = new ArrayList<>();
    private String pictureFileName;
    private final int CROP_RESULT_CODE = 10;

    // 100 显示加载进度条，200 隐藏
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                mBar.setVisibility(View.VISIBLE);
            } else if (msg.what == 200) {
                mBar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_expression_collcct);
        // The database manager must be ready before getCusExpreList runs below, because that
        // method queries it immediately.
        dm = Dbutils.getInstance().getDM();
        instance = this;
        topText = (TextView) findViewById(R.id.top_tv);
        topText.setText("我的表情");
        mBar = (ProgressBar) findViewById(R.id.pb_loading);
        mBack = (LinearLayout) findViewById(R.id.ly_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGridView = (GridView) findViewById(R.id.id_cate_total);
        bg = (RelativeLayout) findViewById(R.id.rl_top_father);
        bg.setBackgroundResource(R.color.news_detail_background);
        allSelect = (ImageView) findViewById(R.id.bottom_delete_icon);
        delete = (Button) findViewById(R.id.id_delete_button);

        //获取自定义表情数据
        getCusExpreList();

        mSet = new ArrayList<LocalCustomExpressions>();
        allSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!all) {//全选
                    allSelect.setImageResource(R.mipmap.blue_selected_yes);
                    mSet.clear();
                    // Starts at 1 to skip the add placeholder. With the placeholder plus three
                    // expressions, mSet ends up holding those three entries.
                    for (int i = 1; i < mCusExpreImgUrlList.size(); i++) {
                        mSet.add(mCusExpreImgUrlList.get(i));
                        mCusExpreImgUrlList.get(i).setSelect(true);
                    }
                } else {//全不选
                    allSelect.setImageResource(R.mipmap.cus_bottom_select);
                    mSet.clear();
                    for (int i = 1; i < mCusExpreImgUrlList.size(); i++) {
                        mCusExpreImgUrlList.get(i).setSelect(false);
                    }
                }
                all = !all;
                updateUI();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection never reaches the server; the user only gets a toast.
                if (mSet.size() == 0) {
                    Toast.makeText(CustomExpressionCollcctActivity.this, "请选择要删除的表情", Toast.LENGTH_SHORT).show();
                    return;
                }
                mHandler.sendEmptyMessage(100);
                delCus(mSet);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            // Gallery result: the returned content Uri is resolved to a file path before
            // compression or upload.
            Log.e("相册", SelectPicUtils.getFilePath(data.getData(), instance)); // 选定的原图的绝对路径
            String path = SelectPicUtils.getFilePath(data.getData(), instance);
            compressAndLoad(path);
        }
        if (requestCode == CODE_CAMERA_REQUEST && resultCode == RESULT_OK) {
            if (SdcardTool.sdCardMounted()) {
                // Camera result: the picture is read from a fixed file under external storage
                // whose name matches TMP_PATH, the name passed to openCamera.
                String path = Environment.getExternalStorageDirectory() + "/.hongmeng/clip_temp.jpg";
                compressAndLoad(path);
            } else {

                Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the picture at path to one of two flows, both with the loading popup shown. GIF files
     * are uploaded as they are. Any other file is compressed first, and the upload then starts
     * from compressSuccess.
     */
    private void compressAndLoad(String path) {
        // A blank path skips both flows and only shows a failure toast.
        if (!path.isEmpty() && !"".equals(path)) {
            showLoadingPop("正在上传....");
            if (path.endsWith(".gif")) {
                upLoadCus(path);
                addCus = new LocalCustomExpressions();
                addCus.setUserName(MyApplication.instance.hmtUser.getUserid());
                addCus.setLocaUrl(path);
            } else {//不是gif图,那么就就行压缩
                Log.e("time:", "压缩开始时间：" + new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis())));
                SendPictureUtils.compressBitmap(path, this);
            }
        } else {
            ToastTools.show(this, "图片获取失败");
        }
    }

    @Override
    public void compressSuccess(String imaPath) {
        upLoadCus(imaPath);
        addCus = new LocalCustomExpressions();
        addCus.setUserName(MyApplication.instance.hmtUser.getUserid());
        addCus.setLocaUrl(imaPath);
    }

    @Override
    public void compressFail() {
        hindLoadingPop();
        ToastTools.show(this, "图片获取失败");
    }

    @Override
    public void compressError() {
        hindLoadingPop();
        ToastTools.show(this, "图片获取失败");
    }

    /**
     * Multipart POST of the image file under the body field "cusIma", which the "picId" field
     * names. The timeout is 1000*60*10 = 600000 ms, ten minutes. The reply reaches onReceiveMsg
     * with status ADD_CUS.
     */
    private void upLoadCus(String path){
        mHandler.sendEmptyMessage(100);
        RequestParams params = new RequestParams(MyApplication.HMT_HOST + "/addCustomExpression.do");
        params.setConnectTimeout(1000 * 60 * 10);
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("picId", "cusIma");
        params.addBodyParameter("cusIma", new File(path));
        PostEntity postEntity = new PostEntity(instance, ADD_CUS, CustomEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Builds a semicolon-separated list of server ids with no trailing separator. For example, ids
     * 5, 8 and 9 give "5;8;9". The reply reaches onReceiveMsg with status DEL_CUS.
     */
    private void delCus(List<LocalCustomExpressions> list) {
        mHandler.sendEmptyMessage(100);
        //exIds 表情1ID；表情2ID；...表情2ID
        String exIds = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                exIds += list.get(i).getNetId();
            } else {
                exIds += list.get(i).getNetId() + ";";
            }
        }
        RequestParams params = new RequestParams(MyApplication.HMT_HOST + "/deleteCustomExpression.do");
        params.setConnectTimeout(1000 * 60 * 10);
        params.addBodyParameter("exIds", exIds);
        PostEntity postEntity = new PostEntity(instance, DEL_CUS, CustomEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        hindLoadingPop();
        mHandler.sendEmptyMessage(200);
        Log.e("CustomEntity", t.toString());
        CustomEntity customEntity = (CustomEntity) t;
        if (customEntity.getState() == 0) {
            switch (status) {
                case ADD_CUS://添加自定义表情成功
                    String url = customEntity.getResInfo().getEx().getUrl();
                    addCus.setNetUrl(url);
                    addCus.setNetId(customEntity.getResInfo().getEx().getId());
                    try {
                        //更新数据
                        mCusExpreImgUrlList.add(addCus);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUI();
                                if (ChatActivity.chatActivity != null) {
                                    ChatActivity.chatActivity.appandFavoriteCustom(addCus);
                                }
                            }
                        });
                        dm.saveOrUpdate(addCus);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
                case DEL_CUS://删除自定义表情成功返回
                    //刷新UI：删除自定义表情后更新数据，并通知UI改变
                    final List<LocalCustomExpressions> deleted = new ArrayList<>(mSet);
                    // The database delete runs on a separate thread, so a failure there is only
                    // printed and does not stop the in-memory list from being updated.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dm.delete(deleted);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    //更改数据集，关闭全选标识符；通知适配器修改数据
                    mCusExpreImgUrlList.removeAll(mSet);
                    mCateAdapter.notifyDataSetChanged();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI();
                            if (ChatActivity.chatActivity != null) {
                                ChatActivity.chatActivity.delFavoriteCustom(deleted);
                            }
                        }
                    });
                    ToastTools.show(instance, "删除成功");
                    //状态重置
                    mSet.clear();
                    all = false;
                    allSelect.setImageResource(R.mipmap.cus_bottom_select);
                    break;
            }
        }
    }

    /**
     * 获取自定义表情数据
     */
    public void getCusExpreList() {
        if (mCusExpreImgUrlList == null) {
            mCusExpreImgUrlList = new ArrayList<LocalCustomExpressions>();
        }
        //第一项是添加按钮，其后是数据库中的表情数据
        mCusExpreImgUrlList.add(0, new LocalCustomExpressions());
        try {
            List<LocalCustomExpressions> expressionses = dm.selector(LocalCustomExpressions.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid()).findAll();
            if (expressionses != null) {
                mCusExpreImgUrlList.addAll(expressionses);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        //如果有表情数据更新UI
        if (mCusExpreImgUrlList != null && !mCusExpreImgUrlList.isEmpty()) updateUI();
    }

    /**
     * 刷新UI
     */
    private void updateUI() {
        if (mCateAdapter == null) {
            mCateAdapter = new CateAdapter(this, mCusExpreImgUrlList);
            mGridView.setAdapter(mCateAdapter);
        } else {
            mCateAdapter.notifyDataSetChanged();
        }
        mBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ChatActivity.chatActivity != null) {
        }
    }

    /**
     * 初始化并展示弹窗
     */
    private void initAndShowPop() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.select_uploadpicture, null, false);
        Button choose_fromphone = (Button) popupWindow_view.findViewById(R.id.choose_fromcellphone);
        Button choose_fromcamera = (Button) popupWindow_view.findViewById(R.id.choose_fromcecamera);
        Button choose_close = (Button) popupWindow_view.findViewById(R.id.choose_close);
        choose_fromphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hindPop();
                SelectPicUtils.selectPicLocal(CustomExpressionCollcctActivity.this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
            }
        });
        choose_fromcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hindPop();
                SelectPicUtils.openCamera(CustomExpressionCollcctActivity.this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
            }
        });
        choose_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hindPop();
            }
        });
        showPop(popupWindow_view);
    }

    /**
     * 任意某处显示弹窗
     */
    private void showPop(View view) {
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style); //设置动画
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); //响应返回键必须的语句。
        final WindowManager.LayoutParams params = instance.getWindow().getAttributes();
        backgroundAlpha(0.6f);
        instance.getWindow().setAttributes(params);
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                instance.getWindow().setAttributes(params);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(topText, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //everything behind this window will be dimmed.
        }
        getWindow().setAttributes(lp);
    }

    /**
     * 隐藏弹窗
     */
    private void hindPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.selectPicLocal(this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.openCamera(this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Inner adapter that reads the activity's list and also updates the outer mSet, all and
     * allSelect when a cell icon is tapped.
     */
    class CateAdapter extends BaseAdapter {

        private Context mContext;
        private List<LocalCustomExpressions> mList;

        public CateAdapter(Context mContext, List<LocalCustomExpressions> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LocalCustomExpressions local = mList.get(position);
            // Reused views are rebound in full, including icon state and both click listeners, so
            // a recycled cell never keeps a previous item's selection or handler.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cus_expre_item_layout, null);
            }
            ImageView cateImg = (ImageView) convertView.findViewById(R.id.id_img);
            final ImageView cateIcon = (ImageView) convertView.findViewById(R.id.id_icon);
            if (local.isSelect()) {
                cateIcon.setImageResource(R.mipmap.blue_selected_yes);
            } else {
                cateIcon.setImageResource(R.mipmap.cus_select);
            }
            cateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unticking any cell while select-all is on turns select-all off right away.
                    if (local.isSelect()) {//点击前是选中的
                        cateIcon.setImageResource(R.mipmap.cus_select);
                        local.setSelect(false);
                        mSet.remove(local);
                        if (all) {
                            all = false;
                            allSelect.setImageResource(R.mipmap.cus_bottom_select);
                        }
                    } else {
                        cateIcon.setImageResource(R.mipmap.blue_selected_yes);
                        local.setSelect(true);
                        mSet.add(local);
                    }
                    // Select-all is on exactly when every real entry is selected, that is the list
                    // size minus the placeholder. With the placeholder plus three expressions, the
                    // third tick makes all true.
                    if (mList.size() - 1 == mSet.size()) {
                        allSelect.setImageResource(R.mipmap.blue_selected_yes);
                        all = true;
                    } else {
                        all = false;
                        allSelect.setImageResource(R.mipmap.cus_bottom_select);
                    }
                }
            });
            // Position 0 is the add button: it shows the add picture, gets no picture load and its
            // select icon is hidden here.
            if (position != 0) {
                String url = local.getLocaUrl();

                // A local file path is preferred. Without one, the image is loaded from the server
                // url, with the user id as "mark" and the ticket key added as query parameters.
                if ("".equals(url) || url == null) {
                    url = MyApplication.HMT_HOST +
                            local.getNetUrl() +
                            "?mark=" + MyApplication.instance.hmtUser.getUserid() +
                            "&ticketKey=" + MyApplication.instance.getTicketKey();
                }
                Glide.with(mContext).load(url).asBitmap().into(cateImg);
                cateIcon.setVisibility(View.VISIBLE);
            } else {
                cateImg.setImageResource(R.mipmap.group_head_add);
                cateIcon.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the add placeholder reacts to a tap on the cell body; other cells
                    // change only through their select icon.
                    if (position == 0) {
                        initAndShowPop();
                    }
                }
            });
            return convertView;
        }


    }

}
